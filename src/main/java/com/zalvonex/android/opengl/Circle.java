package com.zalvonex.android.opengl;

import com.zalvonex.android.core.Buffers;

import java.nio.FloatBuffer;
import java.nio.ShortBuffer;

public class Circle {
    
    public final float[] vertices;
    public final short[] indices;
    public final float[] normals;
    
    public final FloatBuffer vertexBuffer;
    public final ShortBuffer indexBuffer;
    public final FloatBuffer normalBuffer;
    
    /**
     * 
     * 
     * @param numVertices the number of vertices in the circle.
     * @param clockwise true if the circle is drawn clockwise (vertices in a clockwise order).
     */
    public Circle(int numVertices, boolean clockwise) {
        
        vertices = createCircleVertices(numVertices, clockwise);
        indices = createCircleIndices(numVertices);
        normals = createCircleNormals(numVertices, clockwise);
        
        vertexBuffer = Buffers.create(vertices);
        indexBuffer = Buffers.create(indices);
        normalBuffer = Buffers.create(normals);
    }
    
    /**
     * Returns numVertices + 1 points of three floats: the centre followed by a unit ring in the z
     * = 0 plane.
     */
    public static float[] createCircleVertices(int numVertices, boolean clockwise) {
        // For example, numVertices 4 gives 15 floats.
        final float[] vertices = new float[(numVertices + 1) * 3];
        int i = 0;
        //Center vertice for triangle fan
        vertices[i++] = 0.0f;
        vertices[i++] = 0.0f;
        vertices[i++] = 0.0f;
        
        // Negating x mirrors the ring and reverses its winding, so the first outer vertex is (-1,
        // 0) instead of (1, 0).
        final float direction = clockwise ? -1.0f : 1.0f;
        
        //Outer vertices of the circle
        for (int n = 0; n < (numVertices); n++){
            vertices[i++] = (float) Math.cos((Math.PI * 2d * n) / numVertices) * direction;
            vertices[i++] = (float) Math.sin((Math.PI * 2d * n) / numVertices);
            vertices[i++] = 0f;
        }
        
        return vertices;
    }
    
    public static float[] createCircleNormals(int numVertices, boolean clockwise) {
        final float[] normals = new float[(numVertices + 1) * 3];
        
        final float direction = clockwise ? -1.0f : 1.0f;
        
        int i = 0;
        // Every vertex, centre included, gets the same normal: +z, or -z when clockwise, so the
        // normal follows the winding.
        for (int n = 0; n < (numVertices + 1); n++) {
            normals[i++] = 0.0f;
            normals[i++] = 0.0f;
            normals[i++] = direction;
        }
        
        return normals;
    }
    
    public static short[] createCircleIndices(int numVertices) {
        //Create array with vertices sorted in the order to be drawn for
        //Draw as triangle fan, closing the circle with the first outer vertex
        final short[] indices = new short[(numVertices) + 2];
        for (int i = 0; i <= numVertices; i++) {
            indices[i] = (short) i;
        }
        indices[numVertices + 1] = (short) 1;
        return indices;
    }

}
