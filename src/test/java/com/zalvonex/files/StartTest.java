/*
 * Starts the browser on a temporary home folder and checks the first screen on an xlarge-land
 * display. The listing shows the home folder with folders first and hidden files left out. The
 * action bar and the bookmark pane are present.
 */
package com.zalvonex.files;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.widget.ListAdapter;

import com.zalvonex.files.utils.HistoryUtil;
import com.zalvonex.vfs.Location;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "xlarge-land")
public class StartTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void startShowsTheHomeFolderListing() throws Exception {
        File home = tmp.newFolder("home");
        new File(home, "b-folder").mkdir();
        new File(home, "a.txt").createNewFile();
        new File(home, ".hidden").createNewFile();

        FilesActivity activity = Host.start(home).get();

        // The current location in history is the given home folder.
        assertEquals(home.getAbsolutePath(), HistoryUtil.getCurrentLocation(activity).getAbsolutePath());
        ListAdapter adapter = activity.getContentView().getAdapter();
        List<String> names = new ArrayList<>();
        for (int i = 0; i < adapter.getCount(); i++) {
            // Display names are read without the second option, as the listing rows show them.
            names.add(((Location) adapter.getItem(i)).getDisplayName(activity, false));
        }
        // Folders first, hidden files left out by default.
        assertEquals(List.of("b-folder", "a.txt"), names);
        // On this screen size, with default settings, the action bar and bookmark pane both show.
        assertNotNull(activity.getActionBar());
        assertNotNull(activity.findViewById(R.id.bookmarkFragment));
    }
}
