/*
 * Declares an empty final class with no fields, methods or behavior.
 */
package com.norneto.basex;

public final class EmptyMarkerTwo {
}
