/*
 * Robolectric tests of the bookmark pane. They cover its default list, adding bookmarks through
 * the file list's context menu, and opening, renaming, moving and deleting them, and they check
 * that the bookmarks persist across a restart. Each test builds a home folder holding work and
 * play, starts the activity there and reads the pane through the BookmarkFragment's ListView.
 * Restarts use Host.start(null), so what the second activity shows comes from what the first one
 * stored. Context actions on the pane go straight to the fragment with a hand-built menu item
 * instead of a long press.
 */
package com.zalvonex.files;

import static android.app.AlertDialog.BUTTON_POSITIVE;
import static com.zalvonex.files.Host.answer;
import static com.zalvonex.files.Host.contextAction;
import static com.zalvonex.files.Host.current;
import static com.zalvonex.files.Host.idle;
import static com.zalvonex.files.Host.rows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Checkable;
import android.widget.ListView;

import com.zalvonex.files.bookmark.Bookmark;
import com.zalvonex.files.bookmark.BookmarkFragment;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "xlarge-land")
public class BookmarkTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private File home;

    /**
     * Runs before each test, so every test begins with home holding exactly the folders work and
     * play.
     */
    @Before
    public void makeTree() throws Exception {
        home = tmp.newFolder("home");
        new File(home, "work").mkdir();
        new File(home, "play").mkdir();
    }

    private static ListView pane(FilesActivity activity) {
        return ((BookmarkFragment) activity.getSupportFragmentManager().findFragmentById(R.id.bookmarkFragment)).getListView();
    }

    /**
     * Reads captions through the adapter rather than the visible rows, so rows outside the pane's
     * view still count.
     */
    private static List<String> captions(FilesActivity activity) {
        List<String> captions = new ArrayList<>();
        for (int i = 0; i < pane(activity).getAdapter().getCount(); i++) {
            captions.add(((Bookmark) pane(activity).getAdapter().getItem(i)).getCaption());
        }
        return captions;
    }

    private static void menu(FilesActivity activity, int position, int itemId) {
        ListView pane = pane(activity);
        View row = pane.getAdapter().getView(position, null, pane);
        // The override supplies the AdapterContextMenuInfo a long press would attach, with the
        // position reused as row id; onContextItemSelected needs it to know which bookmark is
        // meant.
        RoboMenuItem item = new RoboMenuItem(itemId) {
            @Override
            public android.view.ContextMenu.ContextMenuInfo getMenuInfo() {
                return new AdapterView.AdapterContextMenuInfo(row, position, position);
            }
        };
        activity.getSupportFragmentManager().findFragmentById(R.id.bookmarkFragment).onContextItemSelected(item);
        idle();
    }

    /**
     * Adds work and then play, so after the six defaults at indices 0 to 5 they sit at 6 and 7.
     */
    private static FilesActivity withBookmarks(File home) {
        FilesActivity activity = Host.start(home).get();
        contextAction(activity, "work", R.id.menu_add_bookmark);
        contextAction(activity, "play", R.id.menu_add_bookmark);
        return activity;
    }

    @Test
    public void aFirstStartListsTheDefaultBookmarks() {
        FilesActivity activity = Host.start(home).get();
        assertEquals(List.of("SD card", "System", "Gallery", "Download", "Music", "Movies"), captions(activity));
    }

    @Test
    public void addedBookmarksShowAndSurviveARestart() {
        withBookmarks(home);
        FilesActivity again = Host.start(null).get();
        // subList(6, 8) skips the six defaults and takes indices 6 and 7.
        assertEquals(List.of("work", "play"), captions(again).subList(6, 8));
    }

    @Test
    public void tappingABookmarkOpensItsFolderAndChecksItsRow() {
        FilesActivity activity = withBookmarks(home);
        ListView pane = pane(activity);
        pane.performItemClick(pane.getAdapter().getView(7, null, pane), 7, 7);
        idle();

        assertEquals(new File(home, "play").getPath(), current(activity));
        // Fetching the view again checks that the adapter itself now marks position 7 checked, not
        // just the view that was clicked.
        assertTrue(((Checkable) pane.getAdapter().getView(7, null, pane)).isChecked());
    }

    @Test
    public void aRotationRightAfterTappingABookmarkLeavesNoCrash() throws Exception {
        org.robolectric.android.controller.ActivityController<FilesActivity> controller = Host.start(home);
        contextAction(controller.get(), "work", R.id.menu_add_bookmark);
        // A one-slot array lets the lambda record a throwable from any thread.
        Throwable[] crash = new Throwable[1];
        Thread.UncaughtExceptionHandler device = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler((thread, e) -> crash[0] = e);
        try {
            ListView pane = pane(controller.get());
            pane.performItemClick(pane.getAdapter().getView(6, null, pane), 6, 6);
            // The activity is recreated right after the click, then the test sleeps 400 ms and
            // idles, so background work started by the click can land on the new activity; the
            // finally block restores the device handler for later tests.
            controller.recreate();
            Thread.sleep(400);
            idle();
        } finally {
            Thread.setDefaultUncaughtExceptionHandler(device);
        }
        assertEquals(null, crash[0]);
    }

    @Test
    public void renameDeleteAndMoveStay() {
        FilesActivity activity = withBookmarks(home);
        // Trace: renaming index 6 (work) to job gives ..., job, play; moving index 7 up gives ...,
        // play, job; deleting index 0 removes SD card, which leaves the list the restart asserts.
        menu(activity, 6, R.id.menu_rename);
        answer("job", BUTTON_POSITIVE);
        menu(activity, 7, R.id.menu_move_up);
        menu(activity, 0, R.id.menu_delete);
        answer(null, BUTTON_POSITIVE);

        FilesActivity again = Host.start(null).get();
        assertEquals(List.of("System", "Gallery", "Download", "Music", "Movies", "play", "job"), captions(again));
    }

    @Test
    public void aBookmarkWhoseFolderWasDeletedShowsTheToast() {
        FilesActivity activity = withBookmarks(home);
        // The folder disappears after its bookmark is stored, so opening index 7 fails: the toast
        // names the path and the listing stays at home.
        new File(home, "play").delete();
        menu(activity, 7, R.id.menu_open);

        assertEquals(activity.getString(R.string.toast_cannot_open_folder, new File(home, "play").getPath()),
                ShadowToast.getTextOfLatestToast());
        assertEquals(home.getPath(), current(activity));
    }

    @Test
    public void aMountedStorageRefreshesTheListing() throws Exception {
        FilesActivity activity = Host.start(home).get();
        // card is made after the start, so it shows only if the mounted broadcast causes a new
        // listing.
        new File(home, "card").mkdir();
        activity.sendBroadcast(new Intent(Intent.ACTION_MEDIA_MOUNTED, Uri.parse("file:///mnt/sdcard")));
        idle();

        assertEquals(List.of("card", "play", "work"), rows(activity));
    }
}
