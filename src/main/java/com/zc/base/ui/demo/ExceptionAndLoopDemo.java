package com.zc.base.ui.demo;

import java.util.Date;

/**
 * Stateless demo methods that write only to standard output and hold no fields.
 */
public class ExceptionAndLoopDemo {
    /**
     * args is ignored, so null or an empty array makes no difference.
     */
    public static void printHelloG(String[] args) {
        System.out.println("Hello");
    }

    public static void printHelloH(String[] args) {
        System.out.println("Hello");
    }

    public static void printHelloI(String[] args) {
        System.out.println("Hello");
    }

    public static void printHelloJ(String[] args) {
        System.out.println("Hello");
    }

    /**
     * What happens here?
     * Converts Exception to RuntimeException an throws it.
     */
    void throwFailedG() {
        // Always throws RuntimeException wrapping the checked Exception, so callers need no throws
        // clause.
        try {
            throw new Exception("Failed");
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * What happens here?
     * Converts Exception to RuntimeException an throws it.
     */
    void throwFailedH() {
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
    void checkClockE() {
        // The clock is read up to three times: once for start and once in each of the first two
        // conditions.
        long start = System.currentTimeMillis();
        // Runs only when the system clock steps backwards between the two reads.
        if (System.currentTimeMillis() < start) {
            System.out.println("Time travelling, woo hoo!");
        } else if (System.currentTimeMillis() == start) {
            // A fresh read equal to start means no millisecond boundary was crossed.
            System.out.println("Time stood still!");
        } else {
            // Reached when the second read is after start, or when the first comparison is false
            // and the second read differs from start.
            System.out.println("Ok, time still moving forward");
        }
    }

    /**
     * What happens here?
     * Gets the current system date and time and returns it to caller
     */
    Date currentDateH() {
        // Returns a new object each call, so callers may change it without affecting other
        // results.
        return new Date();
    }

    /**
     * What happens here?
     * Perform a check of the system clock time, then
     * re-check and will make one of the three statements below
     */
    void checkClockF() {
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
    Date currentDateG() {
        return new Date();
    }

    /**
     * What happens here?
     * Gets the current system date and time and returns it to caller
     */
    Date currentDateF() {
        return new Date();
    }

    /**
     * What happens here?
     * Perform a check of the system clock time, then
     * re-check and will make one of the three statements below
     */
    void checkClockG() {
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
    void throwFailedI() {
        try {
            throw new Exception("Failed");
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * What happens here?
     * Converts Exception to RuntimeException an throws it.
     */
    void throwFailedJ() {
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
    void checkClockH() {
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
    Date currentDateI() {
        return new Date();
    }

    /**
     * What happens here?
     * Gets the current system date and time and returns it to caller
     */
    Date currentDateJ() {
        return new Date();
    }

    /**
     * What happens here?
     * Converts Exception to RuntimeException an throws it.
     */
    void throwFailedK() {
        try {
            throw new Exception("Failed");
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * What happens here?
     * Converts Exception to RuntimeException an throws it.
     */
    void throwFailedL() {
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
    void checkClockI() {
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
     * Loops from 0 to 9 and then exits.
     */
    void loopTenA() {
        // The body is empty, so the ten iterations have no observable effect, and i is not visible
        // after the loop.
        for (int i = 0; i < 10; i++) {

        }


    }
}
