package com.zalvonex;

import android.graphics.Color;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.zalvonex.files.FilesActivity;
import com.zalvonex.files.billing.FilesBillingItems;
import com.zalvonex.files.configuration.Configuration;

/**
 * The ad banner of the browser screen. No ad network is built in: the banner is a plain
 * placeholder strip that shows while the flavour has ads and the app is not ad-free.
 */
public class Ads {

    private TextView banner;

    /**
     * Shows or removes the banner for the current ad-free state. Called again after every billing
     * answer.
     */
    public void onCreate(FilesActivity activity) {
        boolean show = Configuration.ads() && !activity.isAdFree();
        if (show && banner == null) {
            banner = new TextView(activity);
            banner.setText("Ad");
            banner.setGravity(Gravity.CENTER);
            banner.setTextColor(Color.BLACK);
            banner.setBackgroundColor(0xFFFFF3B0);
            activity.addContentView(banner, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
        } else if (!show) {
            onDestroy();
        }
    }

    public void onDestroy() {
        if (banner != null && banner.getParent() != null) {
            ((ViewGroup) banner.getParent()).removeView(banner);
        }
        banner = null;
    }

    /**
     * Starts the purchase of the ad-free item.
     *
     * @return true if the purchase flow started.
     */
    public static boolean startRemove(FilesActivity activity) {
        return activity.getBillingService().startPurchase(FilesBillingItems.ADFREE);
    }
}
