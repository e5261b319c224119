/*
 * Argument guards that return quietly when a condition holds and throw otherwise, putting the
 * offending values in the message. Most throw IllegalArgumentException; regular, allKeys and
 * allValues throw IllegalStateException. Several guards call notNull first, so a null argument
 * fails with the null message before any other test.
 */
package com.zalvonex.android.core;

import android.content.ContentValues;

import java.math.BigDecimal;
import java.util.Collection;
import java.util.List;
import java.util.Map;

public final class Check {
	private Check() {}
	
	/**
	 * Zero counts as not positive, so positive(0) throws.
	 */
	public static void positive(int n) {
		if(n <= 0) {
			throw new IllegalArgumentException("n must be positive, n: " + n);
		}
	}

	public static void positive(long n) {
		if(n <= 0) {
			throw new IllegalArgumentException("n must be positive, n: " + n);
		}
	}

    public static void positive(float n) {
        if(n <= 0) {
            throw new IllegalArgumentException("n must be positive, n: " + n);
        }
    }

	/**
	 * Uses signum, so scale is ignored: 0.00 fails and 0.01 passes.
	 */
	public static void positive(BigDecimal n) {
		Check.notNull(n);
		
		if(n.signum() <= 0) {
			throw new IllegalArgumentException("n must be positive, n: " + n);
		}
	}
	
    /**
     * Null is accepted; a non-null value must be above zero, e.g. 0 throws and 1 passes.
     */
    public static void nullOrPositive(Integer n) {
        if(n == null) {
        	return;
        }
    	
        if(n <= 0) {
            throw new IllegalArgumentException("Must be null or positive, n:" + n);
        }
    }
    
    public static void nullOrPositive(Long n) {
        if(n == null) {
        	return;
        }
    	
        if(n <= 0) {
            throw new IllegalArgumentException("Must be null or positive, n:" + n);
        }
    }
    
	public static void nullOrPositive(BigDecimal n) {
        if(n == null) {
        	return;
        }
    	
		if(n.signum() <= 0) {
			throw new IllegalArgumentException("Must be null or positive, n:" + n);
		}
	}
	
    /**
     * Zero is allowed here, unlike in positive.
     */
    public static void notNegative(int n) {
        if(n < 0) {
            throw new IllegalArgumentException("n must not be negative, n: " + n);
        }
    }
	
    public static void notNegative(long n) {
        if(n < 0) {
            throw new IllegalArgumentException("n must not be negative, n: " + n);
        }
    }

    public static void notNegative(float n) {
        if(n < 0) {
            throw new IllegalArgumentException("n must not be negative, n: " + n);
        }
    }
    public static void notNegative(BigDecimal n) {
		Check.notNull(n);
		
		if(n.signum() < 0) {
			throw new IllegalArgumentException("n must not be negative, n: " + n);
		}
	}
	
	public static void notNull(Object object) {
		if(object == null) {
			throw new IllegalArgumentException("the object must not be null");
		}
	}
	
	public static void isNull(Object object) {
		if(object != null) {
			throw new IllegalArgumentException("the object must be null");
		}
	}
	
    /**
     * Guard for conditions without a dedicated method; the second form appends the caller's text
     * to the message.
     */
    public static void that(boolean condition) {
		if(!condition) {
			throw new IllegalArgumentException("the condition must be true");
		}
	}
	
    public static void that(boolean condition, String message) {
        if(!condition) {
            throw new IllegalArgumentException("the condition must be true: " + message);
        }
    }

	/**
	 * Only length is tested, so a string of spaces counts as not empty.
	 */
	public static void notEmpty(CharSequence sequence) {
		notNull(sequence);
		
		if(sequence.length() == 0) {
			throw new IllegalArgumentException("the string must not be empty");
		}
	}
	
	public static <T> void notEmpty(T[] array) {
		notNull(array);
		
		if(array.length == 0) {
			throw new IllegalArgumentException("the array must not be empty");
		}
	}

	public static void notEmpty(int[] array) {
		notNull(array);
		
		if(array.length == 0) {
			throw new IllegalArgumentException("the array must not be empty");
		}
	}
	
	public static void notEmpty(Collection<?> collection) {
		notNull(collection);
		
		if(collection.size() == 0) {
			throw new IllegalArgumentException("the collection must not be empty");
		}
	}
	
	public static void notEmpty(Map<?, ?> map) {
		notNull(map);
		
		if(map.size() == 0) {
			throw new IllegalArgumentException("the map must not be empty");
		}
	}
	
