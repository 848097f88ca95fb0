/*
 * Stand-in for the SMS billing SDK, which cannot be had. It sends no message: it has no price
 * list, and every fee request answers unpaid, unless a test's own call sets it paid.
 */
package com.cv.sms;

import javax.microedition.midlet.MIDlet;

public abstract class SmsFeeApi extends MIDlet {
    private static boolean paid;

    // Only tests call this.
    public static void setPaid(boolean value) {
        paid = value;
    }

    // The price text for a fee; the stand-in has none.
    public static String c(int fee) {
        return "";
    }

    // Sends the fee code; returns when paid, throws when not.
    public void a(String feeCode, int count) {
        if (!paid) {
            throw new SecurityException("unpaid: " + feeCode);
        }
    }
}
