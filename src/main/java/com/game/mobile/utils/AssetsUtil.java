package com.game.mobile.utils;

import android.content.Context;

import java.io.BufferedReader;
import java.io.InputStreamReader;

/**
 * Reads a text asset.
 */
public class AssetsUtil {

    /**
     * The asset's lines joined without line breaks; "" when it is missing or unreadable.
     */
    public static String getString(Context context, String fileName) {
        StringBuilder sb = new StringBuilder();
        try (BufferedReader reader = new BufferedReader(
                new InputStreamReader(context.getAssets().open(fileName), "UTF-8"))) {
            String line;
            while ((line = reader.readLine()) != null) {
                sb.append(line);
            }
        } catch (Exception e) {
            LogUtil.i("asset " + fileName + ": " + e);
            return "";
        }
        return sb.toString();
    }
}
