package com.zalvonex.vfs.exp;

import com.zalvonex.android.core.Check;

import java.util.Arrays;

/** A capability is an operation that a file system may or may not support. */
public class Capabilities {

    /** Indicates whether objects can be deleted or not. */
    public static final int DELETE = 0;

    /** Indicates whether objects can be renamed (not move) or not. */
    public static final int RENAME = 1;

    /** Indicates whether objects can be created or not. */
    public static final int MKDIR = 2;

    /** Indicates whether an {@code InputStream} can be requested or not. */
    public static final int INPUT_STREAM = 3;

    /** Indicates whether an {@code OutputStream} can be requested or not. */
    public static final int OUTPUT_STREAM = 4;

    /** Indicates whether local or intra-file system copy is supported. */
    public static final int LOCAL_COPY = 5;

    /** Indicates whether local or intra-file system move is supported. */
    public static final int LOCAL_MOVE = 6;

    /**
     * Indicates whether the file system supports storing the time a file was created or not on all objects.
     * 
     * @see #MODIFIED_ON
     */
    public static final int CREATED_ON = 7;

    /**
     * Indicates whether the file system supports storing of the last modification time for all objects.
     * 
     * @see #CREATED_ON
     */
    public static final int MODIFIED_ON = 8;

    /** Indicates whether the file system supports determining the size of its root. */
    public static final int TOTAL_SIZE = 9;

    /** Indicates whether the file system supports a search query. */
    public static final int SEARCH = 10;

    /** Indicates whether the file system supports sharing objects. */
    public static final int SHARING = 11;

    /** One higher than the capability with the largest value. */
    private static final int COUNT = SHARING + 1;

    /** The capability flags. */
    private final boolean[] flags;

    /** Instantiates a new capabilities object with all capabilities disabled. */
    protected Capabilities() {
        // One slot per capability constant, indices 0 to 11. A new constant must stay below COUNT,
        // or set and get will refuse it.
        flags = new boolean[COUNT];
        Arrays.fill(flags, false);
    }

    /**
     * Enables or disables the given capability.
     * 
     * @param capability
     *            one of the capability constants
     * @param enabled
     *            {@code true} to enable the capability or {@code false} to disable it
     */
    protected void set(final int capability, final boolean enabled) {
        // Protected, so only subclasses decide which capabilities are on. Every flag starts off
        // until a subclass sets it.
        checkCapability(capability);
        flags[capability] = enabled;
    }

    /**
     * Checks whether the given capability is enabled or disabled.
     * 
     * @param capability
     *            one of the capability constants
     * @return Whether the given capability is enabled or disabled
     */
    public boolean get(final int capability) {
        checkCapability(capability);
        return flags[capability];
    }

    /**
     * Checks whether the requested capability is within the range of valid values or not.
     * 
     * @param capability
     *            the capability to check
     */
    private void checkCapability(final int capability) {
        // Keeps the index inside the flags array, 0 to COUNT - 1, so a negative or too large value
        // never reaches the array access.
        Check.within(flags, capability);
    }
}
