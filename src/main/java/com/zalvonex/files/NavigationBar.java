/*
 * A navigation bar that inflates either a wide or a compact layout. Callers set the path text, the
 * info text, the file-system icon and whether back, forward and up are enabled. initialize must
 * run before clicks do anything: it wires the buttons to send the list's first visible position
 * from ContentView to the activity's panel, or to open home or the menu. The bar also holds a
 * one-shot flag that tells callers whether a quit toast should be shown. Back, forward and
 * resetQuitToast clear that flag.
 */
package com.zalvonex.files;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalvonex.android.core.Check;
import com.zalvonex.android.core.Views;
import com.zalvonex.files.menu.OptionsMenu;
import com.zalvonex.vfs.Location;
import com.zalvonex.vfs.dropbox.DropboxLocation;
import com.zalvonex.vfs.local.LocalLocation;
import com.zalvonex.vfs.root.RootLocation;
import com.zalvonex.vfs.search.SearchLocation;

import java.util.concurrent.atomic.AtomicBoolean;

public class NavigationBar extends FrameLayout {

    /**
     * Atomic so that shouldShowQuitToast can test and set it in one step.
     */
    private final AtomicBoolean quitToastShown = new AtomicBoolean(false);

    private final View backButton;
    private final View forwardButton;
    private final View upButton;
    private final View homeButton;
    private final View menuButton;
    private final ImageView fileSystemIcon;
    private final TextView pathView;
    private final TextView infoView;

    /**
     * Both constructors used for layout inflation throw, so the bar cannot be declared in XML. The
     * wide-screen choice has to be made in code, through the third constructor.
     */
    public NavigationBar(Context context) {
        super(context);
        throw new UnsupportedOperationException("This class can only be instantiated from code");
    }

    public NavigationBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        throw new UnsupportedOperationException("This class can only be instantiated from code");
    }

    public NavigationBar(Context context, boolean isWideScreen) {
        super(context);

        int layout = isWideScreen ? R.layout.navigation_bar_wide : R.layout.navigation_bar_compact;
        // View.inflate attaches the chosen layout directly to this frame as its child.
        this.inflate(context, layout, this);

        backButton = findViewById(R.id.navigation_back_button);
        forwardButton = findViewById(R.id.navigation_forward_button);
        upButton = findViewById(R.id.navigation_up_button);
        // Only the compact layout has home and menu buttons. On wide screens both fields stay
        // null, and initialize checks for that before adding listeners.
        homeButton = isWideScreen ? null : findViewById(R.id.home_button);
        menuButton = isWideScreen ? null : findViewById(R.id.menu_button);
        fileSystemIcon = (ImageView)findViewById(R.id.file_system_icon);
        pathView = (TextView)findViewById(R.id.path_text);
        infoView = (TextView)findViewById(R.id.info_text);

        View container = findViewById(R.id.info_container);
        Views.fixBackgroundRepeat(container);
    }

    @Override
    public void invalidate() {
        super.invalidate();

        // Child buttons are invalidated together with the bar. On wide screens homeButton and
        // menuButton are passed here as null.
        Views.safeInvalidate(backButton);
        Views.safeInvalidate(forwardButton);
        Views.safeInvalidate(upButton);
        Views.safeInvalidate(homeButton);
        Views.safeInvalidate(menuButton);
    }

    public void resetQuitToast() {
        quitToastShown.set(false);
    }

    /**
     * Returns true only for the first call after the flag is cleared. For example, reset, then
     * true, then false, false, until the next reset.
     */
    public boolean shouldShowQuitToast() {
        return quitToastShown.compareAndSet(false, true);
    }


    public void setFileSystem(Class<? extends Location> location) {
        if (location == null) {
            fileSystemIcon.setVisibility(View.GONE);
        }
        else {
            fileSystemIcon.setVisibility(View.VISIBLE);
            // The test is reversed from instanceof: it is true when the given class is
            // LocalLocation or any supertype of it. Passing Location.class itself therefore takes
            // this first branch and shows the local storage icon.
            if (location.isAssignableFrom(LocalLocation.class)) {
                fileSystemIcon.setImageResource(
                        Device.isTablet(getContext()) ? R.drawable.mime_sd_tablet : R.drawable.mime_sd_phone);
            }
            else if (location.isAssignableFrom(DropboxLocation.class)) {
                fileSystemIcon.setImageResource(R.drawable.mime_dropbox);
            }
            else if (location.isAssignableFrom(SearchLocation.class)) {
                fileSystemIcon.setImageResource(
                        Device.isTablet(getContext()) ? R.drawable.mime_sd_tablet : R.drawable.mime_sd_phone);
            }
            else if (location.isAssignableFrom(RootLocation.class)) {
                fileSystemIcon.setImageResource(
                        Device.isTablet(getContext()) ? R.drawable.mime_sd_tablet : R.drawable.mime_sd_phone);
            }
            else  {
                // Any Location subclass not covered above makes this method throw, so a new
                // location type needs its own branch here.
                throw new RuntimeException("Unknown location class: " + location);
            }
        }
    }

    public void setPath(CharSequence path) {
        pathView.setText(path);
    }

    public void setInfo(CharSequence info) {
        infoView.setText(info);
    }

    public void setBackEnabled(boolean enabled) {
        backButton.setEnabled(enabled);
    }

    public void setForwardEnabled(boolean enabled) {
        forwardButton.setEnabled(enabled);
    }

    public void setUpEnabled(boolean enabled) {
        upButton.setEnabled(enabled);
    }

    public void initialize(final FilesActivity activity, final ContentView contentView) {
        Check.notNull(activity);
        Check.notNull(contentView);

        backButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // Back and forward clear the quit flag, so the next shouldShowQuitToast returns
                // true again. The up button leaves the flag unchanged.
                quitToastShown.set(false);
                // The position is read when the click happens, so the panel gets the list's scroll
                // position just before it navigates away.
                final int position = contentView.getFirstVisiblePosition();
                activity.getPanel().navigateBack(position);
            }
        });
        forwardButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                quitToastShown.set(false);
                final int position = contentView.getFirstVisiblePosition();
                activity.getPanel().navigateForward(position);
            }
        });
        upButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                final int position = contentView.getFirstVisiblePosition();
                activity.getPanel().onOneFolderUp(position);
            }
        });
        if (homeButton != null) {
            homeButton.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    OptionsMenu.onHome(activity);
                }
            });
        }
        if (menuButton != null) {
            menuButton.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    try {
                        // Device.useCustomMenu chooses between the app's own menu dialog and the
                        // platform options menu. Any exception from either is logged instead of
                        // thrown.
                        if (Device.useCustomMenu(activity)) {
                            activity.showDialog(R.id.dialog_custom_main_menu);
                        }
                        else {
                            activity.openOptionsMenu();
                        }
                    }
                    catch (Exception e) {
                        Log.error("Could not open the options menu.", e);
                    }
                }
            });
        }
    }
}
