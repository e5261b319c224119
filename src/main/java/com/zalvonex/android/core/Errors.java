/*
 * Reads the pending OpenGL ES error after a GL call and logs it at info level, tagged with the
 * caller's operation name.
 */
package com.zalvonex.android.core;

import android.util.Log;

import javax.microedition.khronos.opengles.GL10;

public final class Errors {
	private static final String TAG = Errors.class.getSimpleName();
	
	private Errors() {
		// Utility class
	}

	public static void logError(GL10 gl, String operation) {
		// glGetError also clears the flag it reports, so calling this after each GL step
		// attributes errors to that step.
		int error = gl.glGetError();
		if (error == GL10.GL_NO_ERROR) {
			Log.i(TAG, "No error (" + operation + ")");
		} else {
			switch (error) {
			case GL10.GL_INVALID_ENUM:
				Log.i(TAG, "Invalid enum (" + operation + ")");
				break;
			case GL10.GL_INVALID_OPERATION:
				Log.i(TAG, "Invalid operation (" + operation + ")");
				break;
			case GL10.GL_INVALID_VALUE:
				Log.i(TAG, "Invalid value (" + operation + ")");
				break;
			case GL10.GL_OUT_OF_MEMORY:
				Log.i(TAG, "Out of memory (" + operation + ")");
				break;
			case GL10.GL_STACK_OVERFLOW:
				Log.i(TAG, "Stack overflow (" + operation + ")");
				break;
			case GL10.GL_STACK_UNDERFLOW:
				Log.i(TAG, "Stack underflow (" + operation + ")");
				break;
			// Unrecognised codes are logged with their numeric value but without the operation
			// name.
			default:
				Log.i(TAG, "Unknown error: " + error);
			}
		}
	}
}
