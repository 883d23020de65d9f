// Stand-in for org.devio.takephoto (the TakePhoto photo picker library): one picked image.
package org.devio.takephoto.model;

public class TImage {
	private final String originalPath;

	public TImage(String originalPath) {
		this.originalPath = originalPath;
	}

	public String getOriginalPath() {
		return originalPath;
	}
}
