/*
 * Formats user-facing messages from string and plural resources. These are a progress label with
 * animated dots, an elapsed time in hours, minutes and seconds, and a count of folders and files
 * joined by a separator.
 */
package com.zalvonex.files.utils;

import android.content.Context;
import android.content.res.Resources;

import com.zalvonex.android.core.exception.UnhandledCaseException;
import com.zalvonex.files.R;

import java.util.Locale;

public class Messages {
    
    private Messages() {
    }
    
    public static String progress(Context context, int id) {
        String message = context.getResources().getString(id);
        
        // The dot count follows the clock, cycling from 0 to 3 every half second, so repeated
        // calls animate a two-second loop. E.g. at 1250 ms, 1250 / 500 = 2 and 2 % 4 = 2, giving
        // two dots.
        switch ((int)(System.currentTimeMillis() / 500 % 4)) {
            case 0: return message;
            case 1: return message + ".";
            case 2: return message + "..";
            case 3: return message + "...";
        }
        
        throw new UnhandledCaseException("BUG: unexpected number of dots");
    }
    
    public static String formatTime(long seconds, Context context) {
        Resources resources = context.getResources();
        String second = resources.getString(R.string.unit_second);
        
        // Under a minute, the unit follows the number with no space.
        if (seconds < 60) {
            return seconds + second;
        } else {
            // E.g. 3725 seconds is 62 minutes and 5 seconds, then 1 hour and 2 minutes. That gives
            // the hour form, with seconds padded to 05 and minutes left unpadded.
            long minutes = seconds / 60;
            seconds = seconds % 60;
            String minute = resources.getString(R.string.unit_minute);
            
            if (minutes < 60) {
                return String.format(Locale.getDefault(),
                                     "%d%s %02d%s",
                                     minutes,
                                     minute,
                                     seconds,
                                     second);
            } else {
                String hour = resources.getString(R.string.unit_hour);
                long hours = minutes / 60;
                minutes = minutes % 60;
                
                return String.format(Locale.getDefault(),
                                     "%d%s %d%s %02d%s",
                                     hours,
                                     hour,
                                     minutes,
                                     minute,
                                     seconds,
                                     second);
            }
        }
    }
    
    public static CharSequence formatItems(Context context, int folders, int files) {
        return formatItems(context, folders, files, ", ");
    }
    
    public static CharSequence formatItems(Context context, int folders, int files, CharSequence separator) {
        StringBuilder builder = new StringBuilder();
        
        if (folders > 0) builder.append(context.getResources().getQuantityString(R.plurals.folders, folders, folders));
        // The separator only goes between two parts, and with both counts at 0 the result is
        // empty. The builder itself is returned as the CharSequence.
        if (files > 0) builder.append(folders > 0 ? separator : "").append(context.getResources().getQuantityString(R.plurals.files, files, files));
        
        return builder;
    }
}
