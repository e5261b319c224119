/*
 * Static helpers for int and object arrays: null-or-empty tests, conversion from a collection or a
 * separated string, in-place shuffling, and whole-grid value checks and fills. String parsing logs
 * a warning and returns null on bad input instead of throwing.
 */
package com.zalvonex.android.core;

import android.util.Log;

import java.util.Collection;
import java.util.Random;

public final class Arrays {
	private static final String TAG = Arrays.class.getSimpleName();
	
    private static final String DEFAULT_ARRAY_SEPARATOR = ";";
    
    /**
     * One shared generator serves every shuffle call.
     */
    private static final Random RANDOM = new Random();

    private Arrays() {}
    
	public static boolean isEmpty(int[] array) {
		return array == null || array.length == 0;
	}

	public static boolean isEmpty(Object[] array) {
		return array == null || array.length == 0;
	}

	/**
	 * Null stays null and an empty collection gives an empty array; otherwise elements are copied
	 * in the collection's iteration order.
	 */
	public static int[] from(Collection<Integer> c) {
		if (c == null) {
			return null;
		}
		
		if (c.isEmpty()) {
			return new int[0];
		}
		
		int[] result = new int[c.size()];
		
		int i = 0;
		
		for(int n : c) {
			result[i] = n;
			
			i ++;
		}
		
		return result;
	}
	
	public static int[] toIntArray(String s) {
		return toIntArray(s, DEFAULT_ARRAY_SEPARATOR);
	}
	
   /**
    * The separator is a regular expression passed to String.split, so "1;2;3" gives {1, 2, 3}; any
    * unparsable fragment, such as "1;x", makes the whole call log a warning and return null.
    */
   public static int[] toIntArray(String s, String separator) {
    	Check.notEmpty(separator);
    	
        if(s == null) {
            return null;
        }

        if(s.length() == 0) {
            return new int[0];
        }

        try {
            String[] fragments = s.split(separator);
            int[] result = new int[fragments.length];
            for(int i = 0; i < fragments.length; i ++) {
                result[i] = Integer.parseInt(fragments[i]);
            }
            return result;
        } catch (Exception e) {
            Log.w(TAG,
                    "Got Exception while parsing a String as an int array: " + s,
                    e);

            return null;
        }
    }
   
   /**
    * Fisher–Yates shuffle: each position, working from the end, swaps with a random index at or
    * before it, so every order is equally likely.
    */
   public static void shuffle(int[] values) {
	   for(int i = values.length - 1; i >= 0; i --) {
		   int index = RANDOM.nextInt(i + 1);
		   
		  int temp = values[index];
		  values[index] = values[i];
		  values[i] = temp;
	   }
   }
   
   /**
    * Returns true only if every cell equals value; an array with no rows, or only empty rows,
    * gives true.
    */
   public static boolean isAll(int[][] array, int value) {
	   for(int i = 0; i < array.length; i ++) {
		   for(int j = 0; j < array[i].length; j ++) {
			   if(array[i][j] != value) {
				   return false;
			   }
		   }
	   }
	   
	   return true;
   }
   
   public static void fill(boolean[][] array, boolean value) {
	   for(boolean[] x : array) {
		   java.util.Arrays.fill(x, value);
	   }
   }
}
