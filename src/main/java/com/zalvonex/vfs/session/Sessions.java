package com.zalvonex.vfs.session;

/**
 * Used to keep track of sessions.
 */
public class Sessions
{
	public Session findByWtf(Object wtf)
	{
		// Returns null for every argument.
		return null;
	}
}
