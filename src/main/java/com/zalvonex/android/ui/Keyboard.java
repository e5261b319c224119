package com.zalvonex.android.ui;

import android.app.Activity;
import android.content.Context;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.zalvonex.android.core.Check;

public final class Keyboard {
    
    private Keyboard() {
        
    }
    
    /**
     * Hides or shows the keyboard. Android tries to hide the software keyboard
     * if no physical keyboard exist when the user clicks a text field, but has
     * hard time remembering that there is a physical keyboard. This can happen
     * if the user locks the phone when he slides out the keyboard.
     * 
     * @param activity to get the window manager and input method. Not null.
     */
    public static void hide(Activity activity) {
        Check.notNull(activity);
        
        try {
            final View keyboard = activity.getCurrentFocus();
            final InputMethodManager imm = (InputMethodManager) activity
                    .getSystemService(Context.INPUT_METHOD_SERVICE);
            
            // Without a focused view there is no window token, so the keyboard is toggled instead.
            // A toggle can also show a keyboard that was hidden.
            if (keyboard == null) {
                imm.toggleSoftInput(InputMethodManager.HIDE_NOT_ALWAYS, 0);
            } else {
                imm.hideSoftInputFromWindow(activity.getCurrentFocus()
                        .getWindowToken(), 0);
            }
            
        } catch (Exception e) {
            Log.e("Keyboard", "Could not hide the soft keyboard", e);
        }
    }
}
