package com.dratatec.animation;

/**
 * Lookup table of sine values for whole degrees.
 */
public class TrigTable {


	private static TrigTable instance = new TrigTable();
	float[] table;
	
	private TrigTable() {
		// Holds 361 entries although the wrap below only produces indices 0 to 359.
		table = new float[361];
		for (int value = 0; value <= 360; value++) {
			table[value] = (float) Math.sin(Math.toRadians((double) value));
		}
	}
	
	/**
	 * @param value angle in degrees
	 * @return sine of the angle
	 */
	public double sin(int value) {
		// wrap negative angles into the table range
		int result = ((value % 360) + 360) % 360;
		// For example, -30 wraps to (-30 + 360) % 360 = 330.
		return table[result];
	}

	/**
	 * @param value angle in degrees
	 * @return cosine of the angle
	 */
	public double cos(int value) {
		// cos(x) = sin(x + 90); for example, cos(0) reads table[90], which is 1.
		value += 90;
		int result = ((value % 360) + 360) % 360;
		return table[result];
	}
	
	public static TrigTable getInstance() {
		return instance;
	}

}
