/*
 * Sign and integrality tests for BigDecimal that reject null, plus a null-tolerant equality and a
 * one-half constant.
 */
package com.zalvonex.android.core;

import java.math.BigDecimal;
import java.math.RoundingMode;

public final class BigDecimals {
	/**
	 * Exactly 0.50 at scale 2; UNNECESSARY is valid because one divided by two is exact.
	 */
	public static final BigDecimal HALF = BigDecimal.ONE.divide(new BigDecimal(2), 2, RoundingMode.UNNECESSARY);

	private BigDecimals() {}
	
	public static boolean isInteger(BigDecimal n) {
		Check.notNull(n);
		
		if(n.signum() == 0) {
			return true;
		}
		
		if(n.scale() <= 0) {
			return true;
		}
		
		// A positive scale may hide trailing zeros: 2.500 strips to 2.5 (scale 1, not an integer),
		// while 3.00 strips to 3 (scale 0).
		return n.stripTrailingZeros().scale() <= 0;
	}
	
	public static boolean same(BigDecimal a, BigDecimal b) {
		if(a == null && b == null) {
			return true;
		}
		
		if(a == null || b == null) {
			return false;
		}
		
		// equals also compares scale, so 2.0 and 2.00 are not the same here.
		return a.equals(b);
	}
	
	public static boolean isPositive(BigDecimal n) {
		Check.notNull(n);
		
		return n.signum() > 0;
	}
	
	public static boolean isNotNegative(BigDecimal n) {
		Check.notNull(n);
		
		return n.signum() >= 0;
	}
}
