package com.game.mobile.utils;

import java.util.Random;

public class RandomUtil {
    public static String randomLowerLetters(int count){
        return randomLetters(count).toLowerCase();
    }

    /**
     * Each character is drawn uniformly from the 52 letters. A count of zero or less gives an
     * empty string.
     */
    public static String randomLetters(int count) {
        String str = "abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ";
        StringBuffer pwd = new StringBuffer();
        Random r = new Random();
        for (int i = 0; i < count; i++) {
            pwd.append(str.charAt(r.nextInt(str.length())));
        }
        return pwd.toString();
    }

    public static String randomDigits(int count) {
        String str = "0123456789";
        StringBuffer pwd = new StringBuffer();
        Random r = new Random();
        for (int i = 0; i < count; i++) {
            // This appends the drawn int 0–9 itself. Only the length of str is used.
            pwd.append(r.nextInt(str.length()));
        }
        return pwd.toString();
    }
}
