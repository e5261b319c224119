/*
 * Robolectric tests of Dropbox browsing and file operations against a local server.
 * DropboxApiServer serves the cloud folder and accepts one token, and its address is passed
 * through the Dropbox.SERVER_SETTING system property. Sign-in is answered ahead of time through
 * DropboxSignIn, and a request to sign in shows up as an AuthActivity start. The tests compare
 * what the app shows and writes with the cloud and local folders on disk, so each content
 * assertion reads real bytes.
 */
package com.zalvonex.files;

import static android.app.AlertDialog.BUTTON_POSITIVE;
import static com.zalvonex.files.Host.answer;
import static com.zalvonex.files.Host.contextAction;
import static com.zalvonex.files.Host.current;
import static com.zalvonex.files.Host.idle;
import static com.zalvonex.files.Host.rows;
import static com.zalvonex.files.Host.tap;
import static com.zalvonex.files.Host.write;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.dropbox.core.android.AuthActivity;
import com.dropbox.standin.DropboxApiServer;
import com.dropbox.standin.DropboxSignIn;
import com.zalvonex.files.bookmark.Bookmark;
import com.zalvonex.files.bookmark.Bookmarks;
import com.zalvonex.vfs.dropbox.Dropbox;
import com.zalvonex.vfs.dropbox.DropboxLocation;
import com.zalvonex.vfs.local.LocalLocation;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "xlarge-land")
public class DropboxTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private File cloud;
    private File local;
    private DropboxApiServer server;

    @Before
    public void startServer() throws Exception {
        cloud = tmp.newFolder("cloud");
        local = tmp.newFolder("local");
        write(new File(cloud, "Reports/2024/q1.txt"), "first quarter");
        write(new File(cloud, "hello.txt"), "hello");
        write(new File(local, "mine.txt"), "mine");
        new File(local, "box").mkdir();
        write(new File(local, "box/inside.txt"), "inside");
        // Only good-token is accepted; the refused-token test signs in with a different token.
        server = new DropboxApiServer(cloud, "good-token");
        System.setProperty(Dropbox.SERVER_SETTING, server.start());
        // client is a static field, so without this reset a client built in an earlier test
        // against another server address would be reused; clearing AuthActivity.result likewise
        // keeps a sign-in answer from carrying over.
        ReflectionHelpers.setStaticField(Dropbox.class, "client", null);
        AuthActivity.result = null;
    }

    @After
    public void stopServer() {
        // The property is cleared as well, so later code does not send requests to the server that
        // has just stopped.
        server.stop();
        System.clearProperty(Dropbox.SERVER_SETTING);
    }

    private static byte[] read(File file) throws Exception {
        return Files.readAllBytes(file.toPath());
    }

    private static boolean signInStarted(FilesActivity activity) {
        Intent next;
        // Drains every activity start queued on the application and returns true at the first
        // whose component is AuthActivity; starts of other activities are consumed along the way.
        while ((next = shadowOf(activity.getApplication()).getNextStartedActivity()) != null) {
            if (next.getComponent() != null && AuthActivity.class.getName().equals(next.getComponent().getClassName())) {
                return true;
            }
        }
        return false;
    }

    /** Starts in the local folder, signed in to the stand-in. */
    private FilesActivity signedIn() {
        DropboxSignIn.answer("good-token");
        return Host.start(local).get();
    }

    private static void open(FilesActivity activity, String path) throws Exception {
        // Changes folder through the panel directly, with an empty path meaning the Dropbox root,
        // rather than walking there through the list.
        activity.getPanel().chdir(DropboxLocation.of(path), 0);
        idle();
    }

    @Test
    public void unlinkedTappingDropboxStartsTheSignInAndListsNothing() {
        FilesActivity activity = Host.start(new File("/")).get();
        Host.click(activity, R.id.navigation_up_button);
        tap(activity, "Dropbox");

        assertTrue(signInStarted(activity));
        assertEquals(List.of("Device", "Dropbox", "sdcard"), rows(activity));
    }

    @Test
    public void aSignedInUserBrowsesFoldersAndSubfolders() {
        FilesActivity activity = signedIn();
        Host.click(activity, R.id.navigation_up_button);
        Host.click(activity, R.id.navigation_up_button);
        // The depth of the temporary folder is not fixed, so up is clicked until the root listing
        // shows Dropbox.
        while (!rows(activity).contains("Dropbox")) {
            Host.click(activity, R.id.navigation_up_button);
        }
        tap(activity, "Dropbox");
        // The folder written as Reports on disk is listed as reports, and its subfolders open the
        // same way.
        assertEquals(List.of("reports", "hello.txt"), rows(activity));
        tap(activity, "reports");
        tap(activity, "2024");
        assertEquals(List.of("q1.txt"), rows(activity));
    }

    @Test
    public void aDropboxFileIsDownloadedAndHandedToItsViewer() throws Exception {
        FilesActivity activity = signedIn();
        open(activity, "/reports/2024");
        tap(activity, "q1.txt");
        idle();

        Intent view = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        // Either download location is accepted: the public Download folder first, otherwise the
        // app's external files folder.
        File fetched = new File(android.os.Environment.getExternalStorageDirectory(), "Download/q1.txt");
        if (!fetched.exists()) {
            fetched = new File(activity.getExternalFilesDir(null), "q1.txt");
        }
        assertArrayEquals(read(new File(cloud, "Reports/2024/q1.txt")), read(fetched));
    }

    @Test
    public void aFileMovesToDropboxAndBack() throws Exception {
        FilesActivity activity = signedIn();
        // Cut locally and paste at the Dropbox root: the file appears in the cloud folder and
        // leaves the local one; the second half moves hello.txt back the other way.
        contextAction(activity, "mine.txt", R.id.menu_cut);
        open(activity, "");
        shadowOf(activity).clickMenuItem(R.id.menu_paste);
        idle();
        assertEquals("mine", new String(read(new File(cloud, "mine.txt")), StandardCharsets.UTF_8));
        assertFalse(new File(local, "mine.txt").exists());

        contextAction(activity, "hello.txt", R.id.menu_cut);
        activity.getPanel().chdir(new LocalLocation(local.getPath()), 0);
        idle();
        shadowOf(activity).clickMenuItem(R.id.menu_paste);
        idle();
        assertEquals("hello", new String(read(new File(local, "hello.txt")), StandardCharsets.UTF_8));
        assertFalse(new File(cloud, "hello.txt").exists());
    }

    @Test
    public void aFolderCopiedToDropboxKeepsItsContentsAndAnExistingFileAsks() throws Exception {
        FilesActivity activity = signedIn();
        // An older mine.txt already sits in the cloud, so the second paste meets an existing file
        // and must raise the overwrite dialog; confirming replaces its content.
        write(new File(cloud, "mine.txt"), "old");
        contextAction(activity, "box", R.id.menu_copy);
        open(activity, "");
        shadowOf(activity).clickMenuItem(R.id.menu_paste);
        idle();
        // The folder copy is checked through a nested file that must arrive byte for byte.
        assertArrayEquals(read(new File(local, "box/inside.txt")), read(new File(cloud, "box/inside.txt")));

        activity.getPanel().chdir(new LocalLocation(local.getPath()), 0);
        idle();
        contextAction(activity, "mine.txt", R.id.menu_copy);
        open(activity, "");
        shadowOf(activity).clickMenuItem(R.id.menu_paste);
        idle();
        assertEquals(activity.getString(R.string.dialog_overwrite_title), shadowOf(Host.dialog()).getTitle().toString());
        answer(null, BUTTON_POSITIVE);
        assertArrayEquals(read(new File(local, "mine.txt")), read(new File(cloud, "mine.txt")));
    }

    @Test
    public void renameDeleteAndNewFolderWorkInDropbox() throws Exception {
        FilesActivity activity = signedIn();
        open(activity, "");
        contextAction(activity, "hello.txt", R.id.menu_rename);
        answer("greeting.txt", BUTTON_POSITIVE);
        assertEquals("hello", new String(read(new File(cloud, "greeting.txt")), StandardCharsets.UTF_8));

        contextAction(activity, "reports", R.id.menu_delete);
        answer(null, BUTTON_POSITIVE);
        assertFalse(new File(cloud, "Reports").exists());

        shadowOf(activity).clickMenuItem(R.id.menu_new_folder);
        idle();
        answer("fresh", BUTTON_POSITIVE);
        assertTrue(new File(cloud, "fresh").isDirectory());
        assertEquals(List.of("fresh", "greeting.txt"), rows(activity));

        shadowOf(activity).clickMenuItem(R.id.menu_new_folder);
        idle();
        answer("fresh", BUTTON_POSITIVE);
        // A second fresh folder collides with the first, and the recorded error names the SDK's
        // create-folder exception; renaming greeting.txt onto fresh then fails with a relocation
        // exception and leaves greeting.txt in place.
        assertTrue(lastError().startsWith("exception description=com.dropbox.core.v2.files.CreateFolderErrorException"));
        contextAction(activity, "greeting.txt", R.id.menu_rename);
        answer("fresh", BUTTON_POSITIVE);
        assertTrue(lastError().startsWith("exception description=com.dropbox.core.v2.files.RelocationErrorException"));
        assertTrue(new File(cloud, "greeting.txt").isFile());
    }

    @Test
    public void anUploadRefusedByTheServerStopsItsWatchdog() throws Exception {
        signedIn();
        com.zalvonex.vfs.Location target = DropboxLocation.root().getChild("late.txt");
        // late.txt is written to the cloud after the target is built, so the upload meets a file
        // written from elsewhere; the 400 ms sleep gives background work time to end before
        // Host.running is asked about the name prefix shared by DropboxLocation's nested classes.
        write(new File(cloud, "late.txt"), "written from elsewhere meanwhile");
        assertEquals(2, target.write(new java.io.ByteArrayInputStream(new byte[] {1}), 1, new com.zalvonex.vfs.Progress()));
        Thread.sleep(400);
        assertFalse(Host.running(DropboxLocation.class.getName() + "$"));
    }

    /** The last error the app reported, as its analytics recorded it. */
    private static String lastError() {
        // Takes the last entry logged under the analytics tag; if no entry was logged, get(-1)
        // throws and the test fails.
        List<org.robolectric.shadows.ShadowLog.LogItem> logs = org.robolectric.shadows.ShadowLog.getLogsForTag("FirebaseAnalytics");
        return logs.get(logs.size() - 1).msg;
    }

    @Test
    public void aDropboxFolderCanBeBookmarked() throws Exception {
        FilesActivity activity = signedIn();
        open(activity, "");
        contextAction(activity, "reports", R.id.menu_add_bookmark);

        List<Bookmark> bookmarks = Bookmarks.getAll(activity);
        // The bookmark just added is last in the list and keeps the Dropbox path /reports.
        assertEquals("/reports", bookmarks.get(bookmarks.size() - 1).getLocation().getAbsolutePath());
    }

    @Test
    public void aRefusedTokenResetsTheClientAndStartsTheSignInAgain() throws Exception {
        // stale-token is not the server's token, so the first Dropbox request is refused.
        DropboxSignIn.answer("stale-token");
        FilesActivity activity = Host.start(local).get();
        // Cleared after the start, so no sign-in answer remains when the chdir below runs.
        AuthActivity.result = null;
        activity.getPanel().chdir(DropboxLocation.root(), 0);
        idle();

        assertTrue(signInStarted(activity));
        // The refused chdir leaves the panel in the local folder.
        assertEquals(local.getPath(), current(activity));
    }
}
