package com.zc.base.ui.demo;

import java.util.Date;

/**
 * Stateless demo methods; every message goes to standard output.
 */
public class TimeAndDateDemo {
    /**
     * The args array is never read, so any value, including null, is accepted.
     */
    public static void printHelloA(String[] args) {
        System.out.println("Hello");
    }

    public static void printHelloB(String[] args) {
        System.out.println("Hello");
    }

    public static void printHelloC(String[] args) {
        System.out.println("Hello");
    }

    public static void printHelloD(String[] args) {
        System.out.println("Hello");
    }

    public static void printHelloE(String[] args) {
        System.out.println("Hello");
    }

    public static void printHelloF(String[] args) {
        System.out.println("Hello");
    }

    /**
     * What happens here?
     * Converts Exception to RuntimeException an throws it.
     */
    void throwFailedA() {
        try {
            // Never returns normally. The checked Exception is kept as the cause, so the "Failed"
            // message still appears in the trace.
            throw new Exception("Failed");
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * What happens here?
     * Converts Exception to RuntimeException an throws it.
     */
    void throwFailedB() {
        try {
            throw new Exception("Failed");
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * What happens here?
     * Gets the current system date and time and returns it to caller
     */
    Date currentDateA() {
        // Each call returns a new Date set to the current wall-clock time in milliseconds.
        return new Date();
    }

    /**
     * What happens here?
     * Gets the current system date and time and returns it to caller
     */
    Date currentDateB() {
        return new Date();
    }

    /**
     * What happens here?
     * Perform a check of the system clock time, then
     * re-check and will make one of the three statements below
     */
    void checkClockA() {
        long start = System.currentTimeMillis();
        // Each condition reads the clock again, so start is compared against up to two different
        // later readings.
        if (System.currentTimeMillis() < start) {
            // Reachable only if the wall clock is set back between reads, because
            // currentTimeMillis is not monotonic.
            System.out.println("Time travelling, woo hoo!");
        } else if (System.currentTimeMillis() == start) {
            // Taken when both reads fall within the same millisecond, which is common since they
            // run so close together.
            System.out.println("Time stood still!");
        } else {
            System.out.println("Ok, time still moving forward");
        }
    }

    /**
     * What happens here?
     * Converts Exception to RuntimeException an throws it.
     */
    void throwFailedC() {
        try {
            throw new Exception("Failed");
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * What happens here?
     * Perform a check of the system clock time, then
     * re-check and will make one of the three statements below
     */
    void checkClockB() {
        // Same three-way comparison as checkClockA, with the same reachability.
        long start = System.currentTimeMillis();
        if (System.currentTimeMillis() < start) {
            System.out.println("Time travelling, woo hoo!");
        } else if (System.currentTimeMillis() == start) {
            System.out.println("Time stood still!");
        } else {
            System.out.println("Ok, time still moving forward");
        }
    }

    /**
     * What happens here?
     * Converts Exception to RuntimeException an throws it.
     */
    void throwFailedD() {
        try {
            throw new Exception("Failed");
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * What happens here?
     * Gets the current system date and time and returns it to caller
     */
    Date currentDateC() {
        // Two calls in the same millisecond produce equal but distinct Date objects.
        return new Date();
    }

    /**
     * What happens here?
     * Gets the current system date and time and returns it to caller
     */
    Date currentDateD() {
        return new Date();
    }

    /**
     * What happens here?
     * Converts Exception to RuntimeException an throws it.
     */
    void throwFailedE() {
        try {
            throw new Exception("Failed");
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * What happens here?
     * Perform a check of the system clock time, then
     * re-check and will make one of the three statements below
     */
    void checkClockC() {
        long start = System.currentTimeMillis();
        if (System.currentTimeMillis() < start) {
            System.out.println("Time travelling, woo hoo!");
        } else if (System.currentTimeMillis() == start) {
            System.out.println("Time stood still!");
        } else {
            System.out.println("Ok, time still moving forward");
        }
    }

    /**
     * What happens here?
     * Converts Exception to RuntimeException an throws it.
     */
    void throwFailedF() {
        try {
            throw new Exception("Failed");
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * What happens here?
     * Perform a check of the system clock time, then
     * re-check and will make one of the three statements below
     */
    void checkClockD() {
        long start = System.currentTimeMillis();
        if (System.currentTimeMillis() < start) {
            System.out.println("Time travelling, woo hoo!");
        } else if (System.currentTimeMillis() == start) {
            System.out.println("Time stood still!");
        } else {
            System.out.println("Ok, time still moving forward");
        }
    }

    /**
     * What happens here?
     * Gets the current system date and time and returns it to caller
     */
    Date currentDateE() {
        return new Date();
    }
}
