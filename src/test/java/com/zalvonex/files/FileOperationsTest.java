/*
 * Drives the file browser through Host as a user would on a wide landscape screen, then checks the
 * result on disk, in started intents, dialogs, toasts and the listed rows. Each test starts from
 * the same small tree: docs with a nested file, a target folder that already holds a note.txt, and
 * a file with an unknown extension. Host.start makes the given folder home and launches the
 * activity. tap, contextAction and answer each wait through Host.idle, so background work and its
 * dialogs have settled before the next step or assertion.
 */
package com.zalvonex.files;

import static android.app.AlertDialog.BUTTON_NEUTRAL;
import static android.app.AlertDialog.BUTTON_POSITIVE;
import static com.zalvonex.files.Host.answer;
import static com.zalvonex.files.Host.contextAction;
import static com.zalvonex.files.Host.dialog;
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
import android.widget.TextView;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;

/**
 * The xlarge-land qualifiers give every test in this class the wide landscape screen
 * configuration.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "xlarge-land")
public class FileOperationsTest {

    /**
     * JUnit makes a fresh folder for each test and deletes it afterwards, so the tree never
     * carries over from one test to the next.
     */
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private File home;

    @Before
    public void makeTree() throws Exception {
        home = tmp.newFolder("home");
        new File(home, "docs/inner").mkdirs();
        write(new File(home, "docs/inner/deep.txt"), "deep");
        write(new File(home, "docs/note.txt"), "note");
        write(new File(home, "target/note.txt"), "old");
        // The .qqq extension gives a file whose type the app does not know, so opening it asks for
        // a type.
        write(new File(home, "blob.qqq"), "?");
    }

    /**
     * Reads a whole file as UTF-8, which matches how Host.write stores the text.
     */
    private static String read(File file) throws Exception {
        return new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
    }

    @Test
    public void tappingAFileHandsItToItsViewerThroughTheFileProvider() {
        FilesActivity activity = Host.start(new File(home, "docs")).get();
        // Tapping a file opens it. Robolectric records the started intent instead of launching
        // anything.
        tap(activity, "note.txt");

        Intent view = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("text/plain", view.getType());
        // The data is a content URI under the app's provider authority, not a file path, so the
        // viewer gets the file through the provider.
        assertEquals("content", view.getData().getScheme());
        assertEquals("com.zalvonex.files.provider", view.getData().getAuthority());
    }

    @Test
    public void aFileOfNoKnownTypeIsOpenedAsTheTypePicked() {
        FilesActivity activity = Host.start(home).get();
        tap(activity, "blob.qqq");
        shadowOf(dialog()).clickOnItem(0);
        idle();

        Intent view = shadowOf(activity).getNextStartedActivity();
        assertEquals("text/*", view.getType());
    }

    @Test
    public void detailsShowTheFolderWithItsContents() {
        FilesActivity activity = Host.start(home).get();
        contextAction(activity, "docs", R.id.menu_details);

        android.app.Dialog details = dialog();
        assertEquals(new File(home, "docs").getPath(), ((TextView) details.findViewById(R.id.full_path)).getText().toString());
        // The folder's size counts its contents: deep.txt holds "deep" and note.txt holds "note",
        // 4 + 4 = 8 bytes, so the shown size contains 8.
        assertTrue(((TextView) details.findViewById(R.id.file_size)).getText().toString().contains("8"));
    }

    @Test
    public void detailsNameAFileWithoutExtensionByItsContent() throws Exception {
        // These files have no extension, so only their leading bytes can decide the kind shown for
        // each.
        write(new File(home, "clip"), "RIFF\0\0\0\0AVI LIST");
        write(new File(home, "tune"), "ID3\3\0");
        write(new File(home, "lossless"), "fLaC\0\0\0\"");
        Files.write(new File(home, "pack").toPath(), new byte[] {0x37, 0x7a, (byte) 0xbc, (byte) 0xaf, 0x27, 0x1c});
        FilesActivity activity = Host.start(home).get();
        // Each pair is a file name and the suffix of the string resource expected for its content
        // kind.
        String[][] expected = {{"clip", "video"}, {"tune", "audio"}, {"lossless", "audio"}, {"pack", "compressed_other"}};
        for (String[] file : expected) {
            contextAction(activity, file[0], R.id.menu_details);
            // Builds the resource name, e.g. dialog_details_content_video for clip, and looks up
            // its id at run time. The file name is passed as the assertion message, so a failure
            // shows which file it was.
            int id = activity.getResources().getIdentifier("dialog_details_content_" + file[1], "string", activity.getPackageName());
            assertEquals(file[0], activity.getString(id), ((TextView) dialog().findViewById(R.id.content)).getText().toString());
        }
    }

    @Test
    public void detailsUncompressAndOverwriteDialogsKeepTheirFilesThroughARotation() throws Exception {
        // Keeps the controller rather than the activity, because recreate replaces the activity
        // and later steps must reach the new one through controller.get().
        org.robolectric.android.controller.ActivityController<FilesActivity> controller = Host.start(home);
        contextAction(controller.get(), "docs", R.id.menu_details);
        // Recreating simulates a rotation; the details dialog must come back showing the same
        // folder.
        controller.recreate();
        idle();
        assertEquals(new File(home, "docs").getPath(), ((TextView) dialog().findViewById(R.id.full_path)).getText().toString());
        dialog().dismiss();

        contextAction(controller.get(), "docs", R.id.menu_compress);
        answer("pack.zip", BUTTON_POSITIVE);
        contextAction(controller.get(), "docs", R.id.menu_compress);
        // Compressing to pack.zip a second time meets the archive just made, so the overwrite
        // dialog appears. After the recreate, its message must still name pack.zip.
        answer("pack.zip", BUTTON_POSITIVE);
        controller.recreate();
        idle();
        assertTrue(((TextView) dialog().findViewById(R.id.message)).getText().toString().contains("pack.zip"));
        dialog().dismiss();

        // Tapping the archive opens the uncompress dialog, which must also keep its file across
        // the recreate.
        tap(controller.get(), "pack.zip");
        controller.recreate();
        idle();
        // No text is typed, so the destination is whatever the dialog already holds. The expected
        // path shows that pack.zip unpacks into a folder named pack.
        answer(null, BUTTON_POSITIVE);
        assertEquals("deep", read(new File(home, "pack/docs/inner/deep.txt")));
    }

    @Test
    public void renameRenamesOnDiskAndAnEmptyNameDoesNothing() throws Exception {
        FilesActivity activity = Host.start(new File(home, "docs")).get();
        contextAction(activity, "note.txt", R.id.menu_rename);
        // An empty name still goes through the button but must leave the file where it was.
        answer("", BUTTON_POSITIVE);
        assertTrue(new File(home, "docs/note.txt").exists());

        contextAction(activity, "note.txt", R.id.menu_rename);
        answer("renamed.txt", BUTTON_POSITIVE);
        assertEquals("note", read(new File(home, "docs/renamed.txt")));
        assertFalse(new File(home, "docs/note.txt").exists());
        // The listing is refreshed as well as the disk.
        assertTrue(rows(activity).contains("renamed.txt"));
    }

    @Test
    public void newFolderIsCreatedAndAnExistingNameIsReported() {
        FilesActivity activity = Host.start(home).get();
        shadowOf(activity).clickMenuItem(R.id.menu_new_folder);
        idle();
        answer("fresh", BUTTON_POSITIVE);
        assertTrue(new File(home, "fresh").isDirectory());
        assertTrue(rows(activity).contains("fresh"));

        shadowOf(activity).clickMenuItem(R.id.menu_new_folder);
        idle();
        // docs already exists, so the app refuses with a toast naming it instead of making a
        // folder.
        answer("docs", BUTTON_POSITIVE);
        assertEquals(activity.getString(R.string.toast_create_folder_error_exists, "docs"), ShadowToast.getTextOfLatestToast());

        List<String> before = rows(activity);
        Throwable[] crash = new Throwable[1];
        Thread.UncaughtExceptionHandler device = Thread.getDefaultUncaughtExceptionHandler();
        // Records any uncaught exception from any thread, so a crash caused by the empty name
        // shows up in crash[0] instead of ending the run.
        Thread.setDefaultUncaughtExceptionHandler((thread, e) -> crash[0] = e);
        try {
            shadowOf(activity).clickMenuItem(R.id.menu_new_folder);
            idle();
            answer("", BUTTON_POSITIVE);
        } finally {
            // Restored in finally, so later tests get the runner's own handler back even if this
            // step throws.
            Thread.setDefaultUncaughtExceptionHandler(device);
        }
        assertEquals(null, crash[0]);
        // An empty name must leave the listing unchanged.
        assertEquals(before, rows(activity));
    }

    @Test
    public void copyAndPasteCopiesAFolderWithItsContents() throws Exception {
        FilesActivity activity = Host.start(home).get();
        contextAction(activity, "docs", R.id.menu_copy);
        // Tapping a folder opens it, so the paste lands inside target.
        tap(activity, "target");
        shadowOf(activity).clickMenuItem(R.id.menu_paste);
        idle();

        assertEquals("deep", read(new File(home, "target/docs/inner/deep.txt")));
        // A copy leaves the source tree in place.
        assertEquals("deep", read(new File(home, "docs/inner/deep.txt")));
    }

    @Test
    public void cutAndPasteMovesAndAnExistingNameAsksFirst() throws Exception {
        FilesActivity activity = Host.start(new File(home, "docs")).get();
        contextAction(activity, "note.txt", R.id.menu_cut);
        // target is a sibling of the shown docs folder, so the test changes to it directly through
        // the panel instead of tapping a row.
        activity.getPanel().chdir(new com.zalvonex.vfs.local.LocalLocation(new File(home, "target").getPath()), 0);
        idle();
        shadowOf(activity).clickMenuItem(R.id.menu_paste);
        idle();
        // target already has a note.txt, so the paste waits for the overwrite question; the
        // positive button replaces the file with the cut one.
        answer(null, BUTTON_POSITIVE);

        assertEquals("note", read(new File(home, "target/note.txt")));
        assertFalse(new File(home, "docs/note.txt").exists());
        // A cut is used up by its paste, so the clipboard must be empty afterwards.
        assertTrue(com.zalvonex.files.clipboard.Clipboard.isEmptyWithoutLoad(activity));
    }

    @Test
    public void skipLeavesTheExistingFile() throws Exception {
        FilesActivity activity = Host.start(new File(home, "docs")).get();
        contextAction(activity, "note.txt", R.id.menu_copy);
        activity.getPanel().chdir(new com.zalvonex.vfs.local.LocalLocation(new File(home, "target").getPath()), 0);
        idle();
        shadowOf(activity).clickMenuItem(R.id.menu_paste);
        idle();
        // The neutral button skips the file, so target/note.txt keeps its old text.
        answer(null, BUTTON_NEUTRAL);
        assertEquals("old", read(new File(home, "target/note.txt")));

        // The panel is still in target, so this copies target/note.txt and pastes it onto itself,
        // which again asks before overwriting.
        contextAction(activity, "note.txt", R.id.menu_copy);
        shadowOf(activity).clickMenuItem(R.id.menu_paste);
        idle();
        // Backing out of the question must leave the file as it was and release the waiting paste
        // thread. Host.running then finds no thread still running OverwriteDialog code.
        dialog().onBackPressed();
        idle();
        assertEquals("old", read(new File(home, "target/note.txt")));
        assertFalse(Host.running(com.zalvonex.files.dialog.OverwriteDialog.class.getName()));
    }

    @Test
    public void pastingAFolderIntoItselfIsSkipped() throws Exception {
        FilesActivity activity = Host.start(home).get();
        contextAction(activity, "docs", R.id.menu_copy);
        // Opens docs, so the paste targets the copied folder itself.
        tap(activity, "docs");
        shadowOf(activity).clickMenuItem(R.id.menu_paste);
        idle();

        // A copy into itself would recurse; the absence of docs/docs/docs shows it did not.
        assertFalse(new File(home, "docs/docs/docs").exists());
        // The listing still starts with the folder's own two entries.
        assertEquals(List.of("inner", "note.txt"), rows(activity).subList(0, 2));
    }

    @Test
    public void theClipboardSurvivesARestart() throws Exception {
        FilesActivity activity = Host.start(new File(home, "docs")).get();
        contextAction(activity, "note.txt", R.id.menu_copy);
        // Replaces the application's clipboard with a new one by reflection, as a restart would.
        // The entries read next can then only come from what the copy stored outside that object.
        org.robolectric.util.ReflectionHelpers.setField(FilesApplication.get(), "clipboard",
                new com.zalvonex.files.clipboard.Clipboard());

        com.zalvonex.files.clipboard.Clipboard clipboard = FilesApplication.getClipboard();
        assertEquals(new File(home, "docs/note.txt").getPath(), clipboard.getEntries()[0].getAbsolutePath());
        // The source root is docs, the folder the copy was made from.
        assertEquals(new File(home, "docs").getPath(), clipboard.getSourceRoot().getAbsolutePath());
    }

    @Test
    public void deleteAsksAndRemovesAFolderWithItsContents() {
        FilesActivity activity = Host.start(home).get();
        contextAction(activity, "docs", R.id.menu_delete);
        // Delete asks first; confirming removes the folder with everything in it.
        answer(null, BUTTON_POSITIVE);

        assertFalse(new File(home, "docs").exists());
        assertFalse(rows(activity).contains("docs"));
    }

    @Test
    public void compressedFolderExtractsToTheSameFiles() throws Exception {
        FilesActivity activity = Host.start(home).get();
        contextAction(activity, "docs", R.id.menu_compress);
        // The compress dialog's input names the archive, which is created in the shown folder.
        answer("pack.zip", BUTTON_POSITIVE);
        assertTrue(new File(home, "pack.zip").isFile());

        tap(activity, "pack.zip");
        // Tapping the archive asks for a destination folder. The archive holds docs itself, so the
        // files come out under unpacked/docs.
        answer("unpacked", BUTTON_POSITIVE);
        assertEquals("deep", read(new File(home, "unpacked/docs/inner/deep.txt")));
        // The bytes are compared exactly, so the round trip must change nothing.
        assertArrayEquals(Files.readAllBytes(new File(home, "docs/note.txt").toPath()),
                Files.readAllBytes(new File(home, "unpacked/docs/note.txt").toPath()));
    }

    @Test
    public void shareSendsTheFile() {
        FilesActivity activity = Host.start(new File(home, "docs")).get();
        contextAction(activity, "note.txt", R.id.menu_share);

        Intent chooser = shadowOf(activity).getNextStartedActivity();
        // Share starts a chooser whose EXTRA_INTENT carries the actual ACTION_SEND; that intent's
        // stream extra points at the shared file.
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertTrue(send.getParcelableExtra(Intent.EXTRA_STREAM).toString().endsWith("note.txt"));
    }
}
