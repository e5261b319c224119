/*
 * Checks multiple selection: entering it from the menu, from a row's context dialog or through
 * activity.select; counting checked rows; and deleting, sharing, and selecting all or none.
 * Without qualifiers, the default small screen shows the app's selection bar with its own menu
 * button. The one test configured as xlarge-land checks that the action bar's action mode takes
 * the bar's place. Each test starts from three empty files in a fresh home folder.
 */
package com.zalvonex.files;

import static android.app.AlertDialog.BUTTON_POSITIVE;
import static com.zalvonex.files.Host.answer;
import static com.zalvonex.files.Host.click;
import static com.zalvonex.files.Host.contextAction;
import static com.zalvonex.files.Host.dialog;
import static com.zalvonex.files.Host.idle;
import static com.zalvonex.files.Host.rows;
import static com.zalvonex.files.Host.tap;
import static com.zalvonex.files.Host.touch;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SelectionTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * Positions in the selection bar's menu dialog. The row after SELECT_ALL_ROW is expected to
     * clear the selection.
     */
    private static final int SHARE_ROW = 1;
    private static final int SELECT_ALL_ROW = 2;

    /**
     * Makes home with a.txt, b.txt and c.txt, which list in that order.
     */
    private File home() throws Exception {
        File home = tmp.newFolder("home");
        for (String name : new String[] {"a.txt", "b.txt", "c.txt"}) {
            new File(home, name).createNewFile();
        }
        return home;
    }

    @Test
    public void selectionBarCountsTheCheckedRowsAndDeletesThem() throws Exception {
        File home = home();
        FilesActivity activity = Host.start(home).get();
        activity.onKeyDown(android.view.KeyEvent.KEYCODE_MENU,
                new android.view.KeyEvent(android.view.KeyEvent.ACTION_DOWN, android.view.KeyEvent.KEYCODE_MENU));
        // Item 0 of the main menu is select, which shows the selection bar.
        shadowOf(dialog()).clickOnItem(0);
        idle();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.selectionBar).getVisibility());

        // In selection mode a tap toggles a row: a on, c on, c off, b on leaves two checked.
        tap(activity, "a.txt");
        tap(activity, "c.txt");
        tap(activity, "c.txt");
        tap(activity, "b.txt");
        assertEquals("2 selected", ((android.widget.TextView) activity.findViewById(R.id.subtitle)).getText().toString());

        // The bar's delete asks first, then removes only the checked files.
        click(activity, R.id.deleteButton);
        answer(null, BUTTON_POSITIVE);
        assertFalse(new File(home, "a.txt").exists());
        assertFalse(new File(home, "b.txt").exists());
        assertEquals(List.of("c.txt"), rows(activity));
    }

    @Test
    public void selectFromARowsContextDialogCountsItAndTheBarDeletesItAtATouch() throws Exception {
        File home = home();
        FilesActivity activity = Host.start(home).get();
        // Selecting from the context dialog starts selection with that row already checked.
        contextAction(activity, "b.txt", R.id.menu_select);
        assertEquals("1 selected", ((android.widget.TextView) activity.findViewById(R.id.subtitle)).getText().toString());
        assertTrue(activity.findViewById(R.id.deleteButton).isEnabled());

        // touch sends down and up events through the window's root view, so the press must reach
        // the button by its place on screen, not only through performClick.
        touch(activity, R.id.deleteButton);
        answer(null, BUTTON_POSITIVE);
        assertFalse(new File(home, "b.txt").exists());
        assertEquals(List.of("a.txt", "c.txt"), rows(activity));
    }

    @Test
    public void sharingTheSelectionSendsEveryFile() throws Exception {
        FilesActivity activity = Host.start(home()).get();
        // Starts selection with a.txt checked directly; the tap then adds c.txt.
        activity.select(new com.zalvonex.vfs.local.LocalLocation(new File(tmp.getRoot(), "home/a.txt").getPath()));
        tap(activity, "c.txt");
        click(activity, R.id.menuButton);
        shadowOf(dialog()).clickOnItem(SHARE_ROW);
        idle();

        android.content.Intent send = shadowOf(activity).getNextStartedActivity().getParcelableExtra(android.content.Intent.EXTRA_INTENT);
        assertEquals(android.content.Intent.ACTION_SEND_MULTIPLE, send.getAction());
        // Two checked files give one ACTION_SEND_MULTIPLE intent with two streams, wrapped in the
        // chooser's EXTRA_INTENT.
        assertEquals(2, send.getParcelableArrayListExtra(android.content.Intent.EXTRA_STREAM).size());
    }

    @Test
    public void selectionMenuSelectsAllAndNone() throws Exception {
        FilesActivity activity = Host.start(home()).get();
        activity.select(new com.zalvonex.vfs.local.LocalLocation(new File(tmp.getRoot(), "home/a.txt").getPath()));
        idle();
        click(activity, R.id.menuButton);
        shadowOf(dialog()).clickOnItem(SELECT_ALL_ROW);
        idle();
        // Select all checks each of the three rows.
        assertEquals(3, activity.getContentView().getCheckedItemCount());

        click(activity, R.id.menuButton);
        shadowOf(dialog()).clickOnItem(SELECT_ALL_ROW + 1);
        idle();
        // The next row clears the selection, leaving no row checked.
        assertEquals(0, activity.getContentView().getCheckedItemCount());
    }

    @Test
    @Config(qualifiers = "xlarge-land")
    public void wideScreensSelectInTheActionBarsActionMode() throws Exception {
        FilesActivity activity = Host.start(home()).get();
        shadowOf(activity).clickMenuItem(R.id.menu_select);
        idle();
        tap(activity, "b.txt");

        assertTrue(activity.getContentView().isInSelectionMode());
        android.view.ActionMode mode = ReflectionHelpers.getField(
                activity.getContentView().getSelectionMode(), "actionMode");
        assertEquals("1 selected", mode.getSubtitle().toString());
        // The selection bar stays hidden on this screen.
        assertEquals(View.GONE, activity.findViewById(R.id.selectionBar).getVisibility());

        // Finishing the mode ends the selection, so the context dialog can start a new one.
        mode.finish();
        idle();
        contextAction(activity, "a.txt", R.id.menu_select);
        mode = ReflectionHelpers.getField(activity.getContentView().getSelectionMode(), "actionMode");
        assertEquals("1 selected", mode.getSubtitle().toString());
        android.view.MenuItem delete = mode.getMenu().findItem(R.id.menu_delete);
        assertTrue(delete.isEnabled());
        ((android.view.ActionMode.Callback) activity.getContentView().getSelectionMode()).onActionItemClicked(mode, delete);
        idle();
        answer(null, BUTTON_POSITIVE);
        assertEquals(List.of("b.txt", "c.txt"), rows(activity));
    }
}
