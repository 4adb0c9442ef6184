package com.gl.utils;

import android.content.Context;
import android.util.Log;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;

public class RawResourceReader {

    /**
     * Returns the asset's text with each line ended by a newline, or null when it cannot be read.
     */
    public static String readTextFileFromAssets(Context context, String fileName) {
        StringBuilder body = new StringBuilder();
        try {
            BufferedReader reader = new BufferedReader(new InputStreamReader(context.getAssets().open(fileName)));
            String line;
            while ((line = reader.readLine()) != null) {
                body.append(line).append('\n');
            }
            reader.close();
        } catch (IOException e) {
            Log.e("RawResourceReader", "cannot read " + fileName);
            return null;
        }
        return body.toString();
    }
}
