/*
 * STAND-IN for Dropbox's sign-in, which cannot be had here. On a device the Dropbox app or the
 * browser answers the sign-in that Auth.startOAuth2Authentication starts, and AuthActivity keeps
 * that answer in AuthActivity.result, where Auth.getOAuth2Token reads it. This plays that answer
 * with the given token.
 */
package com.dropbox.standin;

import android.content.Intent;

import com.dropbox.core.android.AuthActivity;

public final class DropboxSignIn {

    private DropboxSignIn() {}

    /** Answers the sign-in as signed in with the given OAuth 2 token. */
    public static void answer(String token) {
        AuthActivity.result = new Intent()
                .putExtra(AuthActivity.EXTRA_ACCESS_TOKEN, "oauth2:")
                .putExtra(AuthActivity.EXTRA_ACCESS_SECRET, token)
                .putExtra(AuthActivity.EXTRA_UID, "1");
    }
}
