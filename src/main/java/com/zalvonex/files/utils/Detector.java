package com.zalvonex.files.utils;

import com.zalvonex.android.core.Check;
import com.zalvonex.android.core.mime.Format;
import com.zalvonex.android.core.mime.Mime;
import com.zalvonex.files.Log;
import com.zalvonex.vfs.Location;
import com.zalvonex.vfs.local.LocalLocation;

import java.io.IOException;

/**
 * Works out a location's format or MIME type, trying several sources in turn.
 */
public final class Detector {
    private Detector() {
    }
    
    /**
     * Order: the location's reported MIME type, then the file signature (local files only, when
     * checkSignature is set), then the path's extension. UNKNOWN means no match and falls
     * through to the next source.
     */
    public static int getFormat(Location location, boolean checkSignature) {
        Check.notNull(location);
        
        // Try the MIME type reported by the location first
        String mimeType = location.getMimeType();
        
        if (mimeType != null) {
            int format = Format.fromMime(mimeType);
            
            if (format != Format.UNKNOWN) {
                return format;
            }
        }
        
        // For local files try to get the format from the file signatures
        if (checkSignature && location instanceof LocalLocation) {
            LocalLocation fileLocation = (LocalLocation)location;
            
            String signatureMimeType = null;
            
            try {
                signatureMimeType = Mime.fromSignature(fileLocation.getFile());
            } catch (IOException e) {
                Log.error("Could not determine the file format from the signature", e);
            }
            
            if (signatureMimeType != null) {
                int format = Format.fromMime(signatureMimeType);
                
                if (format != Format.UNKNOWN) {
                    return format;
                }
            }
        }
        
        // Try to get it from the path as a last resort
        return Format.fromExtension(location.getAbsolutePath());
    }
    
    /**
     * Here the signature is tried first and the location's reported MIME type is never consulted.
     * Without a signature match the answer comes from the path's extension.
     */
    public static String getMime(Location location, boolean checkSignature) {
        // For local files try to get the format from the file signatures
        if (checkSignature && location instanceof LocalLocation) {
            LocalLocation fileLocation = (LocalLocation)location;
            
            String mimeType = null;
            
            try {
                mimeType = Mime.fromSignature(fileLocation.getFile());
            } catch (IOException e) {
                Log.error("Could not determine the file format from the signature", e);
            }
            
            if (mimeType != null) {
                return mimeType;
            }
        }
        
        // Try to get the MIME type from the path
        return Mime.fromExtension(location.getAbsolutePath());
    }
}
