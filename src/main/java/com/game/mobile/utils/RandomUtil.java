/*
 * Builds random strings of a given length from letters or digits, drawing each character
 * independently with java.util.Random.
 */
package com.game.mobile.utils;

import java.util.Random;

public class RandomUtil {
    public static String randomLowerLetters(int count){
        // Lower-casing the mixed-case draw still gives each of the 26 letters an equal chance,
        // since each one fills two of the 52 slots.
        return randomLetters(count).toLowerCase();
    }

    public static String randomLetters(int count) {
        String letters = "abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ";
        StringBuffer sb = new StringBuffer();
        Random r = new Random();
        // A count of zero or less yields an empty string.
        for (int i = 0; i < count; i++) {
            sb.append(letters.charAt(r.nextInt(letters.length())));
        }
        return sb.toString();
    }

    public static String randomDigits(int count) {
        String digits = "0123456789";
        StringBuffer sb = new StringBuffer();
        Random r = new Random();
        for (int i = 0; i < count; i++) {
            // This appends the drawn int 0–9 itself. Only the length of digits is used.
            sb.append(r.nextInt(digits.length()));
        }
        return sb.toString();
    }
}
