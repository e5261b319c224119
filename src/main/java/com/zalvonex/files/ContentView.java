/*
 * Shows a folder's Location entries as a grid or a list inside this FrameLayout. It keeps one
 * checked flag per entry in a parallel array, so checks are not lost when row views are rebuilt.
 * setDisplayType builds the child view and wires its click and long-click listeners. setContent
 * swaps the entries and resets the flags. refreshAdapter then installs an ArrayAdapter whose
 * getView inflates each row and fills its icon and text. A click toggles a check while a
 * SelectionMode is set; otherwise it enters the folder or opens the file. setPanel and
 * setDisplayType must run first, because most methods use panel and view without null checks.
 */
package com.zalvonex.files;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Canvas;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.util.AttributeSet;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zalvonex.android.core.Check;
import com.zalvonex.android.Utils;
import com.zalvonex.android.core.mime.Category;
import com.zalvonex.android.core.ui.CheckableRelativeLayout;
import com.zalvonex.files.dialog.LocationContextDialog;
import com.zalvonex.files.operation.Operations;
import com.zalvonex.files.panel.Panel;
import com.zalvonex.files.selection.SelectionMode;
import com.zalvonex.files.settings.DisplayType;
import com.zalvonex.files.settings.Settings;
import com.zalvonex.files.utils.Details;
import com.zalvonex.files.utils.Detector;
import com.zalvonex.files.utils.Thumbnails;
import com.zalvonex.files.widget.Widgets;
import com.zalvonex.vfs.Location;
import com.zalvonex.vfs.dropbox.DropboxLocation;
import com.zalvonex.vfs.local.LocalLocation;

import java.util.Arrays;

public class ContentView extends FrameLayout {

    /**
     * Preference key under which the checked positions are stored as a string.
     */
    private static final String KEY_CHECKED = "checkedPositions";

    private static final String PREFERENCES_NAME = "com.zalvonex.files.contentView";

    /**
     * Set by casting the constructor's context, so this view can only be inflated with a
     * FilesActivity context; any other context throws ClassCastException.
     */
    private final FilesActivity activity;

    private Panel panel;

    private SelectionMode selectionMode;

    /**
     * The current GridView or ListView; null until setDisplayType has run.
     */
    private AbsListView view;

    /**
     * Entries being shown; null until setContent is first called.
     */
    private Location[] content;

    private int displayType = DisplayType.GRID;

    /**
     * Guards content and checked so that setContent cannot swap them while getView is reading
     * them.
     */
    private final Object contentLock = new Object();

    /**
     * One flag per content entry, indexed by adapter position; setContent replaces it with an
     * all-false array of the new length.
     */
    private boolean[] checked = new boolean[0];

    public ContentView(Context context, AttributeSet attrs) {
        super(context, attrs);
        activity = (FilesActivity) context;
    }

    public void setPanel(Panel panel) {
        Check.notNull(panel);
        this.panel = panel;
    }

    /**
     * Replaces the current child view with a new one of the given type, so scroll position and
     * adapter are rebuilt from content.
     */
    public void setDisplayType(int displayType, Fragment fragment) {
        Check.that(DisplayType.isValid(displayType));
        Check.notNull(fragment);

        this.displayType = displayType;
        setView(fragment.getActivity(), fragment);
    }

    /**
     * Reapplies the column width so a changed width setting shows after returning to the screen; a
     * list view needs nothing here.
     */
    public void onResume() {
        if (view == null) {
            Log.warn("view should not be null at this point");
            return;
        }

        if (view instanceof GridView) {
            updateGridView((GridView) view);
        }
    }

    /**
     * content must be non-null, since its length sizes the new flag array; matching lengths let
     * getView fill rows.
     */
    public void setContent(Location[] content) {
        synchronized (contentLock) {
            this.content = content;
            checked = new boolean[content.length];
            refreshAdapter();
        }
    }

    /**
     * Only valid while a selection mode is set; with none this dereferences null.
     */
    public void finishSelectionMode() {
        selectionMode.finish();
    }

    public int getFirstVisiblePosition() {
        return view.getFirstVisiblePosition();
    }

    public void setSelection(int position) {
        view.setSelection(position);
    }

    /**
     * Clears every flag, but only on-screen rows can be unchecked directly; off-screen rows take
     * their state from the flags when getView rebuilds them.
     */
    public void clearChoices() {
        Arrays.fill(checked, false);

        for (int i = 0, n = view.getChildCount(); i < n; i++) {
            CheckableRelativeLayout item = (CheckableRelativeLayout) view.getChildAt(i);

            if (item != null) {
                item.setChecked(false);
            }
        }
    }

