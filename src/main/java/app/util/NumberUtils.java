package app.util;

public class NumberUtils {
    /**
     * value / divisor as a double, without integer truncation.
     */
    public static double divide(long value, int divisor) {
        return (double) value / divisor;
    }
}
