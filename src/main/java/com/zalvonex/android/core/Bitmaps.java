/*
 * Loads bitmaps from byte arrays, resources and assets, recycles them defensively, and decodes a
 * group of resources under a memory budget. The budget path estimates each resource's bytes from
 * its target size and pixel config, doubles one shared sample size until the total fits, then
 * decodes every resource with that setting and records a rectangle covering each result.
 */
package com.zalvonex.android.core;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.util.Log;

import java.io.IOException;
import java.io.InputStream;

public final class Bitmaps {
	private static final String TAG = Bitmaps.class.getSimpleName();
	
	private Bitmaps() {}
	
	public static Bitmap get(byte[] buffer) {
		return BitmapFactory.decodeByteArray(buffer, 0, buffer.length);
	}
	
	public static Bitmap get(Context context, int resourceId) {
		return BitmapFactory.decodeResource(context.getResources(), resourceId);
	}
	
	/**
	 * The asset stream is closed in every case; an IOException from opening or reading becomes an
	 * unchecked RuntimeException, and a failure on close is only logged.
	 */
	public static Bitmap getRaw(Context context, String assetPath) {
		InputStream inputStream = null;
		
		try {
			inputStream = context.getResources().getAssets().open(assetPath);
			
			return BitmapFactory.decodeStream(inputStream);
		} catch(IOException e) {
			throw new RuntimeException("Cannot load a bitmap", e);
		} finally {
			if(inputStream != null) {
				try {
					inputStream.close();
				} catch(IOException e) {
					Log.e(TAG, "Could not close the InputStream.", e);
				}
			}	
		}
	}

	/**
	 * Null or already-recycled bitmaps are skipped, and an Error raised while recycling is logged
	 * rather than propagated.
	 */
	public static void safeRecycle(Bitmap bitmap) {
		if(bitmap == null) {
			return;
		}
		
		if(bitmap.isRecycled()) {
			return;
		}
		
		try {
			bitmap.recycle();
		} catch(Error e) {
			Log.e("zalvonex", "Could not recycle a bitmap.", e);
		}
	}
	
	public static void safeRecycle(Bitmap[] bitmaps) {
		if(bitmaps == null) {
			return;
		}

		for(int i = 0; i < bitmaps.length; i ++) {
			safeRecycle(bitmaps[i]);
			
			// Each slot is cleared after recycling so the array no longer references the bitmap.
			bitmaps[i] = null;
		}
	}
	
	public static void load(
			Context context, BitmapInfo[] bitmapInfos, int memoryLimit,
			Bitmap[] bitmaps, Rect[] rects) {


		Check.notNull(context);
		Check.notNull(bitmapInfos);
		Check.notNull(bitmaps);
		Check.notNull(rects);
		
		Check.that(bitmapInfos.length == bitmaps.length);
		Check.that(bitmapInfos.length == rects.length);
		
		int sampleSize = calculateSampleSize(bitmapInfos, memoryLimit);

		BitmapFactory.Options options = new BitmapFactory.Options();
		
		// A sample size of 1 leaves the default option; larger values shrink each dimension by
		// that factor.
		if(sampleSize > 1) {
			options.inSampleSize = sampleSize;
		}
		
		options.inDither = true;

		Resources resources		= context.getResources();
		
		for(int i = 0; i < bitmapInfos.length; i ++) {
			BitmapInfo spriteSource = bitmapInfos[i];
			
			// The options object is reused across the loop, so the config must be set anew for
			// every resource.
			options.inPreferredConfig = spriteSource.config;
			
			bitmaps[i] 	= BitmapFactory.decodeResource(resources, spriteSource.resourceId, options);

			// The rectangle spans the decoded bitmap, which is already reduced by the sample size.
			rects[i]	= new Rect(0, 0, bitmaps[i].getWidth(), bitmaps[i].getHeight());
		}
	}
	
	public static int calculateMaximumBitmapMemory() {
		long maximumMemory = Runtime.getRuntime().maxMemory();
		
		// Allows about 2/7 of the heap limit, e.g. a 256 MiB limit gives about 73 MiB.
		return (int)(maximumMemory / 3.5);
	}
	
	public static int calculateSize(BitmapInfo bitmapInfo, int sampleSize) {
		Check.notNull(bitmapInfo);
		
		Check.positive(sampleSize);
		
		int bytesPerPixel	= getBytesPerPixel(bitmapInfo.config);
		
		// Pixel count is divided by the sample size once per dimension.
		int sizeInPixels	= bitmapInfo.targetWidth * bitmapInfo.targetHeight / sampleSize / sampleSize;
		// Example: a 1024x768 ARGB_8888 image at sample size 2 gives 1024*768/2/2 = 196608 pixels,
		// times 4 = 786432 bytes.
		int sizeInBytes		= sizeInPixels * bytesPerPixel;
		
		return sizeInBytes;
	}
	
	public static int calculateSize(BitmapInfo[] bitmapInfos, int sampleSize) {
		Check.notNull(bitmapInfos);
		
		Check.positive(sampleSize);
		
		int result = 0;
		
		for(int i = 0; i < bitmapInfos.length; i ++) {
			BitmapInfo bitmapInfo = bitmapInfos[i];
			
			result += calculateSize(bitmapInfo, sampleSize);
		}
		
		return result;
	}
	
	/**
	 * Starts at 1 and doubles, so the result is always a power of two; e.g. 3145728 bytes needed
	 * against n = 1000000 fails at 1 and fits at 2 (786432), returning 2.
	 */
	public static int calculateSampleSize(BitmapInfo[] bitmapInfos, int n) {
		int sampleSize 			= 1;
		int bytesOfMemoryNeeded = calculateSize(bitmapInfos, sampleSize);
		
		while(bytesOfMemoryNeeded > n) {
			sampleSize *= 2;
			
			bytesOfMemoryNeeded = calculateSize(bitmapInfos, sampleSize);
		}
		
		return sampleSize;
	}
	
	private static int getBytesPerPixel(Bitmap.Config config) {
		Check.notNull(config);
		
		switch(config) {
			case ALPHA_8:
				return 1;
			case RGB_565:
				return 2;
			case ARGB_4444:
				return 2;
			case ARGB_8888:
				return 4;
			default:
				// Configs other than the four listed throw, so every BitmapInfo passed to the size
				// methods must use one of them.
				throw new RuntimeException("BUG: unhandled case");
		}
	}
}
