package com.zc.base.ui.demo;

import java.util.Date;

/**
 * Stateless demo class; all output goes to standard output.
 */
public class LoopAndTimeDemo {
    /**
     * The args parameter is unused.
     */
    public static void printHelloK(String[] args) {
        System.out.println("Hello");
    }

    public static void printHelloL(String[] args) {
        System.out.println("Hello");
    }

    public static void printHelloM(String[] args) {
        System.out.println("Hello");
    }

    public static void printHelloN(String[] args) {
        System.out.println("Hello");
    }

    /**
     * What happens here?
     * Perform a check of the system clock time, then
     * re-check and will make one of the three statements below
     */
    void checkClockJ() {
        // The later comparisons each take their own reading, not a single stored one.
        long start = System.currentTimeMillis();
        // Only a backward wall-clock adjustment can make a later reading smaller than start.
        if (System.currentTimeMillis() < start) {
            System.out.println("Time travelling, woo hoo!");
        } else if (System.currentTimeMillis() == start) {
            // Both readings fell in the same millisecond.
            System.out.println("Time stood still!");
        } else {
            System.out.println("Ok, time still moving forward");
        }
    }

    /**
     * What happens here?
     * Converts Exception to RuntimeException an throws it.
     */
    void throwFailedM() {
        // The throw is caught at once and rethrown unchecked, with the original Exception as its
        // cause.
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
    Date currentDateK() {
        // Captures the time at the moment of the call, with millisecond precision.
        return new Date();
    }

    /**
     * What happens here?
     * Perform a check of the system clock time, then
     * re-check and will make one of the three statements below
     */
    void checkClockK() {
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
    void throwFailedN() {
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
    Date currentDateL() {
        return new Date();
    }

    /**
     * What happens here?
     * Converts Exception to RuntimeException an throws it.
     */
    void throwFailedO() {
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
    void throwFailedP() {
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
    Date currentDateM() {
        return new Date();
    }

    /**
     * What happens here?
     * Gets the current system date and time and returns it to caller
     */
    Date currentDateN() {
        return new Date();
    }

    /**
     * What happens here?
     * Perform a check of the system clock time, then
     * re-check and will make one of the three statements below
     */
    void checkClockL() {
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
    Date currentDateO() {
        return new Date();
    }

    /**
     * What happens here?
     * Gets the current system date and time and returns it to caller
     */
    Date currentDateP() {
        return new Date();
    }

    /**
     * What happens here?
     * Perform a check of the system clock time, then
     * re-check and will make one of the three statements below
     */
    void checkClockM() {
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
        // i runs from 0 to 9, and the empty body leaves no state behind.
        for (int i = 0; i < 10; i++) {

        }


    }

    /**
     * What happens here?
     * Loops from 0 to 9 and then exits.
     */
    void loopTenB() {
        for (int i = 0; i < 10; i++) {

        }


    }

    /**
     * What happens here?
     * Loops from 0 to 9 and then exits.
     */
    void loopTenC() {
        for (int i = 0; i < 10; i++) {

        }


    }
}
