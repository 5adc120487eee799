/*
 * Names four camera corners, each paired with a label. fromLabel returns the corner whose label
 * matches exactly and case-sensitively, so "TopLeft" gives TOP_LEFT, while "topleft" or null gives
 * null.
 */
package com.galvera.Galvera.data;

public enum CameraCorner {
	BOTTOM_RIGHT("BottomRight"), BOTTOM_LEFT("BottomLeft"), TOP_RIGHT("TopRight"), TOP_LEFT("TopLeft");

	private String label;

	private CameraCorner(String label) {
		this.label = label;
	}

	public static CameraCorner fromLabel(String label) {
		CameraCorner result = null;
		if (label != null) {
			for (CameraCorner corner : CameraCorner.values()) {
				if (label.equals(corner.label)) {
					result = corner;
					break;
				}
			}
		}
		return result;
	}

}
