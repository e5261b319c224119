/*
 * Robolectric tests of browsing local folders in the main activity. They cover the listing, the
 * navigation bar text, back, forward and up history, the back key, saved state across restarts,
 * the home folder, sorting and the display type. Before each test a home tree is built with docs,
 * docs/inner, files of set byte sizes and a hidden file, so that size sorting and the hidden-file
 * setting have something to tell apart. Settings go into the default shared preferences before
 * Host.start, because the activity reads them as it starts. Navigation goes through Host helpers
 * that tap rows, click buttons and read the current path and row names.
 */
package com.zalvonex.files;

import static com.zalvonex.files.Host.click;
import static com.zalvonex.files.Host.current;
import static com.zalvonex.files.Host.idle;
import static com.zalvonex.files.Host.rows;
import static com.zalvonex.files.Host.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.preference.PreferenceManager;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.zalvonex.files.settings.Settings;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "xlarge-land")
public class BrowseTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private File home;

    @Before
    public void makeTree() throws Exception {
        home = tmp.newFolder("home");
        new File(home, "docs/inner").mkdirs();
        // big.txt has 300 bytes and Small.txt 10, so size order and name order differ; .secret
        // starts with a dot and is hidden by default.
        write(new File(home, "docs/big.txt"), 300);
        write(new File(home, "docs/Small.txt"), 10);
        write(new File(home, "docs/.secret"), 1);
        write(new File(home, "top.txt"), 1);
    }

    /**
     * Writes size zero bytes, replacing any file already at that path.
     */
    private static void write(File file, int size) throws Exception {
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(new byte[size]);
        }
    }

    @Test
    public void tappingAFolderListsItAndTheNavigationBarShowsIt() {
        FilesActivity activity = Host.start(home).get();
        tap(activity, "docs");

        assertEquals(new File(home, "docs").getPath(), current(activity));
        // The folder comes first, then big.txt before Small.txt, so this order is not plain
        // character order, where capital S would sort first; .secret stays hidden.
        assertEquals(List.of("inner", "big.txt", "Small.txt"), rows(activity));
        // Without show_full_path, the bar shows only the folder name.
        assertEquals("docs", ((TextView) activity.findViewById(R.id.path_text)).getText().toString());
    }

    @Test
    public void hiddenFilesAndFullPathFollowTheirSettings() {
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putBoolean("show_hidden_files", true).putBoolean("show_full_path", true).commit();
        FilesActivity activity = Host.start(new File(home, "docs")).get();

        // With both settings on, .secret is listed and the bar shows the whole path.
        assertTrue(rows(activity).contains(".secret"));
        assertEquals(new File(home, "docs").getPath(), ((TextView) activity.findViewById(R.id.path_text)).getText().toString());
    }

    @Test
    public void backForwardAndUpButtonsWalkTheHistory() {
        FilesActivity activity = Host.start(home).get();
        tap(activity, "docs");
        tap(activity, "inner");

        // The history is home, docs, inner: back goes to docs, forward returns to inner, and two
        // ups climb from inner to home.
        click(activity, R.id.navigation_back_button);
        assertEquals(new File(home, "docs").getPath(), current(activity));
        click(activity, R.id.navigation_forward_button);
        assertEquals(new File(home, "docs/inner").getPath(), current(activity));
        click(activity, R.id.navigation_up_button);
        click(activity, R.id.navigation_up_button);
        assertEquals(home.getPath(), current(activity));
    }

    @Test
    public void goingForwardToAFolderDeletedMeanwhileKeepsTheHistoryInPlace() {
        FilesActivity activity = Host.start(home).get();
        tap(activity, "docs");
        tap(activity, "inner");
        click(activity, R.id.navigation_back_button);
        click(activity, R.id.navigation_back_button);
        // Two backs leave the history position at home, with docs and inner ahead of it; inner is
        // then removed.
        new File(home, "docs/inner").delete();

        click(activity, R.id.navigation_forward_button);
        click(activity, R.id.navigation_forward_button);
        // The first forward reaches docs, and the second fails on the deleted inner, leaving docs
        // shown; the following back landing on home shows the position stayed at docs.
        assertEquals(new File(home, "docs").getPath(), current(activity));
        click(activity, R.id.navigation_back_button);
        assertEquals(home.getPath(), current(activity));
    }

    @Test
    public void selectingARowOfAScrolledListChecksThatRow() throws Exception {
        // Sixty empty files, file10 to file69, make the list long enough to scroll.
        for (int i = 10; i < 70; i++) {
            new File(home, "file" + i + ".txt").createNewFile();
        }
        // Display type 2 is the list view, as the display-type test below reads back after
        // switching to a list.
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit().putInt("display_type", 2).commit();
        FilesActivity activity = Host.start(home).get();
        ListView list = (ListView) activity.getContentView().getChildAt(0);
        list.setSelection(40);
        idle();
        int first = list.getFirstVisiblePosition();
        // Scrolling to position 40 must leave a first visible position above 0, or the check below
        // would not cover a scrolled list.
        assertTrue(first > 0);

        // The row at adapter position first + 2 is child 2 of the ListView, because getChildAt
        // counts from the first visible row; child 0 must stay unchecked.
        Host.contextAction(activity, rows(activity).get(first + 2), R.id.menu_select);
        assertTrue(((android.widget.Checkable) list.getChildAt(2)).isChecked());
        assertFalse(((android.widget.Checkable) list.getChildAt(0)).isChecked());
    }

    @Test
    public void upFromTheDeviceRootReachesTheRootLocation() {
        FilesActivity activity = Host.start(new File("/")).get();
        // Up from / leaves the file system for the root location, where up is disabled.
        click(activity, R.id.navigation_up_button);

        assertEquals(List.of("Device", "Dropbox", "sdcard"), rows(activity));
        assertFalse(activity.findViewById(R.id.navigation_up_button).isEnabled());
    }

    @Test
    public void backKeyNavigatesThenAsksBeforeQuitting() {
        FilesActivity activity = Host.start(home).get();
        tap(activity, "docs");

        // The first back key walks the history to home, the second only shows the toast, and the
        // third finishes the activity.
        activity.onBackPressed();
        idle();
        assertEquals(home.getPath(), current(activity));
        activity.onBackPressed();
        assertEquals(activity.getString(R.string.toast_press_back_once_more_to_quit), ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void withoutBackAsNavigationTheBackKeyLeaves() {
        // With back_button_as_navigation false, the first back key finishes the activity even
        // though there is history.
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putBoolean("back_button_as_navigation", false).commit();
        FilesActivity activity = Host.start(home).get();
        tap(activity, "docs");

        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void theFolderAndHistoryComeBackAfterTheScreenIsLeft() {
        ActivityController<FilesActivity> first = Host.start(home);
        tap(first.get(), "docs");
        // The first activity is destroyed, and the second starts with no folder, so docs and its
        // back entry come from what the first one stored.
        first.pause().stop().destroy();

        FilesActivity second = Host.start(null).get();
        assertEquals(new File(home, "docs").getPath(), current(second));
        click(second, R.id.navigation_back_button);
        assertEquals(home.getPath(), current(second));
    }

    @Test
    public void aHistoryOlderThanAnHourIsReplacedByTheHomeFolder() {
        ActivityController<FilesActivity> first = Host.start(home);
        tap(first.get(), "docs");
        first.pause().stop().destroy();
        // lastResume is set 2 * 3600 * 1000 = 7,200,000 ms back, which is two hours and past the
        // one-hour limit, so the start drops the stored history: home shows and back is disabled.
        first.get().getPreferences(0).edit().putLong("lastResume", System.currentTimeMillis() - 2 * 3600 * 1000L).commit();

        FilesActivity second = Host.start(null).get();
        assertEquals(home.getPath(), current(second));
        assertFalse(second.findViewById(R.id.navigation_back_button).isEnabled());
    }

    @Test
    public void setAsHomeStoresTheFolderAndHomeOpensIt() {
        FilesActivity activity = Host.start(home).get();
        tap(activity, "docs");
        // Set as home stores docs and shows the toast; after moving into inner, the action bar
        // home item leads back to docs.
        shadowOf(activity).clickMenuItem(R.id.menu_set_as_home);
        assertEquals(activity.getString(R.string.toast_set_home_folder, new File(home, "docs").getPath()),
                ShadowToast.getTextOfLatestToast());

        tap(activity, "inner");
        shadowOf(activity).clickMenuItem(android.R.id.home);
        idle();
        assertEquals(new File(home, "docs").getPath(), current(activity));
        assertEquals(new File(home, "docs").getPath(), Settings.getHomeFolder(activity).getAbsolutePath());
    }

    @Test
    public void aFolderDeletedMeanwhileIsNotStoredAsHome() {
        FilesActivity activity = Host.start(home).get();
        tap(activity, "docs");
        // docs is emptied first, because File.delete does not remove a folder that still has
        // entries.
        new File(home, "docs/inner").delete();
        new File(home, "docs/big.txt").delete();
        new File(home, "docs/Small.txt").delete();
        new File(home, "docs/.secret").delete();
        new File(home, "docs").delete();

        // Set as home on the vanished folder shows the does-not-exist toast and keeps home as the
        // stored home folder.
        shadowOf(activity).clickMenuItem(R.id.menu_set_as_home);
        assertEquals(activity.getString(R.string.toast_cannot_open_doesnt_exist, new File(home, "docs").getPath()),
                ShadowToast.getTextOfLatestToast());
        assertEquals(home.getPath(), Settings.getHomeFolder(activity).getAbsolutePath());
    }

    @Test
    public void sortDialogStoresTheChoiceAndResortsTheListing() {
        FilesActivity activity = Host.start(new File(home, "docs")).get();
        shadowOf(activity).clickMenuItem(R.id.menu_sort);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // Size with descending order lists big.txt before Small.txt, and switching to ascending
        // reverses them; the folder stays first in both orders.
        dialog.findViewById(R.id.sort_by_size).performClick();
        dialog.findViewById(R.id.order_descending).performClick();
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();

        assertEquals(List.of("inner", "big.txt", "Small.txt"), rows(activity));
        shadowOf(activity).clickMenuItem(R.id.menu_sort);
        dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.order_ascending).performClick();
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();

        assertEquals(List.of("inner", "Small.txt", "big.txt"), rows(activity));
    }

    @Test
    public void displayTypeSwitchesBetweenGridAndList() {
        FilesActivity activity = Host.start(home).get();
        // The activity starts as a grid; one click on the display type switches to a list and
        // stores 2.
        assertTrue(activity.getContentView().getChildAt(0) instanceof GridView);

        shadowOf(activity).clickMenuItem(R.id.menu_display_type);
        idle();
        assertTrue(activity.getContentView().getChildAt(0) instanceof ListView);
        assertEquals(2, PreferenceManager.getDefaultSharedPreferences(activity).getInt("display_type", 0));
        assertEquals(List.of("docs", "top.txt"), rows(activity));
    }
}
