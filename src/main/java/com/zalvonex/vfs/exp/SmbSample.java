/*
 * Lists the entries of one SMB share with the jcifs library and writes the count and each entry's
 * path to the log. Errors are logged, not thrown.
 */
package com.zalvonex.vfs.exp;

import com.zalvonex.files.Log;

import java.net.MalformedURLException;

import jcifs.smb.NtlmPasswordAuthentication;
import jcifs.smb.SmbException;
import jcifs.smb.SmbFile;

public class SmbSample {

    public static void initialize() {
    }

    public static void list() {
        try {
            // The anonymous NTLM credential connects without a user name or password.
            final NtlmPasswordAuthentication authentication =
                    NtlmPasswordAuthentication.ANONYMOUS;
            final SmbFile file = new SmbFile("smb://fileserver.example/public/", authentication);
            // Contacts the server; a network or access error arrives as SmbException and goes to
            // the second catch.
            final SmbFile[] children = file.listFiles();
            Log.info("file count: " + children.length);
            for (final SmbFile child : children) {
                Log.info("- " + child.getPath());
            }
        } catch (final MalformedURLException e) {
            Log.error("Malformed URL", e);
        } catch (final SmbException e) {
            Log.error("Could not list", e);
        }
    }
}
