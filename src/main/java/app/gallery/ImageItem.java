/*
 * Serializable record of one image: file path, thumbnail path and selection flag.
 */
package app.gallery;

import java.io.Serializable;

public class ImageItem implements Serializable {
	public String path;
	public String thumbnailPath;
	public boolean selected = false;
}
