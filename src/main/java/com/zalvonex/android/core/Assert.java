/*
 * Runtime assertions that throw an unchecked RuntimeException when a condition fails, gated by the
 * ENABLED constant so they can be switched off as a group.
 */
package com.zalvonex.android.core;

public final class Assert {
    private Assert() {}
    
    private static final boolean ENABLED = true;

    public static void notNull(Object o, String message) {
    	// The message is validated even when assertions are disabled, so an empty message always
    	// throws IllegalArgumentException from Check.
    	Check.notEmpty(message);
    	
        if(!isEnabled()) {
        	return;
        }
    	
        if(o == null) {
            throw new RuntimeException("Assertion failed, object was null: " + message);
        }
    }
	
    public static void notEmpty(String s, String message) {
    	Check.notEmpty(message);
    	
        if(!isEnabled()) {
        	return;
        }
    	
        if(s == null || s.length() == 0) {
            throw new RuntimeException("Assertion failed, text was empty: " + message);
        }
    }
    
    public static void equals(int one, int two) {
        if(!isEnabled()) {
        	return;
        }
    	
        if(one != two) {
            throw new RuntimeException("Assertion failed, not equals, one: " + one + ", two: " + two);
        }
    }
    
    private static boolean isEnabled() {
    	return ENABLED;
    }
}
