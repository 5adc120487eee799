/*
 * Thumbnail sizes that key Video.thumbnailFiles, matched against upper-cased JSON keys.
 */
package com.galvera.Galvera.data;

public enum ThumbnailSize {
	LOW, MEDIUM, HIGH
}
