package com.zalvonex.vfs.smb;

/**
 * Facilitates access to files and folders stored on an SMB share.
 */
public class SimpleSmbShare
{
}
