/*
 * Robolectric tests of how the main activity handles in-app billing and its launch dialogs. Each
 * test builds the activity through Host.start with a temporary root folder, a main intent and a
 * billing service object. It then reads the ad state in three ways: isAdFree, whether the
 * remove-ads menu item exists, and how many children the content view has. The dialog tests first
 * write counters into the app's shared preferences, because the start reads them to decide which
 * dialog to show.
 */
package com.zalvonex.files;

import static com.zalvonex.files.Host.dialog;
import static com.zalvonex.files.Host.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.ViewGroup;

import com.android.vending.billing.UnpaidBillingService;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.concurrent.atomic.AtomicInteger;

/**
 * The xlarge-land qualifiers select the large landscape resources for every test in this class.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "xlarge-land")
public class BillingTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /** The unpaid stand-in, counting the inventory queries it answers. */
    static class CountingBilling extends UnpaidBillingService {
        /**
         * Atomic, so a query answered off the main thread still counts; the inventory test expects
         * exactly one query per start.
         */
        final AtomicInteger purchaseQueries = new AtomicInteger();

        @Override
        public Bundle getPurchases(int apiVersion, String packageName, String type, String continuationToken) {
            // Counts first and then delegates, so the answer itself stays the parent's.
            purchaseQueries.incrementAndGet();
            return super.getPurchases(apiVersion, packageName, type, continuationToken);
        }
    }

    /** Test only: Play answers that the ad-free item is already owned. */
    static class PaidBilling extends UnpaidBillingService {
        @Override
        public Bundle getBuyIntent(int apiVersion, String packageName, String sku, String type, String payload) {
            // The bundle carries only the response code; isAdFree turning true in the test below
            // shows that the app accepts this code with no other fields.
            Bundle bundle = new Bundle();
            bundle.putInt("RESPONSE_CODE", 7);
            return bundle;
        }
    }

    /**
     * Returns the activity behind the controller that Host.start hands back.
     */
    private FilesActivity start(UnpaidBillingService billing) throws Exception {
        return Host.start(tmp.getRoot(), new Intent(Intent.ACTION_MAIN), billing).get();
    }

    /**
     * The tests read 2 children while ads show and 1 once the app is ad-free.
     */
    private static int contentChildren(FilesActivity activity) {
        return ((ViewGroup) activity.findViewById(android.R.id.content)).getChildCount();
    }

    @Test
    public void theInventoryIsQueriedAtStartAndTheAppStaysWithAds() throws Exception {
        CountingBilling billing = new CountingBilling();
        FilesActivity activity = start(billing);

        // Exactly one inventory query per start; a second query on any start path would break
        // this.
        assertEquals(1, billing.purchaseQueries.get());
        assertFalse(activity.isAdFree());
        assertNotNull(activity.getMenu().findItem(R.id.menu_remove_ads));
        assertEquals(2, contentChildren(activity));
    }

    @Test
    public void removeAdsComesBackUnpaid() throws Exception {
        FilesActivity activity = start(new UnpaidBillingService());
        // The click runs the purchase flow, and idle lets it finish; the parent service's answers
        // leave the ads, the menu item and both content children in place.
        shadowOf(activity).clickMenuItem(R.id.menu_remove_ads);
        idle();

        assertFalse(activity.isAdFree());
        assertNotNull(activity.getMenu().findItem(R.id.menu_remove_ads));
        assertEquals(2, contentChildren(activity));
    }

    @Test
    public void anOwnedItemTurnsTheAppAdFree() throws Exception {
        // The same click as above, but the owned-item answer removes the menu item and drops the
        // content view to one child.
        FilesActivity activity = start(new PaidBilling());
        shadowOf(activity).clickMenuItem(R.id.menu_remove_ads);
        idle();

        assertTrue(activity.isAdFree());
        assertNull(activity.getMenu().findItem(R.id.menu_remove_ads));
        assertEquals(1, contentChildren(activity));
    }

    @Test
    public void theUpdatedDialogShowsOnceAfterAVersionChange() throws Exception {
        // Storing version 22 makes this start count as an update, so the updated dialog is the
        // first one shown.
        RuntimeEnvironment.getApplication().getSharedPreferences("com.zalvonex.files.version", Context.MODE_PRIVATE)
                .edit().putInt("version", 22).commit();
        FilesActivity activity = start(new UnpaidBillingService());
        assertEquals(activity.getString(R.string.dialog_updated_title),
                shadowOf(dialog()).getTitle().toString());
        android.app.AlertDialog updated = dialog();
        // The more link opens the update notes, and the neutral button then opens the store page
        // of the ad-free package.
        updated.findViewById(R.id.afterUpdatedMore).performClick();
        assertEquals("http://updates.example/notes", shadowOf(activity).getNextStartedActivity().getDataString());
        updated.getButton(android.app.AlertDialog.BUTTON_NEUTRAL).performClick();
        idle();
        assertEquals("market://details?id=com.zalvonex.files.adfree",
                shadowOf(activity).getNextStartedActivity().getDataString());

        // Resetting clears the recorded dialogs, so the null check sees only the second start's
        // dialogs; the first start must have stored the new version, or the dialog would show
        // again.
        org.robolectric.shadows.ShadowDialog.reset();
        start(new UnpaidBillingService());
        assertNull(org.robolectric.shadows.ShadowDialog.getLatestDialog());
    }

    @Test
    public void thePleaseDialogShowsOnTheTenthLaunchAndOpensTheStore() throws Exception {
        // A stored count of 9 makes this start the tenth launch, the one the please dialog waits
        // for.
        RuntimeEnvironment.getApplication().getSharedPreferences("com.zalvonex.files.resume", Context.MODE_PRIVATE)
                .edit().putInt(RESUME_KEY, 9).commit();
        FilesActivity activity = start(new UnpaidBillingService());
        dialog().getButton(android.app.AlertDialog.BUTTON_POSITIVE).performClick();
        idle();

        Intent store = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("market", store.getData().getScheme());
    }

    @Test
    public void theThirtiethLaunchAsksToBuyTheAdFreeVersion() throws Exception {
        // A count of 29 likewise makes this start the thirtieth launch, where the dialog text
        // switches to the buy request.
        RuntimeEnvironment.getApplication().getSharedPreferences("com.zalvonex.files.resume", Context.MODE_PRIVATE)
                .edit().putInt(RESUME_KEY, 29).commit();
        FilesActivity activity = start(new UnpaidBillingService());
        assertEquals(activity.getString(R.string.dialog_please_buy_one),
                ((android.widget.TextView) dialog().findViewById(R.id.text)).getText().toString());
        dialog().getButton(android.app.AlertDialog.BUTTON_POSITIVE).performClick();
        idle();

        assertEquals("market://details?id=com.zalvonex.files.adfree", shadowOf(activity).getNextStartedActivity().getDataString());
    }

    /**
     * The key both launch-count tests write into the resume preferences file.
     */
    private static final String RESUME_KEY = "resumeCount";
}
