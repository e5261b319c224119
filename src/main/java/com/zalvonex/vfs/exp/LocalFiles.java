/*
 * Gathers static helpers that answer questions about a local path given as a string, such as
 * existence, type, permissions, times, size and listings, and perform delete, rename, move and
 * folder creation. Almost all of them are declared native, so their results come from a native
 * library through JNI and the Java side holds no state. The only method with a Java body here is
 * the hidden-name test.
 */
package com.zalvonex.vfs.exp;

public class LocalFiles {

    public static native boolean delete(String path);

    public static native boolean exists(String path);

    public static String getName(String path) {
        throw new UnsupportedOperationException("Not implemented");
    }

    public static String getParent(String path) {
        throw new UnsupportedOperationException("Not implemented");
    }

    public static native boolean getCanonicalPath(String path);

    public static native long getCreatedOn(String path);

    public static native long getModifiedOn(String path);

    public static native long getSize(String path);

    /**
     * Only the first character of the given string is tested, so it expects a bare name:
     * ".profile" gives true, "notes" gives false, and "/home/.profile" gives false because it
     * starts with '/'. An empty string returns false instead of failing in charAt.
     */
    public static boolean isHidden(String path) {
        if (path.length() == 0) {
            return false;
        }
        return path.charAt(0) == '.';
    }

    public static native boolean isExecutable(String path);

    public static native boolean isFile(String path);

    public static native boolean isFolder(String path);

    public static native boolean isReadable(String path);

    public static native boolean isWritable(String path);

    public static native String[] list(String path);

    public static native String[] list(String path, boolean includeHidden);

    public static native boolean mkdir(String path);

    public static native boolean move(String source, String target);

    public static native boolean mkdirs(String path);

    public static native boolean rename(String path, String newName);

    public static native boolean same(String path1, String path2);
}
