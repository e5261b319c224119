package com.zalvonex.vfs.exception;

/** The Dropbox account was unlinked from the application. */
public class DropboxUnlinkedException extends RuntimeException {

    /** Java generated ID so as to enable cross-version deserialization. */
    private static final long serialVersionUID = 1;
}
