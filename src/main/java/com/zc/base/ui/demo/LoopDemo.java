package com.zc.base.ui.demo;

import java.util.Date;

/**
 * Stateless demo class; its methods hold no fields and write only to standard output.
 */
public class LoopDemo {
    /**
     * The argument array is never accessed.
     */
    public static void printHelloO(String[] args) {
        System.out.println("Hello");
    }

    public static void printHelloP(String[] args) {
        System.out.println("Hello");
    }

    public static void printHelloQ(String[] args) {
        System.out.println("Hello");
    }

    public static void printHelloR(String[] args) {
        System.out.println("Hello");
    }

    /**
     * What happens here?
     * Converts Exception to RuntimeException an throws it.
     */
    void throwFailedQ() {
        // Always ends by throwing RuntimeException, with the checked Exception as its cause.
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
    void throwFailedR() {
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
    void throwFailedS() {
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
    Date currentDateQ() {
        // A new Date is created on each call, reflecting the wall clock at that moment.
        return new Date();
    }

    /**
     * What happens here?
     * Perform a check of the system clock time, then
     * re-check and will make one of the three statements below
     */
    void checkClockN() {
        // Later comparisons re-read the clock, so the branch taken depends on two separate
        // readings.
        long start = System.currentTimeMillis();
        // Only possible if the wall clock moves backwards, for example after a manual or network
        // time change.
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
     * Perform a check of the system clock time, then
     * re-check and will make one of the three statements below
     */
    void checkClockO() {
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
    void throwFailedT() {
        try {
            throw new Exception("Failed");
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * What happens here?
     * Loops from 0 to 9 and then exits.
     */
    void loopTenD() {
        // Ten iterations with an empty body; nothing is computed, stored or printed.
        for (int i = 0; i < 10; i++) {

        }


    }

    /**
     * What happens here?
     * Loops from 0 to 9 and then exits.
     */
    void loopTenE() {
        for (int i = 0; i < 10; i++) {

        }


    }

    /**
     * What happens here?
     * Loops from 0 to 9 and then exits.
     */
    void loopTenF() {
        for (int i = 0; i < 10; i++) {

        }


    }

    /**
     * What happens here?
     * Loops from 0 to 9 and then exits.
     */
    void loopTenG() {
        for (int i = 0; i < 10; i++) {

        }


    }

    /**
     * What happens here?
     * Loops from 0 to 9 and then exits.
     */
    void loopTenH() {
        for (int i = 0; i < 10; i++) {

        }


    }

    /**
     * What happens here?
     * Loops from 0 to 9 and then exits.
     */
    void loopTenI() {
        for (int i = 0; i < 10; i++) {

        }


    }

    /**
     * What happens here?
     * Loops from 0 to 9 and then exits.
     */
    void loopTenJ() {
        for (int i = 0; i < 10; i++) {

        }


    }

    /**
     * What happens here?
     * Loops from 0 to 9 and then exits.
     */
    void loopTenK() {
        for (int i = 0; i < 10; i++) {

        }


    }

    /**
     * What happens here?
     * Loops from 0 to 9 and then exits.
     */
    void loopTenL() {
        for (int i = 0; i < 10; i++) {

        }


    }

    /**
     * What happens here?
     * Loops from 0 to 9 and then exits.
     */
    void loopTenM() {
        for (int i = 0; i < 10; i++) {

        }


    }
}
