/*
 * Declares three pattern kinds as constants that carry no data.
 */
package app.catalog;

public enum PatternType {	
	pattern1,  pattern2, pattern3
};
