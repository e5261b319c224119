/*
 * Assorted static helpers: angle addition within a 360-degree circle, conversion between a
 * SparseBooleanArray, ";"-separated text and int arrays, a rough connectivity check, and
 * conversion between density-independent pixels and screen pixels. asString and toIntArray form a
 * pair, turning true keys into text and that text back into ints.
 */
package com.zalvonex.android;

import com.zalvonex.android.core.Check;
import android.content.Context;
import android.content.res.Resources;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.SparseBooleanArray;

import java.util.Collection;

public final class Utils {

    public static final char[] ALPHABET = {'A', 'B', 'C', 'D', 'E', 'F', 'G', 'H', 'I', 'J', 'K', 'L', 'M', 'N', 'O', 'P', 'Q', 'R', 'S', 'T', 'U', 'V', 'W', 'X', 'Y',
            'Z'};

    public static final int CIRCLE_IN_DEGREES = 360;
    private static final String TAG = Utils.class.getSimpleName();

    private Utils() {}

    /**
     * Subtracts whole circles until the sum is below 360, e.g. 350 + 20 = 370 becomes 10.
     */
    public static int addAngle(final int angle1, final int angle2) {
        int result = angle1 + angle2;
        while (result >= CIRCLE_IN_DEGREES) {
            result -= CIRCLE_IN_DEGREES;
        }
        return result;
    }

    /**
     * Only keys whose value is true are written, in the array's key order; e.g. {2: true, 3:
     * false, 5: true} gives "2;5".
     */
    public static String asString(SparseBooleanArray booleanArray) {
        Check.notNull(booleanArray);

        StringBuilder sb = new StringBuilder();
        int size = booleanArray.size();
        for (int i = 0; i < size; i++) {
            boolean value = booleanArray.valueAt(i);
            if (value) {
                int key = booleanArray.keyAt(i);
                sb.append(key);
                if (i < size - 1) {
                    sb.append(";");
                }
            }
        }
        return sb.toString();
    }

    /**
     * Reverses asString: "2;5" becomes {2, 5} and "" an empty array. String.split drops trailing
     * empty parts, so "2;" parses as {2}; any part that is not an integer, as in "2;x", makes the
     * method log a warning and return null.
     */
    public static int[] toIntArray(String text) {
        Check.notNull(text);

        if (text.length() == 0) {
            return new int[0];
        }

        try {
            String[] stringParts = text.split(";");
            int[] ints = new int[stringParts.length];
            for (int i = 0; i < stringParts.length; i++) {
                ints[i] = Integer.parseInt(stringParts[i]);
            }
            return ints;
        } catch (Exception e) {
            Log.w(TAG, "Got Exception while parsing a String as an int array: " + text, e);
            return null;
        }
    }

    /**
     * Null in gives null out, and empty in gives an empty array. Each element is unboxed, so a
     * null element throws NullPointerException.
     */
    public static int[] toArray(Collection<Integer> collection) {
        if (collection == null) {
            return null;
        }
        if (collection.isEmpty()) {
            return new int[0];
        }

        int[] array = new int[collection.size()];
        int ii = 0;
        for (Integer integer : collection) {
            array[ii++] = integer;
        }
        return array;
    }

    /**
     * A rough test to check if the device is online or not.
     * 
     * @param context
     *            a context to be able to call getSystemService method
     * @return true, if the wifi, the mobile or the active network is connected
     */
    public static boolean isOnline(Context context) {
        Check.notNull(context);

        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);

        // Wi-Fi, then mobile, then the active network are asked in turn; the first one that is
        // connected ends the search with true.
        NetworkInfo wn = cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        if (wn != null && wn.isConnected()) {
            return true;
        }

        NetworkInfo mn = cm.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
        if (mn != null && mn.isConnected()) {
            return true;
        }

        NetworkInfo an = cm.getActiveNetworkInfo();
        if (an != null && an.isConnected()) {
            return true;
        }

        return false;
    }

    public static float convertDpToPixel(float dp, Context context) {
    	Check.notNegative(dp);
    	Check.notNull(context);

    	Resources resources = context.getResources();
    	DisplayMetrics metrics = resources.getDisplayMetrics();
    	// densityDpi / 160 is the scale factor against a 160 dpi screen; e.g. at 320 dpi, 10 dp
    	// becomes 10 * 2.0 = 20 px.
    	float px = dp * (metrics.densityDpi / 160f);
    	return px;
    }

    public static float convertPixelsToDp(float px, Context context) {
    	Check.notNegative(px);
    	Check.notNull(context);

    	Resources resources = context.getResources();
    	DisplayMetrics metrics = resources.getDisplayMetrics();
    	// The inverse of convertDpToPixel: at 320 dpi, 20 px divided by 2.0 gives 10 dp.
    	float dp = px / (metrics.densityDpi / 160f);
    	return dp;
    }

}
