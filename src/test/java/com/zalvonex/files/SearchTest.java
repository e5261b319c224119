/*
 * Searches a small tree from the search dialog and checks the flat list of results, how patterns
 * and types match, cancelling, and using results as home and through history. The search helper
 * fills in the dialog, then waits through Host.idle for the background search to finish and its
 * results location to be shown.
 */
package com.zalvonex.files;

import static com.zalvonex.files.Host.click;
import static com.zalvonex.files.Host.current;
import static com.zalvonex.files.Host.dialog;
import static com.zalvonex.files.Host.idle;
import static com.zalvonex.files.Host.rows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.widget.EditText;
import android.widget.Spinner;

import com.zalvonex.files.search.SearchTypes;
import com.zalvonex.vfs.search.SearchLocation;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "xlarge-land")
public class SearchTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private File home;

    /**
     * Matches sit at three depths: a/photo1.jpg, b/c/photo2.png and photo.txt at the top.
     * notes.txt does not contain "photo".
     */
    @Before
    public void makeTree() throws Exception {
        home = tmp.newFolder("home");
        new File(home, "a").mkdir();
        new File(home, "b/c").mkdirs();
        new File(home, "a/photo1.jpg").createNewFile();
        new File(home, "b/c/photo2.png").createNewFile();
        new File(home, "photo.txt").createNewFile();
        new File(home, "notes.txt").createNewFile();
    }

    /**
     * Opens the search dialog from the menu, enters the pattern and the type spinner position, and
     * sets the path spinner to its first entry, which these tests expect to search under the shown
     * folder. Then starts the search.
     */
    private static void search(FilesActivity activity, String pattern, int type) {
        shadowOf(activity).clickMenuItem(R.id.menu_search);
        AlertDialog search = dialog();
        ((EditText) search.findViewById(R.id.filename)).setText(pattern);
        ((Spinner) search.findViewById(R.id.file_type)).setSelection(type);
        ((Spinner) search.findViewById(R.id.path)).setSelection(0);
        search.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
    }

    @Test
    public void aPatternFindsTheMatchingFilesInSubfoldersAsAFlatList() {
        FilesActivity activity = Host.start(home).get();
        search(activity, "photo", SearchTypes.EVERYTHING);

        assertTrue(com.zalvonex.files.utils.HistoryUtil.getCurrentLocation(activity) instanceof SearchLocation);
        // Folders are walked but not listed: the three files from three depths appear in one list.
        assertEquals(List.of("photo.txt", "photo1.jpg", "photo2.png"), rows(activity));
    }

    @Test
    public void allButWildcardsIsLiteralAndCaseFollowsNoDeviceLanguage() throws Exception {
        new File(home, "b/report(1).txt").createNewFile();
        new File(home, "b/Invoice.txt").createNewFile();
        FilesActivity activity = Host.start(home).get();
        // Only * acts as a wildcard; the parentheses must match as literal characters, so only
        // report(1).txt fits.
        search(activity, "*t(1*", SearchTypes.EVERYTHING);
        assertEquals(List.of("report(1).txt"), rows(activity));
        // Back returns to the folder before the next search.
        click(activity, R.id.navigation_back_button);

        java.util.Locale device = java.util.Locale.getDefault();
        java.util.Locale.setDefault(new java.util.Locale("tr", "TR"));
        try {
            search(activity, "invoice", SearchTypes.EVERYTHING);
        } finally {
            // Restored in finally, so the Turkish locale does not leak into other tests.
            java.util.Locale.setDefault(device);
        }
        assertEquals(List.of("Invoice.txt"), rows(activity));
    }

    @Test
    public void aTypeNarrowsTheMatches() {
        FilesActivity activity = Host.start(home).get();
        search(activity, "photo", SearchTypes.IMAGES);
        // The images type drops photo.txt, which matches the pattern but is a text file.
        assertEquals(List.of("photo1.jpg", "photo2.png"), rows(activity));
    }

    @Test
    public void cancellingARootSearchKeepsTheFolder() {
        FilesActivity activity = Host.start(home).get();
        shadowOf(activity).clickMenuItem(R.id.menu_search);
        AlertDialog search = dialog();
        ((EditText) search.findViewById(R.id.filename)).setText("no-such-name");
        ((Spinner) search.findViewById(R.id.path)).setSelection(1);
        search.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Only the main looper runs here, not Host.idle, so the search is still going and its
        // progress dialog is the latest dialog.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        AlertDialog progress = dialog();
        progress.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        idle();

        // Cancelling must leave the browser in the folder it was in.
        assertEquals(home.getPath(), current(activity));
    }

    @Test
    public void resultsCanBeSetAsHomeAndReachedThroughHistory() {
        FilesActivity activity = Host.start(home).get();
        search(activity, "photo", SearchTypes.EVERYTHING);
        // Results can become home; the toast names them with the search_results string.
        shadowOf(activity).clickMenuItem(R.id.menu_set_as_home);
        assertEquals(activity.getString(R.string.toast_set_home_folder, activity.getString(R.string.search_results)),
                ShadowToast.getTextOfLatestToast());

        click(activity, R.id.navigation_back_button);
        assertEquals(home.getPath(), current(activity));
        click(activity, R.id.navigation_forward_button);
        // Forward returns to the same results in the same order.
        assertEquals(List.of("photo.txt", "photo1.jpg", "photo2.png"), rows(activity));
    }
}
