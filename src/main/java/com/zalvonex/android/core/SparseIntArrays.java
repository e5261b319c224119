package com.zalvonex.android.core;

import android.util.SparseIntArray;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;

public final class SparseIntArrays {

	private SparseIntArrays() {
	}

	public static SparseIntArray unmodifiable(SparseIntArray sparseIntArr) {
		return new UnmodifiableSparseIntArray(sparseIntArr);
	}

	/**
	 * Null input gives null. Entries with an empty key or null value are skipped. Other keys must
	 * parse as decimal ints, or NumberFormatException propagates.
	 */
	public static SparseIntArray fromStringMap(Map<String, Integer> stringMap) {
		if (stringMap == null)
			return null;

		if (stringMap.isEmpty())
			return new SparseIntArray();

		SparseIntArray sparseIntArray = new SparseIntArray();
		Set<Entry<String, Integer>> entrySet = stringMap.entrySet();
		for (Entry<String, Integer> entry : entrySet) {
			String key = entry.getKey();
			Integer value = entry.getValue();
			if (Strings.isEmpty(key) || value == null)
				continue;
			sparseIntArray.put(Integer.parseInt(key), value);
		}

		return sparseIntArray;
	}

	public static Map<String, Integer> toStringMap(SparseIntArray sparseIntArray, boolean addZeros) {
		if (sparseIntArray == null)
			return null;

		// The empty result is an immutable map.
		if (sparseIntArray.size() == 0)
			return Collections.emptyMap();

		Map<String, Integer> map = new HashMap<String, Integer>();
		int size = sparseIntArray.size();
		for (int i = 0; i < size; i++) {
			int key = sparseIntArray.keyAt(i);
			int value = sparseIntArray.valueAt(i);
			if (value == 0 && !addZeros)
				continue;
			map.put(String.valueOf(key), value);
		}

		return map;
	}

	/**
	 * @param values The values to count, or null.
	 * @return Null if the given values is null, a new SparseIntArray with the counts otherwise.
	 */
	public static SparseIntArray count(int[] values) {
		if (values == null)
			return null;

		if (values.length == 0)
			return new SparseIntArray();

		SparseIntArray sparseIntArr = new SparseIntArray();
		int size = values.length;
		for (int i = 0; i < size; i++) {
			int value = values[i];
			// get returns 0 for an absent key, so the first occurrence stores 1. Example: {3, 1,
			// 3} gives {1:1, 3:2}.
			int count = sparseIntArr.get(value);
			sparseIntArr.put(value, count + 1);
		}

		return sparseIntArr;
	}

	/**
	 * Adds up the values of two SparseIntArrays. The result will contain values for all keys that are in either
	 * array; these values will be the sum of the values in each array. If a key is not to be found in an array, the
	 * value for that key in that array is considered 0.
	 * 
	 * @param x The first summand.
	 * @param y The second summand.
	 * @return Null if either parameter is null, a new SparseIntArray with the sum of the two inputs otherwise.
	 */
	public static SparseIntArray add(SparseIntArray x, SparseIntArray y) {
		if (x == null || y == null)
			return null;
		
		int xSize = x.size();
		int ySize = y.size();
		SparseIntArray result = new SparseIntArray();

		for (int i = 0; i < xSize; i++) {
			int key = x.keyAt(i);
			// y.get returns 0 for keys missing from y, so these keys keep their x value.
			int value = x.get(key) + y.get(key);
			result.put(key, value);
		}

		for (int i = 0; i < ySize; i++) {
			int key = y.keyAt(i);
			int xValue = x.get(key);
			int yValue = y.get(key);
			// Keys with a nonzero value in x were already summed above. This fills keys whose x
			// value is 0, including keys absent from x. Example: x={1:2}, y={1:5, 4:3} gives {1:7,
			// 4:3}.
			if (xValue == 0)
				result.put(key, yValue);
		}

		return result;
	}

	/**
	 * Transform a SparseIntArray count into a flat array.
	 * 
	 * @param sparseIntArr A SparseIntArray counting the occurrences of certain values.
	 * @return The SparseIntArr flattened, returned as an array. The result will be in increasing order of the values in
	 *         the key set.
	 */
	public static int[] flattenCounts(SparseIntArray sparseIntArr) {
		// Example: {2:3, 5:1} gives [2, 2, 2, 5]. Keys with zero or negative counts add nothing.
		if (sparseIntArr == null)
			return null;

		if (sparseIntArr.size() == 0)
			return new int[0];

		int size1 = sparseIntArr.size();
		SparseIntArray intermediateSparseArr = new SparseIntArray();
		for (int i = 0; i < size1; i++) {
			int value = sparseIntArr.keyAt(i);
			int count = sparseIntArr.valueAt(i);
			int previousCount = intermediateSparseArr.get(value, 0);
			intermediateSparseArr.put(value, previousCount + count);
		}
		int size2 = intermediateSparseArr.size();
		int total = 0;
		for (int i = 0; i < size2; i++) {
			int count = intermediateSparseArr.valueAt(i);
			if (count <= 0)
				continue;
			total += count;
		}
		if (total == 0)
			return new int[0];
		// The length is the sum of the positive counts only.
		int[] result = new int[total];

		int index = 0;
		// SparseIntArray keeps keys in ascending order, so the output is ascending.
		for (int i = 0; i < size2; i++) {
			int value = intermediateSparseArr.keyAt(i);
			int count = intermediateSparseArr.valueAt(i);
			if (count <= 0)
				continue;
			for (int j = 0; j < count; j++)
				result[index++] = value;
		}

		return result;
	}

	/**
	 * Absent keys read as 0, so a key mapped to 0 in one array equals its absence in the other.
	 * Both directions are checked so keys found only in y are compared too.
	 */
	public static boolean deepEquals(SparseIntArray x, SparseIntArray y) {
		if (x == null && y == null)
			return true;

		if (x == null || y == null)
			return false;

		for (int i = 0; i < x.size(); i++) {
			int key = x.keyAt(i);
			int xValue = x.get(key);
			int yValue = y.get(key);
			if (xValue != yValue)
				return false;
		}
		for (int i = 0; i < y.size(); i++) {
			int key = y.keyAt(i);
			int xValue = x.get(key);
			int yValue = y.get(key);
			if (xValue != yValue)
				return false;
		}

		return true;
	}
}
