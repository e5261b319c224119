/*
 * Runs the main file-browsing screen, tying the content list, navigation bar, bookmark pane,
 * menus, dialogs, ads and billing to one shared Panel. The constructor registers billing callbacks
 * that set the ad-free flag and then redraw the main menu and rerun the ads setup. onCreate builds
 * the views and registers the panel's refresh listeners. onResume then loads or creates the
 * History and lets checkWidget open any location carried by the launching intent. onPause saves
 * that history. Back presses and the activity results for widget and bookmark requests navigate
 * through the same panel and history, so the panel's listeners must be in place before onResume
 * runs.
 */
package com.zalvonex.files;

import android.Manifest.permission;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.SlidingPaneLayout;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.Toast;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.zalvonex.Ads;
import com.zalvonex.android.Analytics;
import com.zalvonex.android.billing.BillingItem;
import com.zalvonex.android.billing.BillingService;
import com.zalvonex.android.core.Check;
import com.zalvonex.android.core.Languages;
import com.zalvonex.android.core.Threads;
import com.zalvonex.files.billing.BillingServices;
import com.zalvonex.files.billing.FilesBillingItems;
import com.zalvonex.files.bookmark.BookmarkFragment;
import com.zalvonex.files.dialog.FilesDialogs;
import com.zalvonex.files.dialog.PleaseDialog;
import com.zalvonex.files.dialog.UpdatedDialog;
import com.zalvonex.files.menu.MainMenu;
import com.zalvonex.files.menu.OptionsMenu;
import com.zalvonex.files.operation.Operations;
import com.zalvonex.files.panel.BookmarkRefreshListener;
import com.zalvonex.files.panel.FilesActivityRefreshListener;
import com.zalvonex.files.panel.NavigationBarRefreshListener;
import com.zalvonex.files.panel.Panel;
import com.zalvonex.files.selection.SelectionMode;
import com.zalvonex.files.settings.DisplayType;
import com.zalvonex.files.settings.Settings;
import com.zalvonex.files.utils.Toasts;
import com.zalvonex.files.utils.UI;
import com.zalvonex.files.utils.Version;
import com.zalvonex.files.widget.Widgets;
import com.zalvonex.vfs.Location;
import com.zalvonex.vfs.Locations;
import com.zalvonex.vfs.dropbox.Dropbox;
import com.zalvonex.vfs.exception.DropboxUnlinkedException;
import com.zalvonex.vfs.exception.LocationException;
import com.zalvonex.vfs.search.SearchLocation;

import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicBoolean;

public class FilesActivity extends FragmentActivity implements ActivityCompat.OnRequestPermissionsResultCallback {

    /**
     * Request code for the storage permission prompt in onCreate; onRequestPermissionsResult
     * compares against it.
     */
    private static final int PERMISSION_WRITE_EXTERNAL_STORAGE = 100;

    private final FilesDialogs dialogs = new FilesDialogs();

    /**
     * Set in onCreate; nothing else in this class reads it.
     */
    private FirebaseAnalytics firebaseAnalytics;

    /**
     * The intent whose widget location checkWidget acts on. It starts as getIntent(), is replaced
     * by onNewIntent, and is cleared once its location has been read.
     */
    private Intent intent;

    private ContentView contentView;

    private NavigationBar navigationBar;

    /**
     * Set by each onResume and handed back for unregistering in onPause.
     */
    private BroadcastReceiver mountBroadcastReceiver;

    /**
     * Captured in onCreateOptionsMenu so the billing callbacks and getMenu can reach it; it is
     * null until the options menu is first created.
     */
    private Menu menu;

    /**
     * Set only when the main menu (not the selection menu) is built.
     */
    private MenuItem displayTypeMenuItem;

    /**
     * Loaded in onResume and saved in onPause and after opening a bookmark; the getter returns
     * null before the first resume.
     */
    private History history;

    /**
     * Created with the activity itself, so the same panel exists before onCreate wires the views
     * and listeners to it.
     */
    private final Panel panel = new Panel(this);

    private final Ads ads = new Ads();

