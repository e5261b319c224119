package com.zalvonex.android.opengl;

import android.content.Context;
import android.graphics.Bitmap;
import android.opengl.GLUtils;

import com.zalvonex.android.core.Bitmaps;
import com.zalvonex.android.core.Check;

import javax.microedition.khronos.opengles.GL10;
import javax.microedition.khronos.opengles.GL11;
import javax.microedition.khronos.opengles.GL11Ext;

public class TextureLoader {
    
    private TextureLoader() {
        
    }
    
    /**
     * Loads a bitmap into a texture in the order it is stored in the
     * assets/resources project folder. This solution does not require flipping
     * values for x and y. 
     * 
     * @param gl graphics library. Not null.
     * @param context to get assets. Not null.
     * @param asset the asset name of a raw image. Not null.
     * @param texture the texture to load the bitmap into.
     */
    public static void loadRaw(GL10 gl, Context context, String asset, int texture) {
        // The bitmap is only needed until texImage2D has copied its pixels into GL, so it is
        // recycled right after the upload.
        final Bitmap bitmap = Bitmaps.getRaw(context, asset);
        loadBitmap(gl, bitmap, texture);
        Bitmaps.safeRecycle(bitmap);
        System.gc(); 
    }
    
    /**
     * Loads a bitmap into a texture. Requires flipping for x and y.
     * 
     * @param gl graphics library. Not null.
     * @param context to get assets. Not null.
     * @param resource the resource id of an image.
     * @param texture the texture to load the bitmap into.
     */
    public static void loadBitmap(GL10 gl, Context context, int resource, int texture) {
        
        //Should someone else do this (flipping) for us instead of doing it here?
        final Bitmap bitmap = Bitmaps.get(context, resource);
        
        // The crop starts at the bottom row and has a negative height, so glDrawTexOES draws the
        // bitmap upside down. For example, 64x32 gives {0, 32, 64, -32}.
        int crop[] = {0, bitmap.getHeight(), bitmap.getWidth(), - bitmap.getHeight()};
        
        loadBitmap(gl, bitmap, texture);
        Bitmaps.safeRecycle(bitmap);
        System.gc(); 
        // OpenGL operations must be called only when a OpenGLContext
        //(GLSurface) exists, otherwise, nothing happen and the debugger is
        //not throwing any Exception or trace.
        ((GL11)gl).glTexParameteriv(GL10.GL_TEXTURE_2D, GL11Ext.GL_TEXTURE_CROP_RECT_OES, crop, 0);
    }
        
    public static void loadBitmap(GL10 gl, Context context, byte[] array, int texture) {
        final Bitmap bitmap = Bitmaps.get(array);
        loadBitmap(gl, bitmap, texture);
        Bitmaps.safeRecycle(bitmap);
        System.gc(); 
    }
    
    /**
     * 
     * 
     * @param gl graphics library for the texture.
     * @param bitmap the bitmap to load.
     * @param texture the name of the texture.
     */
    public static void loadBitmap(GL10 gl, Bitmap bitmap, int texture) {
        Check.notNull(gl);
        Check.notNull(bitmap);

        // Set filtering
        gl.glBindTexture(GL10.GL_TEXTURE_2D, texture);
        // Only level 0 is uploaded, so the min filter must not be a mipmap mode or the texture is
        // incomplete.
        gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MIN_FILTER,    GL10.GL_NEAREST);
        gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MAG_FILTER,    GL10.GL_LINEAR);

        // Set wrapping mode
        gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_WRAP_S,        GL10.GL_CLAMP_TO_EDGE);
        gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_WRAP_T,        GL10.GL_CLAMP_TO_EDGE);

        // Perhaps not needed
        gl.glTexEnvf(GL10.GL_TEXTURE_ENV, GL10.GL_TEXTURE_ENV_MODE, GL10.GL_REPLACE);

        // Uploads level 0 with border 0; format and type come from the bitmap's config.
        GLUtils.texImage2D(GL10.GL_TEXTURE_2D, 0, bitmap, 0);
    }
    
}
