/*
 * Connects to the Play billing service. When Android reports the binding, it wraps the binder as
 * IInAppBillingService, asks whether API version 3 supports in-app items for this package, and
 * reports the answer to the setup listener. The wrapped service stays available through getService
 * until a disconnect clears it.
 */
package com.zalvonex.android.billing.google;

import android.content.ComponentName;
import android.content.Context;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.RemoteException;

import com.android.vending.billing.IInAppBillingService;
import com.zalvonex.android.core.Check;
import com.zalvonex.files.Log;

class GooglePlayInAppBillingServiceConnection implements ServiceConnection {

    private final Context context;
    private SetupFinishedListener listener;
    /**
     * Set on connect and cleared on disconnect, so callers must handle null.
     */
    private IInAppBillingService service;

    interface SetupFinishedListener {
        void onSuccess();
        void onError();
    }

    GooglePlayInAppBillingServiceConnection(Context context, SetupFinishedListener listener) {
        Check.notNull(context);
        Check.notNull(listener);

        this.context = context;
        this.listener = listener;
    }

    @Override
    public void onServiceConnected(ComponentName name, IBinder service) {
        this.service = IInAppBillingService.Stub.asInterface(service);

        try {
            // Billing API version 3, in-app items; 0 means supported
            int response = this.service.isBillingSupported(3,
                    context.getPackageName(), BillingItemType.INAPP);
            // Any nonzero answer counts as unsupported.
            if (response != 0) {
                listener.onError();
                return;
            }

            listener.onSuccess();
        } catch (RemoteException e) {
            Log.error("Could not initialize the billing connection (RemoteException)", e);
            listener.onError();
        } catch (Exception e) {
            Log.error("Could not initialize the billing connection", e);
            listener.onError();
        }
    }

    @Override
    public void onServiceDisconnected(ComponentName name) {
        // Dropped here and set again only when onServiceConnected runs after a rebind.
        this.service = null;
    }

    /** Can be null for a time between onServiceDisconnected() being called and then being reconnected. */
    IInAppBillingService getService() {
        return service;
    }
}
