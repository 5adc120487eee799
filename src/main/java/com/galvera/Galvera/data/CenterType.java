/*
 * Two kinds of top-bar center content, read from and written as lower-case names, so "logo"
 * round-trips to LOGO; unknown names throw.
 */
package com.galvera.Galvera.data;

import android.annotation.SuppressLint;

public enum CenterType {
	LABEL, LOGO;

	@SuppressLint("DefaultLocale")
	public static CenterType fromString(String str) {
		return CenterType.valueOf(str.toUpperCase());
	}

	@Override
	@SuppressLint("DefaultLocale")
	public final String toString() {
		return this.name().toLowerCase();
	}
}
