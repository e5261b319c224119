package com.zalvonex.files;

import static com.zalvonex.files.Host.current;
import static com.zalvonex.files.Host.idle;
import static com.zalvonex.files.Host.longPress;
import static com.zalvonex.files.Host.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.appwidget.AppWidgetManager;
import android.content.Intent;
import android.widget.TextView;

import com.zalvonex.files.widget.FolderWidgetProvider;
import com.zalvonex.files.widget.Widgets;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAppWidgetManager;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "xlarge-land")
public class WidgetTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private File home;
    private AppWidgetManager manager;
    private ShadowAppWidgetManager widgets;

    @Before
    public void setUp() throws Exception {
        home = tmp.newFolder("home");
        new File(home, "docs").mkdir();
        new File(home, "note.txt").createNewFile();
        manager = AppWidgetManager.getInstance(RuntimeEnvironment.getApplication());
        widgets = shadowOf(manager);
    }

    /** Places a widget and configures it on the row of the given name. */
    private int configure(String name) {
        // The shadow creates a widget with this provider and layout and returns its id.
        int id = widgets.createWidget(FolderWidgetProvider.class, R.layout.widget_folder);
        // The widget id rides on the configure intent, so the browser knows which widget it is
        // setting up.
        Intent configure = new Intent(AppWidgetManager.ACTION_APPWIDGET_CONFIGURE).putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, id);
        FilesActivity activity = Host.start(home, configure, new com.android.vending.billing.UnpaidBillingService()).get();
        // In configure mode, the browser shows a toast explaining how to pick.
        assertEquals(activity.getString(R.string.toast_widget_picker_help), ShadowToast.getTextOfLatestToast());
        // Until a row is chosen, the result is RESULT_CANCELED.
        assertEquals(Activity.RESULT_CANCELED, shadowOf(activity).getResultCode());

        longPress(activity, name);
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        // The result must echo the same widget id. AppWidget configure results are matched to the
        // widget by that extra.
        assertEquals(id, shadowOf(activity).getResultIntent().getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, -1));
        assertTrue(activity.isFinishing());
        return id;
    }

    /**
     * Reads the label from the view that the shadow inflated from the widget's RemoteViews.
     */
    private String label(int id) {
        return ((TextView) widgets.getViewFor(id).findViewById(R.id.widgetText)).getText().toString();
    }

    private Intent tapIntent(int id) {
        // Clicking the image fires the widget's pending intent. The activity it starts is read
        // from the application shadow.
        widgets.getViewFor(id).findViewById(R.id.widgetImage).performClick();
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    @Test
    public void aWidgetOnAFolderIsStoredDrawnAndOpensTheFolder() {
        int id = configure("docs");
        assertEquals("docs", label(id));

        Intent open = tapIntent(id);
        FilesActivity activity = Robolectric.buildActivity(FilesActivity.class, open).setup().get();
        idle();
        // Tapping a widget configured on a folder opens the browser on that folder.
        assertEquals(new File(home, "docs").getPath(), current(activity));
    }

    @Test
    public void aWidgetOnAFileOpensItsViewerAndCloses() {
        int id = configure("note.txt");
        assertEquals("note.txt", label(id));

        FilesActivity activity = Robolectric.buildActivity(FilesActivity.class, tapIntent(id)).setup().get();
        idle();
        // For a file, the browser starts a viewer intent typed by the file's MIME type,
        // "text/plain" for .txt, and finishes itself.
        assertEquals("text/plain", shadowOf(activity).getNextStartedActivity().getType());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void updateRedrawsFromTheStoredLocationAndDeleteForgetsIt() {
        int id = configure("docs");
        // Updating with a null location draws an empty label.
        FolderWidgetProvider.update(RuntimeEnvironment.getApplication(), manager, id, null);
        assertEquals("", label(id));
        // onUpdate reloads the stored location for each id, so the label returns to "docs".
        new FolderWidgetProvider().onUpdate(RuntimeEnvironment.getApplication(), manager, new int[] {id});
        assertEquals("docs", label(id));

        new FolderWidgetProvider().onDeleted(RuntimeEnvironment.getApplication(), new int[] {id});
        // After onDeleted, nothing is stored for the id any more.
        assertNull(Widgets.load(RuntimeEnvironment.getApplication(), id));
    }

    @Test
    public void theWidgetsFolderIsNotReopenedOnEveryResume() {
        int id = configure("docs");
        org.robolectric.android.controller.ActivityController<FilesActivity> controller =
                Robolectric.buildActivity(FilesActivity.class, tapIntent(id)).setup();
        idle();
        // Navigating up moves from docs to home. If resuming reopened the widget's folder, the
        // browser would jump back to docs.
        Host.click(controller.get(), R.id.navigation_up_button);
        controller.pause().resume();
        idle();
        assertEquals(home.getPath(), current(controller.get()));
    }

    @Test
    public void thePickerReturnsTheTappedFile() {
        Intent pick = new Intent(Intent.ACTION_GET_CONTENT).setType("*/*");
        FilesActivity activity = Host.start(home, pick, new com.android.vending.billing.UnpaidBillingService()).get();
        // In picker mode a plain tap on a file is enough; widget configuration uses a long press.
        tap(activity, "note.txt");

        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        // The result's data URI carries the file's path.
        assertEquals(new File(home, "note.txt").getPath(), shadowOf(activity).getResultIntent().getData().getPath());
        assertTrue(activity.isFinishing());
    }
}
