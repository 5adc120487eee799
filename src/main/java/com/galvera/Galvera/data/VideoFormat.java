/*
 * Video encodings that key Video.videoFiles, matched from upper-cased JSON keys.
 */
package com.galvera.Galvera.data;

public enum VideoFormat {
	HLS, LOW, MEDIUM, HIGH
}
