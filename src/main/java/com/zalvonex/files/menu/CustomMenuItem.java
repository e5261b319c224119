/*
 * An immutable menu row holding a caption string resource id, a menu item id and whether a tap
 * acts.
 */
package com.zalvonex.files.menu;

public class CustomMenuItem {
    public final int caption;
    public final int id;
    public final boolean enabled;

    public CustomMenuItem(int caption, int id, boolean enabled) {
        this.caption = caption;
        this.id = id;
        this.enabled = enabled;
    }
}
