/*
 * Pairs a numeric value with an integer scale; only the value is publicly readable.
 */
package com.galvera.Galvera.data;

public final class Measurement {

	public double value;

	@SuppressWarnings("unused")
	private int scale;
	
	public Measurement(double value, int scale) {
		this.value = value;
		this.scale = scale;
	}
	
}
