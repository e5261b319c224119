/*
 * Runs in-app purchases against the Google Play billing service, which is bound through a
 * GooglePlayInAppBillingServiceConnection. onCreate binds the service. Once billing is reported as
 * supported, a background inventory query runs and posts the owned, verified and known items to
 * the inventory listener on the thread that started it. startPurchase fetches a buy intent, stores
 * the request code and item, and launches the Play UI. onActivityResult then matches the request
 * code, checks the returned SKU against the stored item, verifies the signature and tells the
 * purchase listener. purchaseStarted locks out repeat purchases, and the service stays null until
 * binding completes.
 */
package com.zalvonex.android.billing.google;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.IntentSender;
import android.os.Bundle;
import android.os.Handler;
import android.os.RemoteException;
import android.widget.Toast;

import com.android.vending.billing.IInAppBillingService;
import com.zalvonex.android.billing.BillingItem;
import com.zalvonex.android.billing.BillingItems;
import com.zalvonex.android.billing.BillingService;
import com.zalvonex.android.core.Check;
import com.zalvonex.android.core.Strings;
import com.zalvonex.files.Log;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;

/** Google Play billing impl. */
public class PlayBillingServiceImpl extends BillingService {

    /**
     * Passed to startIntentSenderForResult and compared in onActivityResult to recognise this
     * service's results.
     */
    private static final int REQUEST_BUY = 1;

    /** Locks the purchase flow for no longer than 3 seconds. */
    private static final long PURCHASE_LOCK_TIMEOUT_NANOS = 3L * (1000 * 1000 * 1000);

    /**
     * Setting this package on the bind intent makes it explicit, so only the billing service in
     * that package is bound.
     */
    private static final String BIND_PACKAGE = "com.android.vending";
    private static final String BIND_ACTION = "com.android.vending.billing.InAppBillingService.BIND";

    /**
     * Bundle key for the paging token from getPurchases; queryInventory passes it back to fetch
     * the next page.
     */
    private static final String INAPP_CONTINUATION_TOKEN = "INAPP_CONTINUATION_TOKEN";

    private final Activity activity;
    private final GooglePlayInAppBillingServiceConnection billingConnection;

    /**
     * Either listener may still be null when events arrive, so the fire helpers and the inventory
     * thread check before calling.
     */
    private PurchaseListener purchaseListener;
    private InventoryListener inventoryListener;

    /** There is only one request code at the moment. Hold onto it for verification upon activity result. */
    private int requestCode;

    /** When was the purchase flow started, -1 if it's not in progress. */
    private long purchaseStarted = -1;

    /** Hold onto the item while we're processing the purchase so we can verify its SKU in onActivityResult(). */
    private BillingItem item;

    /** Don't allow multiple calls to queryInventory() to run at once. */
    private boolean queryInventoryInProgress = false;

    /**
     * Only builds the connection. Nothing is bound until onCreate, so getService stays null until
     * then.
     */
    public PlayBillingServiceImpl(final Activity activity, BillingItems itemsProvider) {
        super(new PlayBillingItemFinder(itemsProvider));

        Check.notNull(activity);
        this.activity = activity;

        GooglePlayInAppBillingServiceConnection.SetupFinishedListener listener = new GooglePlayInAppBillingServiceConnection.SetupFinishedListener() {
            @Override
            public void onSuccess() {
                // Billing is supported for in-app items, so load what the user already owns.
                startQueryInventory();
            }

            @Override
            public void onError() {
                // Setup failure is only shown as a toast, and no listener is told.
                Toast.makeText(activity, "Error while setting up in-app billing", Toast.LENGTH_SHORT).show();
            }
        };

        billingConnection = new GooglePlayInAppBillingServiceConnection(activity, listener);
    }

    @Override
    public void setPurchaseListener(PurchaseListener listener) {
        Check.notNull(listener);
        this.purchaseListener = listener;
    }

    @Override
    public void setInventoryListener(InventoryListener listener) {
        Check.notNull(listener);
        this.inventoryListener = listener;
    }