    /**
     * Starts false. Billing callbacks set or clear it, and isAdFree reads it.
     */
    private final AtomicBoolean adfree = new AtomicBoolean(false);

    private final BillingService billingService;

    /**
     * The billing service is built here, before onCreate, so the listeners are attached before
     * billingService.onCreate starts it.
     */
    public FilesActivity() {
        billingService = BillingServices.create(this, new FilesBillingItems());
        billingService.setPurchaseListener(new BillingService.PurchaseListener() {

            @Override
            public void onSuccess(BillingItem billingItem) {
                // A successful purchase sets the flag only when it is the ad-free item; any other
                // item leaves the flag as it was.
                Check.notNull(billingItem);
                if (billingItem.getId() == FilesBillingItems.ADFREE.getId()) {
                    adfree.set(true);
                }
                // Whatever the outcome, the menu is redrawn and ads are set up again, so both
                // reflect the current flag.
                MainMenu.update(FilesActivity.this, menu);
                ads.onCreate(FilesActivity.this);
            }

            @Override
            public void onError() {
                // A purchase error always clears the flag, even if an earlier inventory query had
                // set it.
                adfree.set(false);
                MainMenu.update(FilesActivity.this, menu);
                ads.onCreate(FilesActivity.this);
            }
        });
        billingService.setInventoryListener(new BillingService.InventoryListener() {

            @Override
            public void onSuccess(List<BillingItem> billingItems) {
                Check.notNull(billingItems);
                // The flag is set if any owned item matches the ad-free id. When none does, the
                // loop leaves the flag unchanged.
                for (int i = 0; i < billingItems.size(); i++) {
                    if (billingItems.get(i).getId() == FilesBillingItems.ADFREE.getId()) {
                        adfree.set(true);
                    }
                }
                MainMenu.update(FilesActivity.this, menu);
                ads.onCreate(FilesActivity.this);
            }

            @Override
            public void onError() {
                // An inventory error clears the flag, like a purchase error.
                adfree.set(false);
                MainMenu.update(FilesActivity.this, menu);
                ads.onCreate(FilesActivity.this);
            }
        });
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The permission request is asynchronous; the rest of the setup goes on without waiting
        // for the user's answer.
        if (ContextCompat.checkSelfPermission(FilesActivity.this, permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this,
                    new String[] {permission.WRITE_EXTERNAL_STORAGE},
                    PERMISSION_WRITE_EXTERNAL_STORAGE);
        }
        Log.info("Configuration: %s, versionName: %s", "googleAds", Version.getAppVersionName(this));
        billingService.onCreate();
        firebaseAnalytics = FirebaseAnalytics.getInstance(this);
        intent = getIntent();
        if (!Languages.isSupported(this)) {
            Languages.setDefault(this);
        }
        // Passing false writes the settings defaults only for preferences that have never been
        // set, so user choices are kept.
        PreferenceManager.setDefaultValues(this, R.xml.settings, false);
        Device.onActivityCreate(this, R.layout.activity_files);
        NotificationIcon.update(this);
        contentView = (ContentView) findViewById(R.id.content);
        // The panel is attached to the content view before the navigation bar is initialised with
        // that view.
        contentView.setPanel(panel);
        FragmentManager fragmentManager = getSupportFragmentManager();
        ContentFragment contentFragment = (ContentFragment) fragmentManager.findFragmentById(R.id.content_fragment);
        navigationBar = contentFragment.getNavigationBar();
        navigationBar.initialize(this, contentView);
        BookmarkFragment bookmarkFragment = (BookmarkFragment) fragmentManager.findFragmentById(R.id.bookmarkFragment);
        // These three listeners are notified on each panel refresh, so this activity, the bookmark
        // pane and the navigation bar update together. They must be registered before onResume
        // triggers the first refresh or chdir.
        panel.addRefreshListener(new FilesActivityRefreshListener(this));
        panel.addRefreshListener(new BookmarkRefreshListener(bookmarkFragment));
        panel.addRefreshListener(new NavigationBarRefreshListener(this, navigationBar));
        ads.onCreate(this);
        SlidingPaneLayout slidingPane = (SlidingPaneLayout) findViewById(R.id.sliding_pane);
        // The slider moves the left pane 100 pixels of parallax, and the fade is transparent so
        // the content is not dimmed.
        int parallaxDistance = 100;
        slidingPane.setParallaxDistance(parallaxDistance);
        slidingPane.setSliderFadeColor(Color.TRANSPARENT);
        // At most one of the two dialogs appears per creation. The other dialog is offered only
        // when the update dialog was not shown.
        if (!UpdatedDialog.showIfNecessary(this)) {
            PleaseDialog.showIfNeeded(this);
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Each time the screen becomes visible, the back-to-quit toast is reset, so a fresh double
        // press is needed to exit.
        navigationBar.resetQuitToast();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        // Only the field is replaced, not getIntent(), and checkWidget reads that field on the
        // following onResume.
        this.intent = intent;
    }

    @Override
    protected void onResume() {
        super.onResume();
        Dropbox.setAccessTokenIfAny(this);
        SharedPreferences sharedPreferences = getPreferences(Context.MODE_PRIVATE);
        // A selection saved in the activity preferences is restored by starting a new selection
        // mode.
        if (contentView.hasState(sharedPreferences)) {
            SelectionMode selectionMode = SelectionMode.create(contentView, this);
            selectionMode.start();
        }
        // Registered here and unregistered in onPause, so mount events reach the panel only while
        // the screen is resumed.
        mountBroadcastReceiver = MountBroadcastReceiver.register(this, panel);
        DisplayType.updateView(this);
        // When launched to configure a widget, a help toast is shown, and the result is cancelled
        // unless something later sets another one.
        if (Widgets.isWidgetConfiguration(this)) {
            Toasts.showWidgetPickerHelp(this);
            setResult(RESULT_CANCELED);
        }
        history = History.load(this);
        // If loading fails or there is no valid stored history, a single-entry history at the
        // default folder is used instead.
        if (history == null) {
            history = History.createDefault(this);
        }
        // Stored only after the history has been loaded, so the load can tell a stale history.
        LastResume.update(sharedPreferences);
        // Runs after the history exists, so the chdir or refresh it triggers can record into it.
        checkWidget();
        Analytics.onResume("Files");
    }

    public BillingService getBillingService() {
        return billingService;
    }

    public boolean isAdFree() {
        return adfree.get();
    }

    private void checkWidget() {
        Location location;
        try {
            // A LocationException shows a toast, and an unlinked Dropbox account is ignored.
            // Either way the method returns with no refresh and the intent kept.
            location = Widgets.getLocation(this, intent);
            // The widget's location is acted on once, not again on every later resume.
            intent = null;
        } catch (LocationException e) {
            UI.showToast(this, e);
            return;
        } catch (DropboxUnlinkedException e) {
            return;
        }
        // With no widget location, the current folder is only refreshed.
        if (location == null) {
            panel.refresh();
            return;
        }
        if (!location.exists() || !location.isReadable()) {
            panel.refresh();
            return;
        }
        // A folder is opened at scroll position 0. A file is opened and the activity finishes, so
        // only the file's viewer remains. A location that is neither is treated like a missing
        // one.
        if (location.isDirectory()) {
            panel.chdir(location, 0);
        } else if (location.isFile()) {
            Operations.open(location, this);
            finish();
        } else {
            panel.refresh();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // History can be null here if no default history could be created in onResume.
        if (history != null) {
            history.save(this);
        }
        MountBroadcastReceiver.unregister(this, mountBroadcastReceiver);
    }

    @Override
    protected void onDestroy() {
        // Ads and billing are released before the superclass tears the activity down.
        ads.onDestroy();
        billingService.onDestroy();
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        // Back is handled in this order: leave selection mode; use the platform default when back
        // is not set to navigate; step back while history is not at its first entry, or when there
        // is no history; otherwise exit or warn.
        if (contentView.isInSelectionMode()) {
            contentView.finishSelectionMode();
            return;
        }
        if (!Settings.isBackButtonUsedAsNavigation(this)) {
            super.onBackPressed();
            return;
        }
        if (history == null || !history.isFirst()) {
            navigateBack();
            return;
        }
        // At the first entry, back exits straight away when the navigation bar reports no toast is
        // needed. Otherwise it only shows the press-again toast.
        if (!navigationBar.shouldShowQuitToast()) {
            super.onBackPressed();
            return;
        }
        Toast.makeText(this, R.string.toast_press_back_once_more_to_quit, Toast.LENGTH_SHORT).show();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only a MENU key press on a device that uses the custom menu is handled here; every other
        // key goes to the superclass.
        if (keyCode != KeyEvent.KEYCODE_MENU) {
            return super.onKeyDown(keyCode, event);
        }
        if (event.getAction() != KeyEvent.ACTION_DOWN) {
            return super.onKeyDown(keyCode, event);
        }
        if (!Device.useCustomMenu(this)) {
            return super.onKeyDown(keyCode, event);
        }
        // The custom dialog mirrors the options menu: the selection menu while items are selected,
        // the main menu otherwise. Returning true consumes the key.
        if (contentView.isInSelectionMode()) {
            showDialog(R.id.dialog_custom_selection_menu);
        } else {
            showDialog(R.id.dialog_custom_main_menu);
        }
        return true;
    }

    public Menu getMenu() {
        return menu;
    }

    public ContentView getContentView() {
        return contentView;
    }

    public NavigationBar getNavigationBar() {
        return navigationBar;
    }

    public Panel getPanel() {
        return panel;
    }

    public History getHistory() {
        return history;
    }

    public MenuItem getDisplayTypeMenuItem() {
        return displayTypeMenuItem;
    }

    @Override
    public boolean onCreateOptionsMenu(final Menu menu) {
        this.menu = menu;
        // In selection mode the selection builds its own menu and displayTypeMenuItem keeps its
        // old value. Otherwise the main menu is built and the display-type item is looked up
        // before the first update.
        if (contentView.isInSelectionMode()) {
            SelectionMode selectionMode = contentView.getSelectionMode();
            selectionMode.onCreateOptionsMenu();
        } else {
            MainMenu.create(this, menu);
            displayTypeMenuItem = menu.findItem(R.id.menu_display_type);
            MainMenu.update(this, menu);
        }
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {
        final int id = item.getItemId();
        try {
            // Every selection is reported as handled, even when the action throws. The exception
            // is only logged and sent to analytics.
            OptionsMenu.onItemSelected(this, id);
            return true;
        } catch (Exception e) {
            Log.error("Got Exception while executing a menu item.", e);
            Analytics.onException(e);
            return true;
        }
    }

    @Override
    protected Dialog onCreateDialog(int id) {
        try {
            // Returns null when creating the dialog throws, after logging the error.
            return dialogs.onCreateDialog(this, id);
        } catch (Exception e) {
            Log.error("Could not create a dialog.", e);
            return null;
        }
    }

    @Override
    protected void onPrepareDialog(int id, Dialog dialog, Bundle args) {
        try {
            // Errors while preparing a dialog are logged and the dialog is shown as it is.
            dialogs.onPrepareDialog(this, id, dialog, args);
        } catch (Exception e) {
            Log.error("Could not prepare a dialog.", e);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Every path of this branch returns, so the billing service never receives this request.
        if (requestCode == RequestCodes.REQUEST_WIDGET_OPEN) {
            try {
                Location location = Widgets.getLocation(this, intent);
                if (location == null) {
                    return;
                }
                if (history == null) {
                    return;
                }
                // If the widget points at the folder currently shown, the panel navigates back
                // with scroll 0 before the activity finishes. In every case where a location and
                // history exist, the activity finishes.
                if (location.same(history.getCurrentLocation())) {
                    panel.navigateBack(0);
                }
                finish();
                return;
            } catch (LocationException e) {
                UI.showToast(this, e);
                return;
            } catch (DropboxUnlinkedException e) {
                return;
            }
        }
        // Only a chosen bookmark is handled. A cancelled chooser skips this block and goes
        // straight to billing.
        if (requestCode == RequestCodes.REQUEST_BOOKMARK_CHOOSE && resultCode == RequestCodes.RESULT_BOOKMARK_CHOSEN) {
            try {
                Bundle extras = data.getExtras();
                // The bookmark arrives as a marshalled location in the path extra. A missing value
                // is logged and the result is dropped.
                final String marshalledLocation = extras.getString("path");
                if (marshalledLocation == null) {
                    Log.error("Opening a bookmark: marshalled location was null");
                    return;
                }
                // The location is unmarshalled by Threads.runOnNewThread, and its returned value
                // is used below.
                Location location = Threads.runOnNewThread(new Callable<Location>() {
                    @Override
                    public Location call() throws Exception {
                        return Locations.unmarshall(marshalledLocation);
                    }
                });
                if (location == null) {
                    Log.error("Opening a bookmark: could not unmarshall a location (null)");
                    return;
                }
                // Only an existing, readable folder is opened; anything else shows the
                // cannot-open-folder toast.
                if (!location.exists() || !location.isDirectory() || !location.isReadable()) {
                    Toasts.showCannotOpenFolderToast(this, location);
                    return;
                }
                panel.chdir(location, 0);
                // After chdir, the code polls in 50 ms steps until the panel reports it is no
                // longer refreshing, and only then saves the history.
                int sleep = 50;
                while (panel.isRefreshing()) {
                    try {
                        Thread.sleep(sleep);
                    } catch (InterruptedException e) {
                    }
                }
                if (history != null) {
                    history.save(this);
                }
                Analytics.onEvent("ui_action", "widget", "widget_open");
            } catch (LocationException e) {
                UI.showToast(this, e);
                return;
            } catch (DropboxUnlinkedException e) {
                return;
            } catch (Exception e) {
                Log.error("Could not open a bookmark from the bookmark context menu.", e);
            }
        }
        // Reached for every request except the widget-open one, including bookmark results, so
        // billing sees the codes it started.
        billingService.onActivityResult(requestCode, resultCode, data);
    }

    public void setHomeFolder(Location location) {
        // A null location is ignored silently. A missing path or a non-folder shows its own toast
        // and leaves the setting unchanged.
        if (location == null) {
            return;
        }
        if (!location.exists()) {
            Toasts.showDoesNotExistToast(this, location);
            return;
        }
        if (!location.isDirectory()) {
            Toasts.showNotFolderToast(this, location);
            return;
        }
        Settings.setHomeFolder(this, location);
        String homeFolder;
        // A search location has no useful path to show, so the confirmation names it by the
        // search-results label.
        if (location instanceof SearchLocation) {
            Resources resources = getResources();
            homeFolder = resources.getString(R.string.search_results);
        } else {
            homeFolder = location.getAbsolutePath();
        }
        String text = getResources().getString(R.string.toast_set_home_folder, homeFolder);
        Toast.makeText(this, text, Toast.LENGTH_LONG).show();
    }

    public void navigateBack() {
        // The quit toast is reset so that a later back press at the first entry needs a fresh
        // confirmation. The list's first visible row is passed to panel.navigateBack.
        navigationBar.resetQuitToast();
        int position = contentView.getFirstVisiblePosition();
        panel.navigateBack(position);
    }

    public void select(Location location) {
        // Starts a new selection mode and checks the given location in it, so location must not be
        // null. The mode then counts the check.
        Check.notNull(location);
        SelectionMode selectionMode = SelectionMode.create(contentView, this);
        selectionMode.start();
        contentView.setItemChecked(location, true);
        contentView.updateSelectionMode();
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        // Returns true without changes, so the menu built in onCreateOptionsMenu is shown as it
        // is.
        return true;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        if (requestCode == PERMISSION_WRITE_EXTERNAL_STORAGE) {
            if (grantResults.length > 0) {
                int grantResult = grantResults[0];
            }
        }
    }
}
