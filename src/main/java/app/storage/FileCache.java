/*
 * Contract for a file cache that gives the file for a URL and can be cleared.
 */
package app.storage;

import java.io.File;

public interface FileCache {

	/**
	 * 清理数据。
	 */
	public void clear();

	public File get(String url);
}