    /** The lifecycle hook called by onCreate() so the implementation can perform initialization. */
    @Override
    public void onCreate() {
        try {
            Intent intent = new Intent(BIND_ACTION);
            intent.setPackage(BIND_PACKAGE);
            // BIND_AUTO_CREATE starts the service if needed. A bind failure is only logged, which
            // leaves getService null, so later purchases fail with onError.
            activity.bindService(intent, billingConnection, Context.BIND_AUTO_CREATE);
        } catch (Exception e) {
            Log.error("Could not bind the billing service", e);
        }
    }

    /** The lifecycle hook called by onDestroy so the implementation can perform any cleanup. */
    @Override
    public void onDestroy() {
        Check.notNull(this.activity);
        try {
            if (this.billingConnection != null) {
                // unbindService throws if the connection was never bound, for example after a
                // failed bind, and the catch turns that into a log entry.
                this.activity.unbindService(this.billingConnection);
            }
        } catch (Exception e) {
            Log.error("Could not unbind the billing service", e);
        }
    }

    /** The lifecycle hook called by onActivityResult. */
    @Override
    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results for other request codes are not this service's, and returning false tells the
        // caller it did not handle them.
        if (this.requestCode != requestCode) {
            return false;
        }

        // Our result has arrived, so the purchase lock is released before any early return.
        purchaseStarted = -1;

        if (data == null) {
            Log.warn("No response data: null");
            // Counted as handled, but neither listener callback fires for a missing result.
            return true;
        }

        // An absent RESPONSE_CODE extra counts as 0, the success code.
        int responseCode = BillingUtils.getResponseCode(data);
        String purchaseData = data.getStringExtra(BillingResponse.INAPP_PURCHASE_DATA);
        String dataSignature = data.getStringExtra(BillingResponse.INAPP_SIGNATURE);

        // Only an OK activity result with response 0 takes the success path; everything else drops
        // to the switch below.
        if (resultCode == Activity.RESULT_OK && responseCode == 0) {
            if (purchaseData == null || dataSignature == null) {
                Log.error("BUG: either purchaseData or dataSignature is null");
                fireOnPurchaseError();
                return true;
            }

            try {
                // Parsing the purchase JSON can throw JSONException, which is caught below as a
                // purchase error.
                Purchase purchase = new Purchase(BillingItemType.INAPP, purchaseData, dataSignature);
                String sku = purchase.getSku();
                // The returned SKU must match the item stored by startPurchase; on a mismatch the
                // result is consumed without calling either listener.
                if (!item.getGoogleSku().equals(sku)) {
                    return true;
                }

                // The key is rebuilt from the asset file on every result. An unreadable or invalid
                // key throws, and the generic catch turns that into onError.
                String base64PublicKey = BillingUtils.getPublicKey(this.activity);

                if (!BillingSecurity.verifyPurchase(base64PublicKey, purchaseData, dataSignature)) {
                    Log.error("Purchase signature verification FAILED for sku: " + sku);
                    fireOnPurchaseError();
                    return true;
                }

                // Reports the stored item rather than looking it up, since its SKU was just
                // checked against the returned one.
                fireOnPurchaseSuccess(this.item);
                return true;
            } catch (JSONException e) {
                Log.error("Failed to parse purchase data", e);
                fireOnPurchaseError();
                return true;
            } catch (Exception e) {
                Log.error("Failed to process purchase data", e);
                fireOnPurchaseError();
                return true;
            }
        }

