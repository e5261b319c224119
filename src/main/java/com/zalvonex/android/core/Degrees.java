/*
 * Maps a position along a track to a whole angle from 0 to 180, giving 0 inside the first cell and
 * 180 inside the last.
 */
package com.zalvonex.android.core;

public final class Degrees {
	private Degrees() {
		// Utility class
	}

	public static final int MINIMUM_DEGREE = 0;
	public static final int HALF_DEGREE = 90;
	public static final int ANSWER_BUTTONS_DEGREE = 162;
	public static final int MAXIMUM_DEGREE = 2 * HALF_DEGREE;

	public static int positionToDegree(float currentPosition, float cellSize, float totalSize) {
		if (cellSize < totalSize / 2) {
			return positionToDegreeTopHalf(currentPosition, cellSize, totalSize);
		}
		// Cells of at least half the track use the complementary size, and the angle is mirrored
		// as 180 minus the result.
		float projectedPosition = totalSize - cellSize;
		return MAXIMUM_DEGREE - positionToDegreeTopHalf(currentPosition, projectedPosition, totalSize);
	}

	private static int positionToDegreeTopHalf(float currentPosition, float cellSize, float totalSize) {
		if (currentPosition < cellSize) {
			return MINIMUM_DEGREE;
		}
		if (currentPosition > totalSize - cellSize) {
			return MAXIMUM_DEGREE;
		}
		float cellBorder = totalSize - 2 * cellSize;
		float shiftedPosition = currentPosition - cellSize;
		// With totalSize 1000 and cellSize 100, position 500 gives 180 * 400 / 800 = 90, and the
		// int cast truncates any fraction.
		float degreePosition = MAXIMUM_DEGREE * shiftedPosition / cellBorder;
		int result = (int) degreePosition;
		return result;
	}

}