    /**
     * Position i maps to child i minus the first visible position; for example, with first visible
     * 10, position 12 is child 2 and position 3 is child -7. getChildAt returns null for such
     * off-screen positions, so they are skipped.
     */
    public void refreshChoices() {
        for (int i = 0; i < checked.length; i++) {
            CheckableRelativeLayout item = (CheckableRelativeLayout) view.getChildAt(i - view.getFirstVisiblePosition());

            if (item != null) {
                item.setChecked(checked[i]);
            }
        }
    }

    /**
     * Linear search comparing with same(), returning the first match, or -1 for null or no match.
     */
    private int getPositionOf(Location location) {
        if (location == null) {
            return -1;
        }

        for (int i = 0; i < content.length; i++) {
            if (content[i].same(location)) {
                return i;
            }
        }

        return -1;
    }

    /**
     * A location not in the current content is ignored without error.
     */
    public void setItemChecked(Location location, boolean value) {
        Check.notNull(location);

        int position = getPositionOf(location);
        if (position >= 0) {
            setItemChecked(position, value);
        }
    }

    /**
     * Positions outside the flag array are ignored, so stale positions from an older content are
     * harmless.
     */
    public void setItemChecked(int position, boolean value) {
        if ((position < 0) || (position >= checked.length)) {
            return;
        }

        checked[position] = value;
        // Children are only the rows on screen, so the row of a position is found from the first
        // visible one.
        CheckableRelativeLayout item = (CheckableRelativeLayout) view.getChildAt(position - view.getFirstVisiblePosition());

        if (item != null) {
            item.setChecked(value);
        }
    }

    public int getCheckedItemCount() {
        int checkedItemCount = 0;

        for (int i = 0; i < checked.length; i++) {
            checkedItemCount += checked[i] ? 1 : 0;
        }

        return checkedItemCount;
    }

    public boolean isAnythingChecked() {
        for (int i = 0; i < checked.length; i++) {
            if (checked[i]) {
                return true;
            }
        }

        return false;
    }

    /**
     * Holds only the positions whose flag is set; unchecked positions are left out rather than
     * stored as false.
     */
    private SparseBooleanArray getCheckedItemPositions() {
        SparseBooleanArray positions = new SparseBooleanArray();

        for (int i = 0; i < checked.length; i++) {
            if (checked[i]) {
                positions.put(i, true);
            }
        }

        return positions;
    }

    /**
     * Any position outside the flag array counts as unchecked.
     */
    public boolean isItemChecked(int position) {
        if (position < 0) {
            return false;
        }

        if (position >= checked.length) {
            return false;
        }

        if (checked[position]) {
            return true;
        }

        return false;
    }

    public int getCount() {
        return view.getCount();
    }

    public ListAdapter getAdapter() {
        return view.getAdapter();
    }

    /**
     * Passing null ends selection: every flag and visible row is unchecked, and a layout pass is
     * requested.
     */
    public void setSelectionMode(SelectionMode selectionMode) {
        this.selectionMode = selectionMode;
        if (selectionMode == null) {
            clearChoices();
            requestLayout();
        }
    }

    public SelectionMode getSelectionMode() {
        return selectionMode;
    }

    public boolean isInSelectionMode() {
        return selectionMode != null;
    }

    /**
     * Each draw tells the selection mode to update, so it follows the latest checks.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        updateSelectionMode();
    }

    private void updateGridView(GridView gridView) {
        // Scales the stored width by screen density and rounds to the nearest pixel; for example,
        // 75 at density 1.5 gives 112.5, plus 0.5 gives 113 after truncation.
        int columnWidth = (int) (Settings.getColumnWidth(getContext()) * getResources().getDisplayMetrics().density + 0.5f);
        gridView.setColumnWidth(columnWidth);
    }

    /**
     * Always returns true. In selection mode it only flips the flag and the row's check, then
     * updates the selection mode.
     */
    private boolean performItemClick(AbsListView parent, View view, int position, long id) {
        if (selectionMode != null) {
            checked[position] = !checked[position];
            ((CheckableRelativeLayout) view).setChecked(checked[position]);
            selectionMode.update();
            return true;
        }

        // A null entry is ignored. A directory is entered through the panel, which receives the
        // current first visible position; any other entry is handed to Operations.open.
        Location location = content[position];

        if (location == null) {
            return true;
        }

        if (location.isDirectory()) {
            panel.chdir(location, getFirstVisiblePosition());
        } else {
            Operations.open(location, activity);
        }

        return true;
    }

    public void updateSelectionMode() {
        if (selectionMode != null) {
            selectionMode.update();
        }
    }