        // Each branch, cancellation included, reaches the purchase listener as onError.
        switch (resultCode) {
            case Activity.RESULT_OK:
                fireOnPurchaseError();
                break;
            case Activity.RESULT_CANCELED:
                fireOnPurchaseError();
                break;
            default:
                fireOnPurchaseError();
                break;
        }
        return true;
    }

    /**
     * Start a purchase flow.
     *
     * @return true if the purchase was able to start, false if there was an error.
     */
    @Override
    public boolean startPurchase(BillingItem item) {
        Check.notNull(item);

        String sku = item.getGoogleSku();

        long started = this.purchaseStarted;
        // The lock lasts PURCHASE_LOCK_TIMEOUT_NANOS, which is 3 * 1,000,000,000 = 3,000,000,000
        // ns; the inner product still fits in an int before it widens to long. A call 1 s after
        // the start sees started + 3 s > now and returns false with no callback. After 3 s a new
        // flow may start even if the old one never reported back.
        if (started > 0) {
            // Purchase flow has already started within some reasonable limit, return without action
            if (started + PURCHASE_LOCK_TIMEOUT_NANOS > System.nanoTime()) {
                return false;
            }
        }

        // Null before the connection completes or after a disconnect.
        IInAppBillingService service = this.billingConnection.getService();
        if (service == null) {
            // not initialized
            Log.error("Not initialized, service is null");
            fireOnPurchaseError();
            return false;
        }

        // The lock is taken before the remote call, and every exit below that does not launch the
        // UI resets it to -1.
        this.purchaseStarted = System.nanoTime();

        try {
            // Requests API version 3 for an in-app item, with a fixed developer payload string.
            Bundle buyIntentBundle = service.getBuyIntent(3, activity.getPackageName(), sku, BillingItemType.INAPP, "payload");

            int responseCode = BillingUtils.getResponseCode(buyIntentBundle);
            // 7: the item is already owned
            if (responseCode == 7) {
                // No UI is launched for an owned item, so the lock is released and the item is
                // reported as bought.
                this.purchaseStarted = -1;
                fireOnPurchaseSuccess(item);
                return true;
            }
            if (responseCode != 0) {
                this.purchaseStarted = -1;

                Log.error("Unable to buy item, response: " + responseCode);
                fireOnPurchaseError();
                return false;
            }

            // The PendingIntent under BUY_INTENT is launched below through its IntentSender.
            PendingIntent pendingIntent = buyIntentBundle.getParcelable(BillingResponse.BUY_INTENT);

            // Both must be set before launching, since onActivityResult compares the request code
            // and the returned SKU against them.
            this.requestCode = REQUEST_BUY;
            this.item = item;

            // Start purchase flow (this brings up the Google Play UI).
            activity.startIntentSenderForResult(pendingIntent.getIntentSender(), this.requestCode,
                    new Intent(),
                    Integer.valueOf(0), Integer.valueOf(0), Integer.valueOf(0));

            // True means the Play UI was launched; the outcome arrives later in onActivityResult.
            return true;
        } catch (IntentSender.SendIntentException e) {
            this.purchaseStarted = -1;
            Log.error("Could not start the purchase flow", e);
            fireOnPurchaseError();
            return false;
        } catch (RemoteException e) {
            this.purchaseStarted = -1;
            Log.error("Could not start the purchase flow", e);
            fireOnPurchaseError();
            return false;
        } catch (Exception e) {
            // Any other failure, such as a missing buy intent, also releases the lock and reports
            // onError.
            this.purchaseStarted = -1;
            Log.error("Could not start the purchase flow", e);
            fireOnPurchaseError();
            return false;
        }
    }

    /** Query the inventory in the background. */
    @Override
    public void startQueryInventory() {
        // A request made while an earlier query is still running is dropped, not queued.
        if (queryInventoryInProgress) {
            return;
        }

        // Created on the calling thread, which therefore needs a Looper; the listener callback is
        // posted back to that thread.
        final Handler handler = new Handler();
        queryInventoryInProgress = true;

        // queryInventory makes blocking remote calls, so it runs on a new thread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    final List<BillingItem> inventory = new ArrayList<BillingItem>();
                    boolean success = queryInventory(inventory);
                    // The flag is cleared before notifying, and on failure the listener hears
                    // nothing.
                    queryInventoryInProgress = false;
                    if (!success) {
                        return;
                    }

                    if (inventoryListener != null) {
                        handler.post(new Runnable() {
                            @Override public void run() {
                                inventoryListener.onSuccess(inventory);
                            }
                        });
                    }
                } catch (Exception e) {
                    // A thrown error, including a null service, also clears the flag and is only
                    // logged.
                    queryInventoryInProgress = false;
                    Log.info("Could not query the inventory", e);
                }
            }
        }).start();
    }

    /**
     * Query for the inventory (what was already purchased).
     * @return true if verify purchase succeeded without error and the result is therefore valid.
     */
    private boolean queryInventory(List<BillingItem> inventory) throws JSONException, RemoteException {
        Check.notNull(inventory);

        // A null token asks for the first page of purchases.
        String continuationToken = null; // used for multiple inventories

        // Set to false if any of the purchase signatures failed verification, so that the
        // query reports a failure.
        boolean allSignaturesVerifySuccessfully = true;

        do {
            // Each page is a separate getPurchases call. After a disconnect getService is null,
            // and the resulting exception reaches the thread's catch.
            Bundle ownedItems = billingConnection.getService().getPurchases(
                    3,
                    activity.getPackageName(),
                    BillingItemType.INAPP,
                    continuationToken);
            int response = BillingUtils.getResponseCode(ownedItems);
            if (response != 0) {
                Log.warn("getPurchases() failed: "+ response);
                return false;
            }

            // All three lists must be present; a missing one fails the whole query and discards
            // earlier pages.
            if (!ownedItems.containsKey(BillingResponse.INAPP_ITEM_LIST)
                    || !ownedItems.containsKey(BillingResponse.INAPP_PURCHASE_DATA_LIST)
                    || !ownedItems.containsKey(BillingResponse.INAPP_SIGNATURE_LIST)) {
                Log.error("Bundle returned from getPurchases() doesn't contain required fields");
                return false;
            }

            // The three lists are read as parallel by index, and the loop runs over the size of
            // the purchase data list.
            ArrayList<String> ownedSkus = ownedItems.getStringArrayList(BillingResponse.INAPP_ITEM_LIST);
            ArrayList<String> purchaseDataList = ownedItems.getStringArrayList(BillingResponse.INAPP_PURCHASE_DATA_LIST);
            ArrayList<String> signatureList = ownedItems.getStringArrayList(BillingResponse.INAPP_SIGNATURE_LIST);

            // The key is decoded once per page and reused for each purchase on it.
            String publicKey = BillingUtils.getPublicKey(this.activity);

            for (int i = 0; i < purchaseDataList.size(); ++i) {
                String purchaseData = purchaseDataList.get(i);
                String signature = signatureList.get(i);
                String sku = ownedSkus.get(i);

                // This SKU is skipped before verification and is never added.
                if (sku.equals("android.test.purchased")) {
                    continue;
                }

                // A failed signature skips that item, but the loop goes on. The false result then
                // makes startQueryInventory drop the whole inventory, verified items included.
                if (BillingSecurity.verifyPurchase(publicKey, purchaseData, signature)) {
                    // Parsing can throw JSONException, which ends the query.
                    Purchase purchase = new Purchase(BillingItemType.INAPP, purchaseData, signature);

                    // Skip purchases without a token
                    if (Strings.isEmpty(purchase.getToken())) {
                        continue;
                    }

                    // SKUs with no matching BillingItem in the finder inherited from
                    // BillingService are left out.
                    BillingItem item = itemFinder.get(sku);
                    if (item != null) {
                        inventory.add(item);
                    }
                } else {
                    Log.warn("Purchase signature verification **FAILED**. Not adding item.");
                    allSignaturesVerifySuccessfully = false;
                }
            }

            // A missing or empty token ends the loop.
            continuationToken = ownedItems.getString(INAPP_CONTINUATION_TOKEN);
        } while (!Strings.isEmpty(continuationToken));

        return allSignaturesVerifySuccessfully;
    }

    /**
     * Listener calls run on the caller's thread, and nothing happens when no listener is set.
     */
    private void fireOnPurchaseSuccess(BillingItem item) {
        Check.notNull(item);

        if (purchaseListener != null) {
            purchaseListener.onSuccess(item);
        }
    }

    private void fireOnPurchaseError() {
        if (purchaseListener != null) {
            purchaseListener.onError();
        }
    }
}
