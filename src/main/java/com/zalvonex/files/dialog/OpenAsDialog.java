/*
 * Builds and prepares an "Open as" list dialog that opens a local file as text, audio, image or
 * video by forcing a MIME type on the open intent. onCreateDialog builds the dialog once, and
 * onPrepareDialog must run before each display. onPrepareDialog reads the location from the bundle
 * and stores it in the shared AtomicReference, which the item click reads and then clears.
 */
package com.zalvonex.files.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;

import com.zalvonex.android.core.Check;
import com.zalvonex.files.Log;
import com.zalvonex.files.R;
import com.zalvonex.files.operation.Operations;
import com.zalvonex.vfs.Location;
import com.zalvonex.vfs.Locations;
import com.zalvonex.vfs.local.LocalLocation;

import java.util.concurrent.atomic.AtomicReference;

/**
 * A static helper class for showing the "Open as" dialog.
 */
public final class OpenAsDialog {
    public static final String KEY_LOCATION = "location";

    private OpenAsDialog() { }

    public static Dialog onCreateDialog(final Context context, final AtomicReference<LocalLocation> locationRef) {
        Check.notNull(context);
        Check.notNull(locationRef);
        final AlertDialog.Builder builder = new AlertDialog.Builder(context);
        // A placeholder title; onPrepareDialog replaces it with one naming the file.
        builder.setTitle(R.string.dummy);
        builder.setNegativeButton(android.R.string.cancel, null);
        final Resources resources = context.getResources();
        final CharSequence[] items = new CharSequence[]{
                resources.getString(R.string.dialog_open_as_text),
                resources.getString(R.string.dialog_open_as_audio),
                resources.getString(R.string.dialog_open_as_image),
                resources.getString(R.string.dialog_open_as_video)};
        final String[] types = new String[]{ "text/*", "audio/*", "image/*", "video/*" };
        builder.setItems(items, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(final DialogInterface dialog, final int which) {
                String type = null;
                try {
                    type = types[which];
                    // Reads the location stored by onPrepareDialog; a missing handler for the type
                    // is logged at info level, and any other failure here is logged as an error.
                    final Intent intent = Operations.getOpenIntent(context, locationRef.get(), type);
                    Check.notNull(intent);
                    context.startActivity(intent);
                } catch (ActivityNotFoundException e) {
                    Log.info("Activity not found when trying to open a file as %s", type, e);
                } catch (Exception e) {
                    Log.error("Got Exception while trying to open a file as %s", type, e);
                }
                // Cleared after every click, whether or not the start succeeded, so the location
                // is not reused until onPrepareDialog sets it again.
                locationRef.set(null);
            }
        });
        return builder.create();
    }

    public static void onPrepareDialog(final Context context, final Dialog dialog,
                                       final Bundle bundle, final AtomicReference<LocalLocation> locationRef) {
        Check.notNull(context);
        Check.notNull(dialog);
        Check.notNull(bundle);
        Check.notNull(locationRef);
        final Location location = Locations.get(bundle, KEY_LOCATION);
        // Non-local locations are rejected with an exception before the reference or the title is
        // touched.
        if (false == location instanceof LocalLocation) {
            throw new IllegalArgumentException("Only LocalLocation instances are accepted");
        }
        locationRef.set((LocalLocation) location);
        final String name = location.getDisplayName(context, false);
        dialog.setTitle(context.getResources().getString(R.string.dialog_open_as_title, name));
    }
}
