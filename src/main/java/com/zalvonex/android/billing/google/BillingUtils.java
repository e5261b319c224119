package com.zalvonex.android.billing.google;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.zalvonex.android.core.Check;
import com.zalvonex.android.core.Strings;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

/**
 * Billing utilities for the Google implementation.
 */
public class BillingUtils {

    private static final String ENCRYPTED_PUBLIC_KEY_FILE = "google-inappbilling.pub";

    /** We don't store the public key in plain text, decode it from an encrypted version + an xor key. */
    public static String getPublicKey(Context context) {

        return Strings.xorBase64(loadEncyptedPublicKey(context), getXorKey());
    }

    /** Get the response code out of a bundle returned from the billing. */
    public static int getResponseCode(Bundle bundle) {
        Check.notNull(bundle);
        Object responseObj = bundle.get(BillingResponse.CODE);
        return convertResponseCode(responseObj);
    }

    /** Get the response code out of an intent returned from the billing. */
    public static int getResponseCode(Intent data) {
        Check.notNull(data);
        Object responseObj = data.getExtras().get(BillingResponse.CODE);
        return convertResponseCode(responseObj);
    }

    private static int convertResponseCode(Object responseObj) {
        if (responseObj == null) {
            // A missing response code means OK
            return 0;
        } else if (responseObj instanceof Integer) {
            return ((Integer) responseObj).intValue();
        } else if (responseObj instanceof Long) {
            return (int) ((Long) responseObj).longValue();
        }
        throw new RuntimeException("Unexpected type for response code: " + responseObj.getClass().getName());
    }

    private static String loadEncyptedPublicKey(Context context) {
        Check.notNull(context);

        try {
            InputStream inputStream = context.getAssets().open(ENCRYPTED_PUBLIC_KEY_FILE);
            BufferedReader reader = new BufferedReader(new InputStreamReader(inputStream));

            StringBuilder builder = new StringBuilder();
            String line;
            while ((line = reader.readLine()) != null) {
                builder.append(line);
            }

            return builder.toString();
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
    }

    private static String getXorKey() {
        StringBuilder builder = new StringBuilder();
        builder.append("g");
        builder.append("N");
        builder.append("a8");
        builder.append("i");
        builder.append("ehP");
        builder.append("o");
        builder.append("w");
        builder.append("eiH");
        builder.reverse();
        return builder.toString();
    }
}
