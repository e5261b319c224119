/*
 * These tests open the settings screens under Robolectric and check that each choice reaches the
 * rest of the app: the file listing, the grid, the text size and the action bar of the file
 * browser, the notification manager, and the About page. Most tests follow one path. They open
 * settings from a menu item, read the started intent from the activity's shadow, and build the
 * named activity from that intent. They then change preferences and press back. The FilesActivity
 * that settings start is built from the intent, and Host.idle is called before the listing or the
 * fragments are read.
 */
package com.zalvonex.files;

import static com.zalvonex.files.Host.idle;
import static com.zalvonex.files.Host.rows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.preference.CheckBoxPreference;
import android.preference.Preference;
import android.webkit.WebView;

import com.zalvonex.files.settings.AboutActivity;
import com.zalvonex.files.settings.AboutFragment;
import com.zalvonex.files.settings.PhoneSettingsActivity;
import com.zalvonex.files.settings.PreferencesFragment;
import com.zalvonex.files.settings.SettingsActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * Preference.onClick is protected, so it is called by reflection. On a CheckBoxPreference it
     * toggles the value and runs the change listener, as a tap would.
     */
    private static void click(Preference preference) {
        ReflectionHelpers.callInstanceMethod(preference, "onClick");
    }

    /**
     * The shadow of this service lists every notification the app has posted and not cancelled.
     */
    private static NotificationManager notifications() {
        return (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
    }

    @Test
    public void aSettingChangedOnThePhoneScreenTakesEffectOnReturn() throws Exception {
        File home = tmp.newFolder("home");
        // The file name starts with a dot, so it only shows once hidden files are turned on.
        new File(home, ".hidden").createNewFile();
        FilesActivity files = Host.start(home).get();
        // The listing is empty because hidden files are left out by default.
        assertEquals(List.of(), rows(files));
        // Under the default qualifiers (not xlarge), the settings menu item starts
        // PhoneSettingsActivity rather than the tabbed SettingsActivity.
        shadowOf(files).clickMenuItem(R.id.menu_settings);
        Intent started = shadowOf(files).getNextStartedActivity();
        assertEquals(PhoneSettingsActivity.class.getName(), started.getComponent().getClassName());

        PhoneSettingsActivity settings = Robolectric.buildActivity(PhoneSettingsActivity.class, started).setup().get();
        click(settings.findPreference("show_hidden_files"));
        // Going back from settings starts an activity intent, and the test reads it from the
        // shadow. A fresh FilesActivity built from it stands for the return to the browser.
        settings.onBackPressed();
        Intent back = shadowOf(settings).getNextStartedActivity();
        FilesActivity again = Robolectric.buildActivity(FilesActivity.class, back).setup().get();
        idle();
        // The new browser lists the hidden file, so the toggled preference is read when the
        // browser is built.
        assertEquals(List.of(".hidden"), rows(again));
    }

    @Test
    public void theNotificationIconFollowsItsSettingAndComesBackAfterBoot() {
        PhoneSettingsActivity settings = Robolectric.buildActivity(PhoneSettingsActivity.class).setup().get();
        CheckBoxPreference icon = (CheckBoxPreference) settings.findPreference("show_notification_icon");
        // One click turns the setting on, so it starts off.
        click(icon);
        List<Notification> shown = shadowOf(notifications()).getAllNotifications();
        assertEquals(1, shown.size());
        // The notification carries the ongoing flag.
        assertTrue((shown.get(0).flags & Notification.FLAG_ONGOING_EVENT) != 0);
        assertEquals(FilesActivity.class.getName(),
                shadowOf(shown.get(0).contentIntent).getSavedIntent().getComponent().getClassName());

        // Cancelling everything stands for a reboot. The boot receiver must post the icon again
        // from the saved setting alone.
        notifications().cancelAll();
        new BootCompletedBroadcastReceiver().onReceive(RuntimeEnvironment.getApplication(), new Intent(Intent.ACTION_BOOT_COMPLETED));
        assertEquals(1, shadowOf(notifications()).getAllNotifications().size());

        // A second click turns the setting off, and the notification goes away at once.
        click(icon);
        assertEquals(0, shadowOf(notifications()).getAllNotifications().size());
    }

    /**
     * The xlarge-land qualifiers make the settings menu item start the tabbed SettingsActivity.
     */
    @Test
    @Config(qualifiers = "xlarge-land")
    public void extraLargeScreensGetTheTabbedSettings() {
        FilesActivity files = Host.start(null).get();
        shadowOf(files).clickMenuItem(R.id.menu_settings);
        Intent started = shadowOf(files).getNextStartedActivity();
        assertEquals(SettingsActivity.class.getName(), started.getComponent().getClassName());

        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class, started).setup().get();
        idle();
        // The preferences page is the first fragment shown in the placeholder.
        assertTrue(settings.getFragmentManager().findFragmentById(R.id.placeholder) instanceof PreferencesFragment);
        android.app.ListFragment tabs = (android.app.ListFragment) settings.getFragmentManager().findFragmentById(R.id.settings_tabs);
        // Position 1 is the second tab. Clicking it replaces the placeholder fragment with the
        // About page, after idle runs the fragment transaction.
        tabs.getListView().performItemClick(null, 1, 1);
        idle();
        assertTrue(settings.getFragmentManager().findFragmentById(R.id.placeholder) instanceof AboutFragment);
    }

    @Test
    @Config(qualifiers = "xlarge-land")
    public void gridWidthTextSizeAndPhoneLayoutTakeEffectOnReturn() throws Exception {
        File home = tmp.newFolder("home");
        new File(home, "a.txt").createNewFile();
        Host.start(home);
        // Built with no intent, the tabbed settings open on the preferences page.
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        idle();
        PreferencesFragment preferences = (PreferencesFragment) settings.getFragmentManager().findFragmentById(R.id.placeholder);
        ((android.preference.ListPreference) preferences.findPreference("grid_column_width")).setValue("wide");
        ((android.preference.ListPreference) preferences.findPreference("text_size")).setValue("22");
        // The phone-layout setting is toggled like a tap, while the two list values above are set
        // directly.
        click(preferences.findPreference("use_phone_layout"));
        settings.onBackPressed();

        FilesActivity files = Robolectric.buildActivity(FilesActivity.class, shadowOf(settings).getNextStartedActivity()).setup().get();
        idle();
        android.util.DisplayMetrics metrics = files.getResources().getDisplayMetrics();
        android.widget.GridView grid = (android.widget.GridView) files.getContentView().getChildAt(0);
        // "wide" means 200 dp, rounded to pixels. At density 1.5, for example, 200 × 1.5 + 0.5 =
        // 300.5, which truncates to 300.
        assertEquals((int) (200 * metrics.density + 0.5f), grid.getRequestedColumnWidth());
        android.widget.TextView name = (android.widget.TextView) grid.getAdapter().getView(0, null, grid).findViewById(R.id.filename);
        // Text size "22" is in scaled pixels, so the filename view gets 22 × scaledDensity pixels,
        // within 0.01.
        assertEquals(22 * metrics.scaledDensity, name.getTextSize(), 0.01f);
        // With the phone layout on, the browser has no action bar, even on this xlarge-land
        // screen.
        org.junit.Assert.assertNull(files.getActionBar());
    }

    @Test
    public void aboutShowsItsPageAndThePrivacyPolicyOpensInABrowser() {
        AboutActivity about = Robolectric.buildActivity(AboutActivity.class).setup().get();
        assertEquals("http://appmaker.example/files-about.html",
                shadowOf((WebView) about.findViewById(R.id.webView)).getLastLoadedUrl());
        WebView page = (WebView) about.findViewById(R.id.webView);
        // While activity checks are on, startActivity calls are checked against activities that
        // can resolve them. The assertion is that the WebView client claims the mailto URL instead
        // of letting the page load it.
        shadowOf(about.getApplication()).checkActivities(true);
        assertTrue(shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, "mailto:someone@vendor.example"));
        // Checks are turned off again, so later starts in this test are not checked.
        shadowOf(about.getApplication()).checkActivities(false);

        PhoneSettingsActivity settings = Robolectric.buildActivity(PhoneSettingsActivity.class).setup().get();
        // The privacy policy opens as an ACTION_VIEW intent with the policy URL, so a browser
        // handles it.
        shadowOf(settings).clickMenuItem(R.id.menu_privacy_policy);
        Intent browser = shadowOf(settings).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals("https://vendor.example/privacy/file-manager.html", browser.getDataString());
    }

    @Test
    @Config(qualifiers = "xlarge-land")
    public void feedbackOpensItsPageAndRescanReportsItsResult() {
        FilesActivity files = Host.start(null).get();
        shadowOf(files).clickMenuItem(R.id.menu_feedback);
        Intent browser = shadowOf(files).getNextStartedActivity();
        assertEquals("http://vendor.example/files", browser.getDataString());

        // Only the toast that reports the rescan has started is checked, not the scan itself.
        shadowOf(files).clickMenuItem(R.id.menu_rescan_media);
        assertEquals(files.getString(R.string.toast_rescan_started), ShadowToast.getTextOfLatestToast());
    }
}
