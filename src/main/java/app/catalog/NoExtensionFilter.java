/*
 * Accepts only file names that contain no dot.
 */
package app.catalog;

import java.io.File;
import java.io.FilenameFilter;

public final class NoExtensionFilter implements FilenameFilter {
		
	public boolean accept(File dir, String name) {
		
		return (name.indexOf(".") == -1);
	}
};
