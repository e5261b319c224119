/*
 * Base for panel refresh listeners: every callback is an empty default, so a subclass overrides
 * only the events it needs.
 */
package com.zalvonex.files.panel;

import com.zalvonex.files.History;
import com.zalvonex.vfs.Location;

public abstract class PanelListener {

    /**
     * Error codes start at 1; Panel rejects non-positive codes.
     */
    public static final int ERROR_DOES_NOT_EXIST = 1;

    public static final int ERROR_NOT_DIRECTORY = 2;

    public static final int ERROR_CANNOT_ACCESS = 3;

    public static final int ERROR_OTHER = 4;

    public void onStarted(int operation) {}

    public void onSuccess(Location path, Location[] content, History history, int operation) {}

    public void onCancelled(Location path, History history) {}

    public void onError(Location path, History history, int errorCode) {}

}
