/*
 * Reads a text file from the app's packaged assets, either as a list of lines or as one string.
 * Both methods open the asset, read it line by line through a BufferedReader, and close the reader
 * in a finally block. If opening or reading throws, they log the error and return null.
 */
package com.rennoro.co_pilotchecklist.tools;

import android.content.Context;
import android.util.Log;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;

public class AssetReader {
    private static final String TAG = "ContentValues";

    /**
     * Returns one entry per line, with the line terminators stripped by readLine; an empty asset
     * gives an empty list, not null.
     */
    public static ArrayList<String> loadAssetTextAsArray(Context context, String filename) {
        BufferedReader in = null;
        ArrayList<String> result = new ArrayList<String>();
        try {
            InputStream is = context.getAssets().open(filename);
            in = new BufferedReader(new InputStreamReader(is));
            String line;
            while ((line = in.readLine()) != null)
                result.add(line);
        } catch (IOException e) {
            Log.e(TAG, "Error opening asset " + filename);
            return null;
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                    Log.e(TAG, "Error closing asset " + filename);
                }
            }
        }
        return result;
    }


    /**
     * Every line is prefixed with a newline, so lines "a" and "b" give "\na\nb", with a leading
     * newline, while an empty asset gives "".
     */
    public static String loadAssetTextAsString(Context context, String filename) {
        BufferedReader in = null;
        String result = "";
        try {
            InputStream is = context.getAssets().open(filename);
            in = new BufferedReader(new InputStreamReader(is));
            String line;
            while ((line = in.readLine()) != null)
                result += "\n" + line;
        } catch (IOException e) {
            Log.e(TAG, "Error opening asset " + filename);
            return null;
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                    Log.e(TAG, "Error closing asset " + filename);
                }
            }
        }
        return result;
    }
}
