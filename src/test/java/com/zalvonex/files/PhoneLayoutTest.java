/*
 * Runs the browser in Robolectric's default configuration: a phone-sized screen with no action
 * bar. Checks that the menu key and the on-screen menu button both open the app's own menu dialog,
 * that its items act, and that paste is listed but disabled in the root location.
 */
package com.zalvonex.files;

import static com.zalvonex.files.Host.click;
import static com.zalvonex.files.Host.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.view.KeyEvent;
import android.widget.ListView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;

/** A phone-sized screen: the compact layout with custom menus and no action bar. */
@RunWith(RobolectricTestRunner.class)
public class PhoneLayoutTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * Position, in the main menu dialog, of the item that switches the display type; clicking it
     * is expected to leave a ListView as the content.
     */
    private static final int DISPLAY_TYPE_ROW = 5;

    @Test
    public void menuKeyAndMenuButtonOpenTheCustomMainMenuWhoseItemsAct() throws Exception {
        File home = tmp.newFolder("home");
        new File(home, "a.txt").createNewFile();
        FilesActivity activity = Host.start(home).get();
        // This screen has no action bar, so menus can only come from the custom dialog.
        assertNull(activity.getActionBar());

        activity.onKeyDown(KeyEvent.KEYCODE_MENU, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MENU));
        AlertDialog menu = (AlertDialog) ShadowDialog.getLatestDialog();
        // The first item of the menu opened by the key is select.
        assertEquals(R.id.menu_select, ((com.zalvonex.files.menu.CustomMenuItem) menu.getListView().getAdapter().getItem(0)).id);
        menu.dismiss();

        click(activity, R.id.menu_button);
        menu = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(menu.isShowing());
        shadowOf(menu).clickOnItem(DISPLAY_TYPE_ROW);
        idle();
        assertTrue(activity.getContentView().getChildAt(0) instanceof ListView);

        Host.contextAction(activity, "a.txt", R.id.menu_copy);
        // With a copy on the clipboard, the browser moves to the root location, where the menu
        // must still list paste but disabled.
        activity.getPanel().chdir(com.zalvonex.vfs.root.RootLocation.getInstance(), 0);
        idle();
        click(activity, R.id.menu_button);
        menu = (AlertDialog) ShadowDialog.getLatestDialog();
        android.widget.ListAdapter items = menu.getListView().getAdapter();
        com.zalvonex.files.menu.CustomMenuItem paste = null;
        for (int i = 0; i < items.getCount(); i++) {
            com.zalvonex.files.menu.CustomMenuItem item = (com.zalvonex.files.menu.CustomMenuItem) items.getItem(i);
            // Keeps the last paste item found, or null if the menu has none.
            paste = item.id == R.id.menu_paste ? item : paste;
        }
        assertTrue(paste != null && !paste.enabled);
    }
}
