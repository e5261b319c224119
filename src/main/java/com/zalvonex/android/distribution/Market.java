/*
 * Integer constants for app markets, with isValid and check to test or reject a number as
 * AdNetwork does, plus getId for a lower-case text id of each market.
 */
package com.zalvonex.android.distribution;

public final class Market {
    public static final int NONE = 1;
    public static final int GOOGLE = 2;
    public static final int AMAZON = 3;
    public static final int SAMSUNG = 4;
    public static final int IWIT = 5;
	
	private Market() {}
    
    public static boolean isValid(int market) {
        return market == NONE || market == GOOGLE || market == AMAZON || market == SAMSUNG || market == IWIT;
    }
    
    public static void check(int market) {
        if (!isValid(market)) {
            throw new IllegalArgumentException("Invalid market: " + market);
        }
    }
    
    /**
     * Maps each of the five constants to a fixed lower-case id, e.g. GOOGLE (2) to "google"; any
     * other number gives "invalid" rather than an exception, unlike check.
     */
    public static String getId(int market) {
    	String id;
    	switch (market) {
		case Market.NONE:
			id = "none";
			break;
		case Market.GOOGLE:
			id = "google";
			break;
		case Market.AMAZON:
			id = "amazon";
			break;
		case Market.SAMSUNG:
			id = "samsung";
			break;
		case Market.IWIT:
			id = "iwit";
			break;
		default:
			id = "invalid";
			break;
		}
    	return id;
    }
}
