/*
 * Options passed to Operations.compress; type selects the archive format, and TYPE_ZIP is its only
 * constant.
 */
package com.zalvonex.vfs;

public class CompressOptions {
	
	public static int TYPE_ZIP = 1;

	public int type;
}
