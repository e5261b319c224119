package com.zalvonex.vfs.dropbox;

import com.dropbox.core.http.HttpRequestor;
import com.dropbox.core.http.StandardHttpRequestor;

import java.io.IOException;
import java.net.URL;

/**
 * Sends the SDK's requests to another server than Dropbox's: each URL keeps its path and query
 * and gets the scheme, host and port of the given base address.
 */
class ServerRequestor extends HttpRequestor {

    private final String base;
    private final HttpRequestor requestor = StandardHttpRequestor.INSTANCE;

    ServerRequestor(String base) {
        this.base = base.endsWith("/") ? base.substring(0, base.length() - 1) : base;
    }

    private String redirect(String url) throws IOException {
        return base + new URL(url).getFile();
    }

    @Override
    public Response doGet(String url, Iterable<Header> headers) throws IOException {
        return requestor.doGet(redirect(url), headers);
    }

    @Override
    public Uploader startPost(String url, Iterable<Header> headers) throws IOException {
        return requestor.startPost(redirect(url), headers);
    }

    @Override
    public Uploader startPut(String url, Iterable<Header> headers) throws IOException {
        return requestor.startPut(redirect(url), headers);
    }
}
