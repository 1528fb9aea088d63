/*
 * Orders files by last-modified time, newest first, by swapping the comparison operands.
 */
package app.catalog;

import java.io.File;
import java.util.Comparator;

public final class NewestFirstComparator implements Comparator {
		
	public int compare(Object o1, Object o2) {
	    
	    long o1t = ((File)o1).lastModified();
	    long o2t = ((File)o2).lastModified();
	    
	    return (Long.valueOf(o2t).compareTo(o1t));
	}
};