	public static void notEmpty(ContentValues cv) {
        notNull(cv);
		
		if(cv.size() == 0) {
			throw new IllegalArgumentException("the ContentValues object must not be empty");
		}
	}
	
	public static void equals(int a, int b) {
		if(a != b) {
			throw new IllegalArgumentException("the two values must be equals, first: " + a + ", second: " + b);
		}
	}
	
	/**
	 * Uses the instance's runtime class, so a subclass or implementing class passes, e.g. an
	 * ArrayList checked against List.
	 */
	public static void implementsOrExtends(Object instance, Class<?> type) {
		notNull(instance);
		notNull(type);
		
		Class<?> instanceClass = instance.getClass();
		
		if(!type.isAssignableFrom(instanceClass)) {
			throw new IllegalArgumentException("An object of type " + instanceClass + " must extend or implement " + type);
		}
	}
	
	/**
	 * Both bounds are inclusive: within(5, 1, 5) passes and within(6, 1, 5) throws; a reversed
	 * range is rejected before value is looked at.
	 */
	public static void within(int value, int min, int max) {
		if(min > max) {
			throw new IllegalArgumentException("min must not be greater than max, min: " + min + ", max: " + max);
		}

		if(value < min) {
			throw new IllegalArgumentException("value is less than min, value: " + value + ", min: " + min);
		}
		
		if(value > max) {
			throw new IllegalArgumentException("value is greater than max, value: " + value + ", max: " + max);
		}
	}
	
	/**
	 * Valid indexes run from 0 to length - 1; an index equal to the length throws.
	 */
	public static void within(boolean[] array, int index) {
		notNull(array);

		int length = array.length;
		
		if(index < 0) {
			throw new IllegalArgumentException("index is less than zero");
		}
		
		if(index >= length) {
			throw new IllegalArgumentException("index points after the last element, index: " + index + ", length: " + length);
		}
	}
	
	public static void within(int[] array, int index) {
		notNull(array);

		int length = array.length;
		
		if(index < 0) {
			throw new IllegalArgumentException("index is less than zero");
		}
		
		if(index >= length) {
			throw new IllegalArgumentException("index points after the last element, index: " + index + ", length: " + length);
		}
	}
	
	public static void within(List<?> list, int index) {
		notNull(list);

		int length = list.size();
		
		if(index < 0) {
			throw new IllegalArgumentException("index is less than zero");
		}
		
		if(index >= length) {
			throw new IllegalArgumentException("index points after the last element, index: " + index + ", length: " + length);
		}
	}
	
	/**
	 * Same test as implementsOrExtends with the arguments in the other order.
	 */
	public static void clazz(Class<?> clazz, Object instance) {
		notNull(clazz);
		notNull(instance);
		
		if(!clazz.isAssignableFrom(instance.getClass())) {
			throw new IllegalArgumentException("the instance is of the given class, should be: " + clazz + ", instead: " + instance.getClass());
		}
	}
	
	/**
	 * The array must hold exactly 1, 2, ..., n in order, e.g. {1, 2, 3} passes while {1, 3} fails
	 * at position 1.
	 */
	public static void regular(int[] values) {
		if(values[0] != 1) {
			throw new IllegalStateException("The array should start with 1");
		}
		
		for(int i = 0; i < values.length; i ++) {
			if(values[i] != i + 1) {
				throw new IllegalStateException("Invalid index at position " + i);
			}
		}		
	}
	
	/**
	 * Every array item must be a key of the map; each int is boxed for the lookup, and duplicates
	 * are simply checked again.
	 */
	public static void allKeys(Map<Integer, ?> map, int[] values) {
		for(int key : values) {
			if(!map.containsKey(key)) {
				throw new IllegalStateException("An array item cannot be found in the map as key: " + key);
			}
		}
	}
	
	/**
	 * Every array item must occur among the map's values, compared after boxing to Integer.
	 */
	public static void allValues(Map<?, Integer> map, int[] values) {
		for(int key : values) {
			if(!map.containsValue(key)) {
				throw new IllegalStateException("An array item cannot be found in the map as value: " + key);
			}
		}
	}
	
	/**
	 * Strict: equal values throw, e.g. lessThan(3, 3).
	 */
	public static void lessThan(int a, int b) {
        if(a >= b) {
            throw new IllegalArgumentException("a must be less than b, a:" + a + ", b: " + b);
        }
	}
	
	/**
	 * Equality is allowed: notGreaterThan(3, 3) passes and notGreaterThan(4, 3) throws.
	 */
	public static void notGreaterThan(int a, int b) {
        if(a > b) {
            throw new IllegalArgumentException("a must not be greater than b, a:" + a + ", b: " + b);
        }
	}
}
