package com.zalvonex.files;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.IBinder;

import com.android.vending.billing.UnpaidBillingService;
import com.zalvonex.files.settings.Settings;
import com.zalvonex.vfs.local.LocalLocation;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.File;

/**
 * The host's part of starting the app under Robolectric, as a device does it: storage permission
 * granted, Play's billing service bound where the device has it, and the browser started from the
 * launcher intent. Robolectric has already created FilesApplication from the manifest.
 */
public final class Host {

    private Host() {}

    /** Grants storage and binds the given service where the device's Play billing service would be. */
    public static void bindBilling(IBinder service) {
        Application application = RuntimeEnvironment.getApplication();
        shadowOf(application).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE);
        Intent bind = new Intent("com.android.vending.billing.InAppBillingService.BIND").setPackage("com.android.vending");
        shadowOf(application).setComponentNameAndServiceForBindServiceForIntent(bind,
                new ComponentName("com.android.vending", "InAppBillingService"), service);
    }

    /** Sets the home folder as the user does with "Set as home", then starts the browser. */
    public static ActivityController<FilesActivity> start(File home) {
        return start(home, new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER), new UnpaidBillingService());
    }

    /** Starts the browser from the given intent, with the given Play billing service bound. */
    public static ActivityController<FilesActivity> start(File home, Intent intent, IBinder billing) {
        bindBilling(billing);
        if (home != null) {
            Settings.setHomeFolder(RuntimeEnvironment.getApplication(), new LocalLocation(home.getAbsolutePath()));
        }
        intent.setClass(RuntimeEnvironment.getApplication(), FilesActivity.class);
        ActivityController<FilesActivity> controller = Robolectric.buildActivity(FilesActivity.class, intent);
        controller.setup();
        idle();
        return controller;
    }

    /** Writes a file as UTF-8 text, making its folders first. */
    public static void write(File file, String text) throws java.io.IOException {
        file.getParentFile().mkdirs();
        java.nio.file.Files.write(file.toPath(), text.getBytes(java.nio.charset.StandardCharsets.UTF_8));
    }

    /** The names of the rows listed, in their order. */
    public static java.util.List<String> rows(FilesActivity activity) {
        android.widget.ListAdapter adapter = activity.getContentView().getAdapter();
        java.util.List<String> names = new java.util.ArrayList<>();
        for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
            names.add(((com.zalvonex.vfs.Location) adapter.getItem(i)).getDisplayName(activity, false));
        }
        return names;
    }

    /** Taps the row of the given name, as a finger does, and waits for the result. */
    public static void tap(FilesActivity activity, String name) {
        android.widget.AbsListView list = (android.widget.AbsListView) activity.getContentView().getChildAt(0);
        int position = rows(activity).indexOf(name);
        if (position < 0) {
            throw new AssertionError("No row " + name + " in " + rows(activity));
        }
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
        idle();
    }

    /** Long-presses the row of the given name. */
    public static void longPress(FilesActivity activity, String name) {
        android.widget.AbsListView list = (android.widget.AbsListView) activity.getContentView().getChildAt(0);
        int position = rows(activity).indexOf(name);
        android.view.View row = list.getAdapter().getView(position, null, list);
        list.getOnItemLongClickListener().onItemLongClick(list, row, position, position);
        idle();
    }

    /** Clicks a view of the screen by its id and waits for the result. */
    public static void click(FilesActivity activity, int id) {
        activity.findViewById(id).performClick();
        idle();
    }

    /** Touches a view of the screen at its place, as a finger does: the window's root view gets the touch. */
    public static void touch(FilesActivity activity, int id) {
        android.view.View view = activity.findViewById(id);
        int[] place = new int[2];
        view.getLocationInWindow(place);
        float x = place[0] + view.getWidth() / 2f;
        float y = place[1] + view.getHeight() / 2f;
        android.view.View root = activity.getWindow().getDecorView();
        long now = android.os.SystemClock.uptimeMillis();
        root.dispatchTouchEvent(android.view.MotionEvent.obtain(now, now, android.view.MotionEvent.ACTION_DOWN, x, y, 0));
        root.dispatchTouchEvent(android.view.MotionEvent.obtain(now, now + 50, android.view.MotionEvent.ACTION_UP, x, y, 0));
        idle();
    }

    /** Long-presses a row and picks an item of its context dialog. */
    public static void contextAction(FilesActivity activity, String name, int itemId) {
        longPress(activity, name);
        android.support.v4.app.DialogFragment dialog = (android.support.v4.app.DialogFragment)
                activity.getSupportFragmentManager().findFragmentByTag("LocationContextDialog");
        dialog.getDialog().findViewById(itemId).performClick();
        idle();
    }

    /** The dialog shown last. */
    public static android.app.AlertDialog dialog() {
        return (android.app.AlertDialog) org.robolectric.shadows.ShadowDialog.getLatestDialog();
    }

    /** Types into the dialog's input field and presses its button. */
    public static void answer(String input, int button) {
        if (input != null) {
            ((android.widget.EditText) dialog().findViewById(R.id.input)).setText(input);
        }
        dialog().getButton(button).performClick();
        idle();
    }

    /** The folder the browser shows. */
    public static String current(FilesActivity activity) {
        return com.zalvonex.files.utils.HistoryUtil.getCurrentLocation(activity).getAbsolutePath();
    }

    /**
     * Lets the background work finish and its results reach the UI thread: runs the main looper
     * until it and the app's own threads have been quiet for half a second, six seconds at most
     * (a thread that waits for the user, such as a paste asking before overwriting, stays busy).
     */
    public static void idle() {
        long deadline = System.currentTimeMillis() + 6000;
        int quiet = 0;
        while (quiet < 25 && System.currentTimeMillis() < deadline) {
            shadowOf(android.os.Looper.getMainLooper()).idle();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
            quiet = busy() ? 0 : quiet + 1;
        }
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    private static boolean busy() {
        if (!shadowOf(android.os.Looper.getMainLooper()).isIdle()) {
            return true;
        }
        return running("com.zalvonex.", "com.dropbox.");
    }

    /** Whether another thread is running code of a class whose name begins with one of the prefixes. */
    public static boolean running(String... classPrefixes) {
        for (java.util.Map.Entry<Thread, StackTraceElement[]> thread : Thread.getAllStackTraces().entrySet()) {
            if (thread.getKey() == Thread.currentThread()) {
                continue;
            }
            for (StackTraceElement frame : thread.getValue()) {
                for (String prefix : classPrefixes) {
                    if (frame.getClassName().startsWith(prefix)) {
                        return true;
                    }
                }
            }
        }
        return false;
    }
}
