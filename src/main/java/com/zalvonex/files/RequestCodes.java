/*
 * Integer request and result codes; bookmark choose and bookmark chosen share 123.
 */
package com.zalvonex.files;

public final class RequestCodes {

    public static final int RESULT_BOOKMARK_CHOSEN = 123;
    public static final int REQUEST_BOOKMARK_CHOOSE = 123;

    public static final int REQUEST_WIDGET_OPEN = 125;

    private RequestCodes() {
    }
}
