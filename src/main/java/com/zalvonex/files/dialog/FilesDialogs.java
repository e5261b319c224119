/*
 * Creates and prepares the activity-managed dialogs by id, the ids that Activity.showDialog calls
 * such as those in Dialogs use. onCreateDialog builds the dialog for an id. onPrepareDialog fills
 * it from the Bundle args before it shows and records an analytics event. The delete,
 * delete-bookmark and open-as dialogs each get one per-instance holder field, and the same object
 * is handed to both their create and prepare calls, giving those calls shared state. An id not
 * listed throws UnhandledCaseException in either method.
 */
package com.zalvonex.files.dialog;

import android.app.Dialog;
import android.os.Bundle;

import com.zalvonex.android.Analytics;
import com.zalvonex.android.core.Check;
import com.zalvonex.android.core.exception.UnhandledCaseException;
import com.zalvonex.files.FilesActivity;
import com.zalvonex.files.R;
import com.zalvonex.files.menu.CustomMenuDialog;
import com.zalvonex.files.search.SearchDialog;
import com.zalvonex.vfs.Location;
import com.zalvonex.vfs.local.LocalLocation;

import java.util.concurrent.atomic.AtomicReference;

public final class FilesDialogs {

    /**
     * The same holder object goes to DeleteDialog's create and its prepare step; what it holds is
     * managed there.
     */
    private final AtomicReference<Location[]> deleteParameter = new AtomicReference<>();
    private final DeleteBookmarkDialog.Parameters deleteBookmarkParameters = new DeleteBookmarkDialog.Parameters();
    private final AtomicReference<LocalLocation> openAsParameter = new AtomicReference<>();

    /**
     * Builds the dialog for one id; per-show data does not arrive here but through args in
     * onPrepareDialog.
     */
    public Dialog onCreateDialog(FilesActivity activity, int id) {
        Check.notNull(activity);

        Dialog dialog;
        switch (id) {
            case R.id.dialog_sort:
                dialog = SortDialog.onCreateDialog(activity);
                break;
            case R.id.dialog_custom_main_menu:
                dialog = CustomMenuDialog.onCreateMainDialog(activity);
                break;
            case R.id.dialog_custom_selection_menu:
                dialog = CustomMenuDialog.onCreateSelectionMenu(activity);
                break;
            case R.id.dialog_delete:
                dialog = DeleteDialog.onCreateDialog(activity, deleteParameter);
                break;
            case R.id.dialog_updated:
                dialog = UpdatedDialog.onCreateDialog(activity);
                break;
            case R.id.dialog_search:
                dialog = SearchDialog.onCreateDialog(activity);
                break;
            case R.id.dialog_debug:
                dialog = DebugDialog.onCreateDialog(activity);
                break;
            case R.id.dialog_rename_bookmark:
                dialog = RenameBookmarkDialog.onCreateDialog(activity);
                break;
            case R.id.dialog_delete_bookmark:
                dialog = DeleteBookmarkDialog.onCreateDialog(activity, deleteBookmarkParameters);
                break;
            case R.id.dialog_open_as:
                dialog = OpenAsDialog.onCreateDialog(activity, openAsParameter);
                break;
            default:
                throw new UnhandledCaseException(id);
        }

        return dialog;
    }

    /**
     * args is passed through only to the delete, updated, rename-bookmark, delete-bookmark and
     * open-as dialogs; the others are prepared without it.
     */
    public void onPrepareDialog(FilesActivity activity, int id, Dialog dialog, Bundle args) {
        switch (id) {
            case R.id.dialog_sort:
                SortDialog.onPrepareDialog(activity, dialog);
                Analytics.onEvent("dialog", "show", "dialog_show_sort");
                break;
            case R.id.dialog_custom_main_menu:
                CustomMenuDialog.onPrepareDialog(activity, dialog);
                Analytics.onEvent("dialog", "show", "dialog_show_custom_menu");
                break;
            case R.id.dialog_custom_selection_menu:
                CustomMenuDialog.onPrepareDialog(activity, dialog);
                Analytics.onEvent("dialog", "show", "dialog_show_custom_selection_menu");
                break;
            case R.id.dialog_delete:
                DeleteDialog.onPrepareDialog(activity, dialog, args, deleteParameter);
                Analytics.onEvent("dialog", "show", "dialog_show_delete");
                break;
            case R.id.dialog_updated:
                UpdatedDialog.onPrepareDialog(activity, dialog, args);
                Analytics.onEvent("dialog", "show", "dialog_show_updated");
                break;
            case R.id.dialog_search:
                SearchDialog.onPrepareDialog(activity, dialog);
                Analytics.onEvent("dialog", "show", "dialog_show_search");
                break;
            // The debug case is the only one that records no analytics event.
            case R.id.dialog_debug:
                DebugDialog.onPrepareDialog(dialog);
                break;
            case R.id.dialog_rename_bookmark:
                RenameBookmarkDialog.onPrepareDialog(activity, dialog, args);
                Analytics.onEvent("dialog", "show", "dialog_show_rename_bookmark");
                break;
            case R.id.dialog_delete_bookmark:
                DeleteBookmarkDialog.onPrepareDialog(activity, dialog, args, deleteBookmarkParameters);
                Analytics.onEvent("dialog", "show", "dialog_show_delete_bookmark");
                break;
            case R.id.dialog_open_as:
                OpenAsDialog.onPrepareDialog(activity, dialog, args, openAsParameter);
                Analytics.onEvent("dialog", "show", "dialog_show_open_as");
                break;
            // Thrown for any id that onCreateDialog does not build either.
            default:
                throw new UnhandledCaseException(id);
        }
    }

}
