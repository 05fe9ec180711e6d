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
		for (int degrees = 0; degrees <= 360; degrees++) {
			table[degrees] = (float) Math.sin(Math.toRadians(degrees));
		}
	}
	
	/**
	 * @param degrees angle in degrees
	 * @return sine of the angle
	 */
	public double sin(int degrees) {
		// wrap negative angles into the table range
		int index = ((degrees % 360) + 360) % 360;
		// For example, -30 wraps to (-30 + 360) % 360 = 330.
		return table[index];
	}

	/**
	 * @param degrees angle in degrees
	 * @return cosine of the angle
	 */
	public double cos(int degrees) {
		// cos(x) = sin(x + 90); for example, cos(0) reads table[90], which is 1.
		degrees += 90;
		int index = ((degrees % 360) + 360) % 360;
		return table[index];
	}
	
	public static TrigTable getInstance() {
		return instance;
	}

}