    /**
     * Saves the checked positions only while selecting; otherwise the key is removed so that an
     * old selection cannot be restored later.
     */
    public void putState(SharedPreferences.Editor editor) {
        Check.notNull(editor);

        if (isInSelectionMode()) {
            editor.putString(KEY_CHECKED, Utils.asString(getCheckedItemPositions()));
        } else {
            editor.remove(KEY_CHECKED);
        }
    }

    public boolean hasState(SharedPreferences preferences) {
        Check.notNull(preferences);

        return preferences.contains(KEY_CHECKED);
    }

    /**
     * Reads from this view's own preferences file rather than the editor passed to putState;
     * returns null when no positions were saved.
     */
    public int[] getState() {
        SharedPreferences preferences = activity.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);

        String checked = preferences.getString(KEY_CHECKED, null);

        if (checked == null) {
            return null;
        } else {
            return com.zalvonex.android.core.Arrays.toIntArray(checked);
        }
    }

    /**
     * List rows use a separate layout for landscape and portrait; an unknown display type falls
     * back to the grid row.
     */
    private int getItemResourceId() {
        switch (displayType) {
            case DisplayType.GRID:
                return R.layout.item_content_grid;

            case DisplayType.LIST:
                if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                    return R.layout.item_content_list_landscape;
                } else {
                    return R.layout.item_content_list_portrait;
                }

            default:
                Log.error("BUG: unhandled case, displayType: %d", displayType);
                return R.layout.item_content_grid;
        }
    }

    /**
     * Does nothing until both content and view exist; setView and setContent both call it, so
     * whichever runs second installs the adapter.
     */
    private void refreshAdapter() {
        if ((content == null) || (view == null)) {
            return;
        }

        // Outside selection mode, new content starts with nothing checked.
        if (!isInSelectionMode()) {
            clearChoices();
        }

        updateSelectionMode();

        // Resource id 0 is passed because getView is overridden and inflates its own row layout.
        ArrayAdapter<Location> adapter = new ArrayAdapter<Location>(getContext(), 0, content) {
            @NonNull
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                synchronized (contentLock) {
                    // A new row is inflated on every call, and convertView is never reused.
                    ViewGroup view = (RelativeLayout) LayoutInflater.from(getContext()).inflate(getItemResourceId(), parent, false);

                    // Rows are filled only when the flag array matches content; otherwise the
                    // inflated row is returned empty.
                    if (checked.length == content.length) {
                        if (position <= (content.length - 1)) {
                            ((CheckableRelativeLayout) view).setChecked(checked[position]);


//                            Changing background for list
                            if (displayType == DisplayType.LIST) {
                                // A selected row gets the grid drawable, and other list rows
                                // alternate by position: for example, position 4 uses the even
                                // drawable and 5 the odd one.
                                if (view.isSelected()) {
                                    view.setBackgroundResource(R.drawable.selectable_grid);
                                } else {
                                    view.setBackgroundResource((position % 2 == 0) ? R.drawable.selectable_list_even : R.drawable.selectable_list_odd);
                                }
                            }

                            ImageView imageView = (ImageView) view.findViewById(R.id.image);
                            Location location = content[position];
                            setImageResource(location, imageView);

                            float textSize = Settings.getTextSize(activity);

                            TextView filenameView = (TextView) view.findViewById(R.id.filename);
                            filenameView.setText(location.getDisplayName(getContext(), false));
                            filenameView.setTextSize(textSize);

                            // The detail fields are list-only, and each one is filled only if the
                            // inflated layout contains it.
                            if (displayType == DisplayType.LIST) {
                                TextView contentView = (TextView) view.findViewById(R.id.content);

                                if (contentView != null) {
                                    contentView.setText(Details.getContent(location, activity));
                                    contentView.setTextSize(textSize);
                                }

                                TextView lastModifiedView = (TextView) view.findViewById(R.id.last_modified);

                                if (lastModifiedView != null) {
                                    lastModifiedView.setText(Details.getLastModifiedMultiline(location));
                                    lastModifiedView.setTextSize(textSize);
                                }

                                TextView typeView = (TextView) view.findViewById(R.id.type);

                                if (typeView != null) {
                                    typeView.setText(Details.getExtensionType(activity, location));
                                    typeView.setTextSize(textSize);
                                }
                            }
                        }
                    }

                    return view;
                }
            }
        };

        // setAdapter is called on the concrete type that the current view has.
        if (view instanceof ListView) {
            ((ListView) view).setAdapter(adapter);
        }

        if (view instanceof GridView) {
            ((GridView) view).setAdapter(adapter);
        }
    }

    /**
     * Checks run in order: Dropbox root, then local "/" or "/mnt/sdcard" with a tablet or phone
     * icon, then directories, then the category of the detected format. Readability picks the
     * normal or the disabled icon in every later case.
     */
    private void setImageResource(Location location, ImageView imageView) {
        Check.notNull(location);
        Check.notNull(imageView);

        boolean readable = location.isReadable();

        if ((location instanceof DropboxLocation) && ((DropboxLocation) location).isRoot()) {
            imageView.setImageResource(R.drawable.mime_dropbox);
            return;
        }

        boolean isLocal = location instanceof LocalLocation;

        if (isLocal) {
            String path = ((LocalLocation) location).getAbsolutePath();

            if (("/".equals(path)) || ("/mnt/sdcard".equals(path))) {
                imageView.setImageResource(Device.isTablet(activity) ? R.drawable.mime_sd_tablet : R.drawable.mime_sd_phone);
                return;
            }
        }

        if (location.isDirectory()) {
            imageView.setImageResource(readable ? R.drawable.mime_folder : R.drawable.mime_folder_disabled);
            return;
        }

        int category = Category.fromFormat(Detector.getFormat(location, false));

        switch (category) {
            case Category.AUDIO:
                imageView.setImageResource(readable ? R.drawable.mime_audio : R.drawable.mime_audio_disabled);
                break;

            case Category.VIDEO:
                imageView.setImageResource(readable ? R.drawable.mime_video : R.drawable.mime_video_disabled);

                // For local videos and images, a thumbnail is requested after the generic icon,
                // which stays as the placeholder.
                if (isLocal) {
                    LocalLocation localLocation = (LocalLocation) location;
                    Thumbnails.setVideoThumbnail(activity, localLocation, imageView);
                }
                break;

            case Category.TEXT:
            case Category.DOCUMENT:
            case Category.BOOK:
                imageView.setImageResource(readable ? R.drawable.mime_document : R.drawable.mime_document_disabled);
                break;

            case Category.SPREADSHEET:
                imageView.setImageResource(readable ? R.drawable.mime_spreadsheet : R.drawable.mime_spreadsheet_disabled);
                break;

            case Category.PRESENTATION:
                imageView.setImageResource(readable ? R.drawable.mime_presentation : R.drawable.mime_presentation_disabled);
                break;

            case Category.IMAGE:
                imageView.setImageResource(readable ? R.drawable.mime_image : R.drawable.mime_image_disabled);

                if (isLocal) {
                    LocalLocation localLocation = (LocalLocation) location;
                    Thumbnails.setImageThumbnail(activity, localLocation, imageView);
                }
                break;

            case Category.COMPRESSED:
                imageView.setImageResource(readable ? R.drawable.mime_compressed : R.drawable.mime_compressed_disabled);
                break;

            case Category.ANDROID_PACKAGE:
                imageView.setImageResource(readable ? R.drawable.mime_apk : R.drawable.mime_apk_disabled);
                break;

            default:
                imageView.setImageResource(readable ? R.drawable.mime_other : R.drawable.mime_other_disabled);
        }
    }

    /**
     * Builds the view for displayType, attaches listeners, makes it the only child, registers it
     * for the fragment's context menu, and then fills it if content is already set.
     */
    private void setView(FragmentActivity activity, Fragment fragment) {
        switch (displayType) {
            case DisplayType.GRID:
                view = createGridView(activity);
                break;

            case DisplayType.LIST:
                view = createListView(activity);
                break;

            default:
                Log.error("BUG: unhandled case, displayType: %d", displayType);
                view = createGridView(activity);
        }

        view.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The click result is ignored here, since performItemClick always returns true.
                performItemClick((AbsListView) parent, view, position, id);
            }
        });

        view.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                // While configuring a widget, a long press picks the entry unless a selection is
                // active; otherwise it opens the entry's context dialog.
                if (Widgets.isWidgetConfiguration(activity)) {
                    if (!isInSelectionMode()) {
                        Widgets.pick(activity, content[position]);
                    }
                } else {
                    LocationContextDialog.show(activity, content[position]);
                }

                return true;
            }
        });

        // Clearing first keeps exactly one list or grid child.
        removeAllViews();
        addView(view);

        fragment.registerForContextMenu(view);
        refreshAdapter();
    }

    private GridView createGridView(Activity activity) {
        // Inflated without a parent, and then given the density-scaled column width before it is
        // attached.
        GridView gridView = (GridView) LayoutInflater.from(activity).inflate(R.layout.content_grid, null);
        updateGridView(gridView);

        return gridView;
    }

    private ListView createListView(Activity activity) {
        return (ListView) LayoutInflater.from(activity).inflate(R.layout.content_list, null);
    }
}
