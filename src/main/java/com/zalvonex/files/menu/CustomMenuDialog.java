/*
 * Builds list dialogs for the main, selection and settings menus, each backed by a
 * CustomMenuAdapter subclass. Each public factory creates its adapter and a click listener, then
 * hands both to onCreateDialog. The listener looks up the tapped row, ignores disabled rows and
 * forwards the item id to OptionsMenu or SettingsMenu. onPrepareDialog reaches the adapter through
 * the dialog's ListView and calls update(), so enabled states and captions match the current
 * location, clipboard and settings.
 */
package com.zalvonex.files.menu;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.KeyEvent;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.zalvonex.android.core.Check;
import com.zalvonex.files.FilesActivity;
import com.zalvonex.files.Log;

public final class CustomMenuDialog {

    private CustomMenuDialog() {
        super();
    }

    public static Dialog onCreateMainDialog(final FilesActivity activity) {
        Check.notNull(activity);

        final MainMenuAdapter adapter = new MainMenuAdapter(activity);

        DialogInterface.OnClickListener onClickListener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                try {
                    // The row is looked up by adapter position rather than by menu table index.
                    // Rows whose createItem returned null are absent, so later positions shift.
                    final CustomMenuItem item = adapter.getItem(which);

                    if (item.enabled) {
                        OptionsMenu.onItemSelected(activity, item.id);
                    }
                } catch (Exception e) {
                    // Failures in the handler are logged and swallowed, so a tap cannot crash the
                    // dialog.
                    Log.error("Could not create a custom main menu.", e);
                }
            }
        };

        return onCreateDialog(activity, adapter, onClickListener);
    }

    public static Dialog onCreateSelectionMenu(final FilesActivity activity) {
        Check.notNull(activity);

        final SelectionMenuAdapter adapter = new SelectionMenuAdapter(activity);

        DialogInterface.OnClickListener onClickListener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                try {
                    CustomMenuItem item = adapter.getItem(which);

                    if (item.enabled) {
                        OptionsMenu.onItemSelected(activity, item.id);
                    }
                } catch (Exception e) {
                    Log.error("Could not create a custom selection menu.", e);
                }
            }
        };

        return onCreateDialog(activity, adapter, onClickListener);
    }

    public static Dialog onCreateSettingsDialog(final Context context) {
        Check.notNull(context);

        final SettingsMenuAdapter adapter = new SettingsMenuAdapter(context);

        DialogInterface.OnClickListener onClickListener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                try {
                    final CustomMenuItem item = adapter.getItem(which);

                    if (item.enabled) {
                        // Settings items go to SettingsMenu, which needs only a Context rather
                        // than a FilesActivity.
                        SettingsMenu.onItemSelected(context, item.id);
                    }
                } catch (Exception e) {
                    Log.error("Could not create a custom settings menu.", e);
                }
            }
        };

        return onCreateDialog(context, adapter, onClickListener);
    }

    private static Dialog onCreateDialog(final Context context, final ListAdapter adapter, final DialogInterface.OnClickListener onClickListener) {
        Check.notNull(context);
        Check.notNull(adapter);
        Check.notNull(onClickListener);

        final AlertDialog.Builder builder = new AlertDialog.Builder(context);

        builder.setAdapter(adapter, onClickListener);

        builder.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                // A menu key press while the dialog is open closes it, so that key toggles the
                // menu. Returning true consumes the event, while other keys return false and keep
                // their default handling.
                if (keyCode == KeyEvent.KEYCODE_MENU && event.getAction() == KeyEvent.ACTION_DOWN) {
                    dialog.dismiss();
                    return true;
                }

                return false;
            }
        });

        return builder.create();
    }

    public static void onPrepareDialog(final Context context, final Dialog dialog) {
        Check.notNull(context);
        Check.notNull(dialog);

        final AlertDialog alertDialog = (AlertDialog) dialog;
        final ListView listView = alertDialog.getListView();
        // This cast succeeds only for dialogs built by this class, whose list adapter is a
        // CustomMenuAdapter.
        final CustomMenuAdapter adapter = (CustomMenuAdapter) listView.getAdapter();

        // Rebuilds all rows in place, and the ListView observing the adapter redraws them.
        adapter.update();
    }
}
