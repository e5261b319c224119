/*
 * A read-only copy of a SparseIntArray. The constructor copies each key and value of the given
 * array, and the overridden delete, removeAt, put, clear and append methods throw
 * UnsupportedOperationException.
 */
package com.zalvonex.android.core;

import android.util.SparseIntArray;

public class UnmodifiableSparseIntArray extends SparseIntArray {

	public UnmodifiableSparseIntArray(SparseIntArray sparseIntArr) {
		super();
		Check.notNull(sparseIntArr);
		for (int i = 0; i < sparseIntArr.size(); i++) {
			int key = sparseIntArr.keyAt(i);
			int value = sparseIntArr.valueAt(i);
			// This has to be super.put, because this class's own put throws and would fail on the
			// first entry; since the entries are copied, later changes to the source array do not
			// show here.
			super.put(key, value);
		}
	}

	@Override
	public void delete(int key) {
		throw new UnsupportedOperationException("Attempted to modify an unmodifiable SparseIntArray");
	}

	@Override
	public void removeAt(int index) {
		throw new UnsupportedOperationException("Attempted to modify an unmodifiable SparseIntArray");
	}

	@Override
	public void put(int key, int value) {
		throw new UnsupportedOperationException("Attempted to modify an unmodifiable SparseIntArray");
	}

	@Override
	public void clear() {
		throw new UnsupportedOperationException("Attempted to modify an unmodifiable SparseIntArray");
	}

	@Override
	public void append(int key, int value) {
		throw new UnsupportedOperationException("Attempted to modify an unmodifiable SparseIntArray");
	}
}
