/*
 * Holds one shared Dropbox API in an atomic reference so any thread can set or read it; reads
 * return null until set.
 */
package com.zalvonex.vfs;

import com.dropbox.client2.DropboxAPI;
import com.dropbox.client2.android.AndroidAuthSession;

import java.util.concurrent.atomic.AtomicReference;

public class ApiStorage {

    private static AtomicReference<DropboxAPI<AndroidAuthSession>> dropbox = new AtomicReference<DropboxAPI<AndroidAuthSession>>();


    public static void setDropbox(DropboxAPI<AndroidAuthSession> api) {
        dropbox.set( api );
    }


    public static DropboxAPI<AndroidAuthSession> getDropbox() {
        return dropbox.get();
    }


}
