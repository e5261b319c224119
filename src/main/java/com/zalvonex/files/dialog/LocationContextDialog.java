/*
 * Shows a context menu dialog for one Location, built from the dialog_location_context layout,
 * where each row runs one file action on that location. The static show method stores the location
 * in the fragment arguments, and onCreateDialog reads it back from there, so the dialog can be
 * rebuilt from its arguments alone. Each row is enabled by a Menus check on the location, the
 * folder currently shown (taken from the activity history), or both. Each click dismisses the
 * dialog before handing off to Operations, the activity, FilesApplication or Dialogs. The host
 * activity must be a FilesActivity.
 */
package com.zalvonex.files.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.Toast;

import com.zalvonex.android.Analytics;
import com.zalvonex.android.core.Check;
import com.zalvonex.android.core.Intents;
import com.zalvonex.files.FilesActivity;
import com.zalvonex.files.FilesApplication;
import com.zalvonex.files.Log;
import com.zalvonex.files.R;
import com.zalvonex.files.menu.Menus;
import com.zalvonex.files.operation.AddBookmarkTask;
import com.zalvonex.files.operation.Operations;
import com.zalvonex.files.utils.HistoryUtil;
import com.zalvonex.vfs.Location;
import com.zalvonex.vfs.local.LocalLocation;

public class LocationContextDialog extends DialogFragment {
    private static final String ARG_LOCATION = "location";

    /**
     * The location is stored as a Serializable argument rather than in a field, so onCreateDialog
     * can read it again after the fragment is recreated; the tag names the fragment in the support
     * fragment manager.
     */
    public static LocationContextDialog show(FragmentActivity activity, Location location) {
        Check.notNull(activity);
        Check.notNull(location);
        final Bundle args = new Bundle();
        args.putSerializable(ARG_LOCATION, location);
        final LocationContextDialog locationContextDialog = new LocationContextDialog();
        locationContextDialog.setArguments(args);
        locationContextDialog.show(activity.getSupportFragmentManager(), "LocationContextDialog");
        return locationContextDialog;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Requires the arguments set by show; the cast relies on show having stored a Location
        // under this key.
        final Location location = (Location) getArguments().getSerializable(ARG_LOCATION);
        Check.notNull(location);
        // This cast and the one on the history lookup require the host to be a FilesActivity,
        // since select, setHomeFolder and the history lookup all use it.
        final FilesActivity activity = (FilesActivity) getActivity();
        final AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
        builder.setTitle(location.getDisplayName(activity, false));
        // current is the folder the activity is showing now; most of the enable checks below
        // compare it with the chosen location.
        final Location current = HistoryUtil.getCurrentLocation((FilesActivity) getActivity());
        // One flag, computed once, drives cut, copy and delete, so these three rows are always
        // enabled or disabled together.
        final boolean enabled = Menus.isCutCopyDeleteEnabled(current, location);
        final View view = View.inflate(getActivity(), R.layout.dialog_location_context, null);
        builder.setView(view);

        view.findViewById(R.id.menu_open).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each handler dismisses first, so the menu is gone before the action opens any
                // further screen or dialog.
                dismiss();
                Operations.open(location, activity);
                Analytics.onEvent("ui_action", "menu", "context_open");
            }
        });

        view.findViewById(R.id.menu_details).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                Operations.showDetails(activity, location);
                Analytics.onEvent("ui_action", "menu", "context_details");
            }
        });

        final View selectItem = view.findViewById(R.id.menu_select);
        // Selection depends only on the current folder, not on the chosen location.
        final boolean selectable = Menus.isSelectEnabled(current);
        selectItem.setEnabled(selectable);
        selectItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                activity.select(location);
                Analytics.onEvent("ui_action", "menu", "context_select");
            }
        });

        final View shareItem = view.findViewById(R.id.menu_share);
        shareItem.setEnabled(Menus.isShareEnabled(current, location));
        shareItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                try {
                    // Only local files can be sent, since Intents.send takes the file from a
                    // LocalLocation; other locations show a not-supported toast, and any exception
                    // while sending is logged instead of leaving the click handler.
                    if (location instanceof LocalLocation) {
                        final LocalLocation localFile = (LocalLocation) location;
                        final String title = getActivity().getString(R.string.main_menu_share);
                        Intents.send(getActivity(), localFile.getFile(), title);
                        Analytics.onEvent("ui_action", "menu", "context_share");
                    } else {
                        Toast.makeText(getActivity(), R.string.toast_not_supported, Toast.LENGTH_SHORT).show();
                    }
                } catch (Exception e) {
                    Log.error("Could not share a file: %s", location, e);
                }
            }
        });

        final View bookmarkItem = view.findViewById(R.id.menu_add_bookmark);
        bookmarkItem.setEnabled(Menus.isAddAsBookmarkEnabled(current, location));
        bookmarkItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                // Adding a bookmark is handed to AddBookmarkTask with the activity; unlike the
                // other rows, this one records no analytics event here.
                AddBookmarkTask.run(location, activity);
            }
        });

        final View homeFolderItem = view.findViewById(R.id.menu_set_as_home);
        // Set as home is judged from the location alone, without the current folder.
        homeFolderItem.setEnabled(Menus.isSetAsHomeEnabled(location));
        homeFolderItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                activity.setHomeFolder(location);
                Analytics.onEvent("ui_action", "menu", "context_set_as_home");
            }
        });

        final View cutItem = view.findViewById(R.id.menu_cut);
        cutItem.setEnabled(enabled);
        cutItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                // The current folder is passed along with the location, and the options menu is
                // then invalidated so it is rebuilt to match the new state.
                FilesApplication.cut(getActivity(), location, current);
                Menus.invalidateOptionsMenu(activity);
                Analytics.onEvent("ui_action", "menu", "context_cut");
            }
        });

        final View copyItem = view.findViewById(R.id.menu_copy);
        copyItem.setEnabled(enabled);
        copyItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                FilesApplication.copy(getActivity(), location, current);
                Menus.invalidateOptionsMenu(activity);
                Analytics.onEvent("ui_action", "menu", "context_copy");
            }
        });

        final View deleteItem = view.findViewById(R.id.menu_delete);
        deleteItem.setEnabled(enabled);
        deleteItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                // Delete goes through a separate confirmation dialog instead of acting at once.
                Dialogs.showDelete(activity, location);
                Analytics.onEvent("ui_action", "menu", "context_delete");
            }
        });

        final View renameItem = view.findViewById(R.id.menu_rename);
        renameItem.setEnabled(Menus.isRenameEnabled(current, location));
        renameItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                Operations.showRename(activity, location);
                Analytics.onEvent("ui_action", "menu", "context_rename");
            }
        });

        final View compressItem = view.findViewById(R.id.menu_compress);
        compressItem.setEnabled(Menus.isCompressEnabled(current, location));
        compressItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                // Only a LocalLocation can be compressed; any other location is logged as a
                // warning and the click ends without an action.
                if (false == location instanceof LocalLocation) {
                    Log.warn("BUG! Compressing is only supported on local files (ContentFragment)");
                    return;
                } else {
                    final LocalLocation localLocation = (LocalLocation) location;
                    Operations.showCompress(activity, localLocation);
                    Analytics.onEvent("ui_action", "menu", "context_compress");
                }
            }
        });

        return builder.create();
    }
}
