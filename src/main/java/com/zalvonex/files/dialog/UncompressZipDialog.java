/*
 * Asks for a folder name under root and unpacks the source archive there with
 * UncompressZipAsyncTask. show checks that every argument is non-null, stores root and source in
 * fields and retains the fragment. onCreateDialog prefills the name with the source name minus its
 * extension. On OK the name is resolved as a child of root; if that destination exists, a toast is
 * shown and Operations.showUncompress is called again instead of starting the task.
 */
package com.zalvonex.files.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.zalvonex.android.core.Check;
import com.zalvonex.files.FilesActivity;
import com.zalvonex.files.Log;
import com.zalvonex.files.R;
import com.zalvonex.files.operation.Operations;
import com.zalvonex.files.task.UncompressZipAsyncTask;
import com.zalvonex.vfs.Location;
import com.zalvonex.vfs.Locations;
import com.zalvonex.vfs.local.LocalLocation;

import java.util.concurrent.atomic.AtomicReference;

public class UncompressZipDialog extends DialogFragment {

    /**
     * The folder in which the destination is created; it is held only in this field.
     */
    private LocalLocation root;
    /**
     * The archive to unpack; it is held only in this field and is used for the prefilled name.
     */
    private LocalLocation source;
    
    public void setRoot(LocalLocation root) {
        Check.notNull(root);
        this.root = root;
    }
    
    public void setSource(LocalLocation source) {
        Check.notNull(source);
        this.source = source;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(@NonNull Bundle savedInstanceState) {
        final FilesActivity activity = (FilesActivity) getActivity();
        // The OK listener is built before the layout is inflated, so the EditText reaches it
        // through this final holder, which is filled further down. An empty holder makes the click
        // do nothing.
        final AtomicReference<EditText> inputViewRef = new AtomicReference<EditText>();
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setTitle(R.string.dialog_uncompress_zip_title);
        builder.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                try {
                    EditText editText = inputViewRef.get();
                    if (editText == null) {
                        return;
                    }

                    String inputName = editText.getText().toString();
                    // The typed text is used as-is as the child name, with no trimming and no
                    // empty check.
                    LocalLocation destination = root.getChild(inputName);

                    // Example: "photos.zip" prefills "photos"; if root already holds "photos", the
                    // toast names it and the prompt opens again with the same root and source.
                    if (destination.exists()) {
                        Resources res = activity.getResources();
                        String text = res.getString(R.string.toast_uncompress_error_exists, inputName);
                        Toast.makeText(activity, text, Toast.LENGTH_LONG).show();
                        Operations.showUncompress(activity, root, source);
                    } else {
                        // The task gets an empty Location array because source and destination
                        // reach it through its constructor.
                        dialog.dismiss();
                        new UncompressZipAsyncTask(activity, source, destination).execute(new Location[0]);
                    }
                } catch (Exception e) {
                    Log.error("Could not create a zip archive.", e);
                }
            }
        });
        builder.setNegativeButton(android.R.string.cancel, null);
        View input = View.inflate(activity, R.layout.dialog_single_input, null);
        builder.setView(input);
        ((TextView)input.findViewById(R.id.message)).setText(R.string.uncompress_to);
        EditText editText = (EditText) input.findViewById(R.id.input);
        inputViewRef.set(editText);
        // The prefill comes from Locations.stripExtension on the source, so the user usually only
        // confirms.
        editText.setText(Locations.stripExtension(getActivity(), source));
        Dialog dialog = builder.create();
        dialog.show();
        return dialog;
    }

    /**
     * All three arguments must be non-null; root and source are kept only in fields, and the
     * instance is retained across a rotation to keep them.
     */
    public static UncompressZipDialog show(FragmentActivity activity, LocalLocation root, LocalLocation source) {
        Check.notNull(activity);
        Check.notNull(root);
        Check.notNull(source);

        UncompressZipDialog fragment = new UncompressZipDialog();
        fragment.setRoot(root);
        fragment.setSource(source);
        fragment.setRetainInstance(true);
        fragment.show(activity.getSupportFragmentManager(), "dialog");
        return fragment;
    }
}
