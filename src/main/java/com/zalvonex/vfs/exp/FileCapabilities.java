/*
 * Enables only the delete and rename capabilities; all others stay off.
 */
package com.zalvonex.vfs.exp;

public class FileCapabilities extends Capabilities {
    
    public FileCapabilities() {
        set(DELETE, true);
        set(RENAME, true);
    }
}
