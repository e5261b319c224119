/*
 * Draws a textured unit square with OpenGL ES 1.x client-side arrays. The constructor wraps the
 * static vertex, index and texture-coordinate arrays into buffers once. Each draw turns on
 * texturing (and blending if requested), points GL at those buffers, binds the given texture,
 * draws two triangles, then turns the same states off again so later drawing starts clean.
 */
package com.zalvonex.android.opengl;

import com.zalvonex.android.core.Buffers;

import java.nio.FloatBuffer;
import java.nio.ShortBuffer;

import javax.microedition.khronos.opengles.GL10;

/**
 * Draws a flat rectangle in OpenGL. The rectangle's upper left corner is at
 * (0, 1), upper right at (1, 1), lower left at (0, 0) and lower right at (1,
 * 0).
 */
public class Rectangle {

    private static final float[] VERTICES = new float[] { //
    0.0f, 0.0f, 0.0f, //
            1.0f, 0.0f, 0.0f, //
            0.0f, 1.0f, 0.0f, //
            1.0f, 1.0f, 0.0f
    };

    /**
     * Triangles (0,1,2) and (1,3,2) share the diagonal from (1,0) to (0,1) and together cover the
     * unit square.
     */
    private static final short[] INDICES = new short[] { 0, 1, 2, 1, 3, 2 };

    /**
     * Pairs with the vertices in order, so vertex 0 at (0,0) samples (0,1): the t axis runs
     * opposite to y.
     */
    private static final float[] TEXTURE_COORDINATES = new float[] { 0.0f,
            1.0f, 1.0f, 1.0f, 0.0f, 0.0f, 1.0f, 0.0f };

    private FloatBuffer vertexBuffer;
    private ShortBuffer indicesBuffer;
    private FloatBuffer textureBuffer;

    private final int texture;
    private final boolean blend;

    public Rectangle(final int texture) {
        this(texture, true);
    }

    public Rectangle(final int texture, final boolean blend) {
        vertexBuffer = Buffers.create(VERTICES);
        indicesBuffer = Buffers.create(INDICES);
        textureBuffer = Buffers.create(TEXTURE_COORDINATES);
        this.texture = texture;
        this.blend = blend;
    }

    public void draw(GL10 gl) {
        gl.glEnable(GL10.GL_TEXTURE_2D);

        if (blend) {
            gl.glEnable(GL10.GL_BLEND);
        }

        gl.glEnableClientState(GL10.GL_VERTEX_ARRAY);
        gl.glVertexPointer(3, GL10.GL_FLOAT, 0, vertexBuffer);

        if (blend) {
            // Source weighted by one and destination by one minus source alpha composes colors
            // already multiplied by their alpha.
            gl.glBlendFunc(GL10.GL_ONE, GL10.GL_ONE_MINUS_SRC_ALPHA);
        }

        gl.glEnable(GL10.GL_TEXTURE_2D);
        gl.glEnableClientState(GL10.GL_TEXTURE_COORD_ARRAY);
        gl.glTexCoordPointer(2, GL10.GL_FLOAT, 0, textureBuffer);

        gl.glBindTexture(GL10.GL_TEXTURE_2D, texture);

        // Six indices, three per triangle.
        gl.glDrawElements(GL10.GL_TRIANGLES, INDICES.length,
                GL10.GL_UNSIGNED_SHORT, indicesBuffer);

        gl.glDisableClientState(GL10.GL_TEXTURE_COORD_ARRAY);
        gl.glDisableClientState(GL10.GL_VERTEX_ARRAY);
        gl.glDisable(GL10.GL_TEXTURE_2D);

        if (blend) {
            gl.glDisable(GL10.GL_BLEND);
        }
    }
}
