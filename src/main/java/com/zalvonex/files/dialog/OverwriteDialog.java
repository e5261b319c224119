/*
 * Asks the user, from a background worker, whether to overwrite a file that already exists at a
 * location, and blocks that worker until an answer arrives. The static show builds and shows the
 * dialog on the UI thread, waits for that to finish and returns the instance; the caller then
 * calls await and reads result. The click and cancel listeners write result and count down the
 * instance latch, which makes the written value visible to the thread returning from await. When
 * rememberMyChoice is set, the checkbox turns the answer into its "all" variant.
 */
package com.zalvonex.files.dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zalvonex.android.core.Check;
import com.zalvonex.files.Log;
import com.zalvonex.files.R;
import com.zalvonex.vfs.Location;

import java.util.concurrent.CountDownLatch;

public class OverwriteDialog {
    /**
     * Values of result: RESULT_NONE until an answer is given, then one of the other five, set by
     * the button or cancel listeners.
     */
    public static final int RESULT_NONE = 0;
    public static final int RESULT_OVERWRITE = 1;
    public static final int RESULT_OVERWRITE_ALL = 2;
    public static final int RESULT_SKIP = 3;
    public static final int RESULT_SKIP_ALL = 4;
    public static final int RESULT_CANCEL = 5;

    private final Activity activity;
    private final AlertDialog dialog;
    private final CheckBox checkBox;
    /**
     * This latch is counted down once, by the click or cancel listener. Because of that, await()
     * must not run on the UI thread, which is the thread that delivers the click.
     */
    private final CountDownLatch latch = new CountDownLatch(1);
    /**
     * Written on the UI thread by the listeners; read it only after await returns true, since the
     * latch count-down is what publishes it to the waiting thread.
     */
    public int result = RESULT_NONE;

    public OverwriteDialog(final Activity activity, final Location location, final boolean rememberMyChoice) {
        Check.notNull(activity);
        Check.notNull(location);
        this.activity = activity;
        final DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(final DialogInterface dialog, final int which) {
                switch (which) {
                    case AlertDialog.BUTTON_POSITIVE: {
                        // The checkbox picks between the single and the all answer: checked gives
                        // RESULT_OVERWRITE_ALL, unchecked gives RESULT_OVERWRITE.
                        OverwriteDialog.this.result = checkBox.isChecked() ? RESULT_OVERWRITE_ALL : RESULT_OVERWRITE;
                        dialog.dismiss();
                        latch.countDown();
                        break;
                    }
                    case AlertDialog.BUTTON_NEGATIVE: {
                        OverwriteDialog.this.result = RESULT_CANCEL;
                        dialog.dismiss();
                        latch.countDown();
                        break;
                    }
                    case AlertDialog.BUTTON_NEUTRAL: {
                        OverwriteDialog.this.result = checkBox.isChecked() ? RESULT_SKIP_ALL : RESULT_SKIP;
                        dialog.dismiss();
                        latch.countDown();
                        break;
                    }
                    // An unknown button still dismisses the dialog and releases the waiter,
                    // leaving result unchanged, normally RESULT_NONE.
                    default: {
                        Log.error("BUG! unhandled case: %s", which);
                        dialog.dismiss();
                        latch.countDown();
                        break;
                    }
                }
            }
        };

        final AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setTitle(R.string.dialog_overwrite_title);
        builder.setIcon(android.R.drawable.ic_dialog_alert);
        builder.setPositiveButton(R.string.dialog_overwrite_overwrite_this, listener);
        builder.setNeutralButton(R.string.dialog_overwrite_skip_this, listener);
        builder.setNegativeButton(R.string.dialog_overwrite_cancel, listener);
        // The back key and outside taps cancel the paste, as the cancel button does.
        builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(final DialogInterface dialog) {
                OverwriteDialog.this.result = RESULT_CANCEL;
                latch.countDown();
            }
        });
        final int layout = R.layout.dialog_overwrite;
        final RelativeLayout root = (RelativeLayout) activity.getLayoutInflater().inflate(layout, null, false);
        builder.setView(root);

        final TextView textView = ((TextView) root.findViewById(R.id.relative_path));
        final String path = activity.getResources().getString(R.string.path);
        textView.setText(path + ": " + location.getAbsolutePath());

        checkBox = ((CheckBox) root.findViewById(R.id.rememberMyChoice));
        // Without the remember option the checkbox is taken out of the layout, but the field still
        // holds it, so the listeners can keep calling isChecked.
        if (false == rememberMyChoice) {
            checkBox.setVisibility(View.INVISIBLE);
            root.removeView(checkBox);
            root.requestLayout();
            dialog = builder.create();
        } else {
            dialog = builder.create();
        }
    }

    public static OverwriteDialog show(final Activity activity, final Location location, final boolean rememberMyChoice) {
        Check.notNull(activity);
        Check.notNull(location);
        Log.info("creating OverwriteDialog for %s", location);
        // The one-element array lets the UI-thread runnable hand the new instance back to this
        // thread; the local latch tells this thread when the instance exists and has been shown.
        final OverwriteDialog[] result = new OverwriteDialog[1];
        final CountDownLatch latch = new CountDownLatch(1);
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                result[0] = new OverwriteDialog(activity, location, rememberMyChoice);
                // On the UI thread, runOnUiThread runs its action directly, so the instance show
                // reaches dialog.show at once and the buttons exist before the latch is released.
                result[0].show();
                latch.countDown();
            }
        });
        // The dialog is built in any case, so an interrupt is kept for the caller's await.
        boolean interrupted = false;
        // Retries the wait after each interrupt until the runnable has run.
        while (true) {
            try { latch.await(); break; } catch (InterruptedException e) { interrupted = true; }
        }
        if (interrupted) {
            Thread.currentThread().interrupt();
        }
        final OverwriteDialog overwriteDialog = result[0];

        // getButton can return null for a dialog that is not yet shown, hence the null checks in
        // the listener below; each checkbox change swaps both button captions between the "this"
        // and "all" texts.
        final Button overwriteButton = overwriteDialog.dialog.getButton(AlertDialog.BUTTON_POSITIVE);
        final Button skipButton = overwriteDialog.dialog.getButton(AlertDialog.BUTTON_NEUTRAL);
        overwriteDialog.checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(final CompoundButton buttonView, final boolean isChecked) {
                if (null != overwriteButton && null != skipButton) {
                    overwriteButton.setText(isChecked ? R.string.dialog_overwrite_overwrite_all : R.string.dialog_overwrite_overwrite_this);
                    skipButton.setText(isChecked ? R.string.dialog_overwrite_skip_all : R.string.dialog_overwrite_skip_this);
                }
            }
        });

        return overwriteDialog;
    }

    public void show() {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Log.info("showing the dialog");
                dialog.show();
            }
        });
    }

    /**
     * Blocks until a button or a cancel releases the latch, then returns true; returns false if
     * interrupted first, in which case result may still be RESULT_NONE.
     */
    public boolean await() {
        try {
            Log.info("await start");
            latch.await();
            Log.info("await stop");
            return true;
        } catch (final InterruptedException e) {
            return false;
        }
    }
}
