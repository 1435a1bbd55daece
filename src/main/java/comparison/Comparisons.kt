/*
 * Passes through to the standard library comparison, where null sorts before any non-null value.
 */
package comparison

/**
 * 比较两个值。
 */
public fun <T : Comparable<*>> compareValues(first: T?, second: T?): Int {
    return kotlin.comparisons.compareValues(first, second)
}
