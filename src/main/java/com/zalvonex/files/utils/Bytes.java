/*
 * Turns a non-negative byte count into display text in one of three styles chosen by a format
 * constant. The styles are a plural-aware byte count, a two-decimal binary unit (kB, MB or GB at
 * powers of 1024), or the unit form followed by the exact count in parentheses. Unit and plural
 * words come from the context's resources.
 */
package com.zalvonex.files.utils;

import android.content.Context;

import com.zalvonex.android.core.Check;
import com.zalvonex.android.core.exception.UnhandledCaseException;
import com.zalvonex.files.R;

public class Bytes {
    public static final int BYTES = 1;
    public static final int HUMAN = 2;
    public static final int PARENTHESES = 3;
    
    private static final long KILOBYTE = 1024;
    private static final long MEGABYTE = KILOBYTE * 1024;
    private static final long GIGABYTE = MEGABYTE * 1024;
    
    private Bytes() {
    }
    
    public static String format(long bytes, int format, Context context) {
        Check.notNull(context);
        Check.notNegative(bytes);
        
        switch (format) {
            case BYTES:       return formatBytes(bytes, context);
            case HUMAN:       return formatHuman(bytes, context);
            case PARENTHESES: return formatParentheses(bytes, context);
        }
        
        // Any format value other than the three constants ends here.
        throw new UnhandledCaseException(format);
    }
    
    private static String formatBytes(long bytes, Context context) {
        // The plural choice needs an int, so counts at or above Integer.MAX_VALUE pick the plural
        // by that value while the full long stays the formatted argument. E.g. 5,000,000,000 bytes
        // selects with 2147483647 but still shows 5000000000.
        int quantity = (bytes < Integer.MAX_VALUE) ? (int)bytes : Integer.MAX_VALUE;
        return context.getResources().getQuantityString(R.plurals.bytes, quantity, bytes);
    }
    
    private static String formatHuman(long bytes, Context context) {
        if (bytes < KILOBYTE) {
            // Less than one kilobyte => "512 Bytes"
            return formatBytes(bytes, context);
        } else {
            // Each unit starts at exactly its power of 1024: 1024 bytes gives 1.00 kB and 1048576
            // gives 1.00 MB. The division is done in float, and String.format uses the default
            // locale, so the decimal separator follows that locale.
            if (bytes < MEGABYTE) {
                // Less than one megabyte => "100.67 kB"
                return String.format("%.2f " + context.getResources().getString(R.string.unit_kilobytes), (float)bytes / KILOBYTE);
            } else {
                if (bytes < GIGABYTE) {
                    // Less than one gigabyte => "346.00 MB"
                    return String.format("%.2f " + context.getResources().getString(R.string.unit_megabytes), (float)bytes / MEGABYTE);
                } else {
                    // More than one gigabyte => "2.98 GB"
                    return String.format("%.2f " + context.getResources().getString(R.string.unit_gigabytes), (float)bytes / GIGABYTE);
                }
            }
        }
    }
    
    private static String formatParentheses(long bytes, Context context) {
        if (bytes < KILOBYTE) {
            // Less than one kilobyte => "650 Bytes"
            return formatBytes(bytes, context);
        } else {
            // More than one kilobyte => "658.04 kB (673,833 bytes)"
            return formatHuman(bytes, context) + " (" + formatBytes(bytes, context) + ")";
        }
    }
}
