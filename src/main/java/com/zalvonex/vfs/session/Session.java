package com.zalvonex.vfs.session;

/**
 * An object that can contain a session state of some kind.
 */
public class Session
{

}
