/*
 * Holds one catalog level's settings, and keeps the instances made by getOrCreate in a shared
 * registry keyed by name, so repeated lookups return the same mutable object.
 */
package app.catalog;

import java.util.HashMap;

public final class CatalogEntry {
	public boolean enabled;
	public String name;
	public boolean strict;
	public boolean optional;
	public int category;
	public int limit;
	
	public boolean onLatestDay = false;
	
	public int numericId = 0;
	public Integer rankValue = null;
	public Float scoreValue = null;
	
	public static final HashMap registry = new HashMap();
	
	/**
	 * A name that starts with a digit must parse as an int, or the constructor throws
	 * NumberFormatException. An empty name throws on charAt.
	 */
	public CatalogEntry(String name, boolean enabled, boolean strict,  boolean optional, int category, int limit) {
		super();
		this.name = name;
		this.enabled = enabled;
		this.strict = strict;
		this.optional = optional;
		this.category = category;
		
		if (Character.isDigit(this.name.charAt(0))) {
			this.numericId = Integer.parseInt(this.name);
		} else {
			this.numericId = 0;
		}
		
		this.limit = limit;			
	}
	
	/**
	 * Returns the registered entry unchanged, or registers a new one with default settings.
	 */
	public static CatalogEntry getOrCreate(final String str, final int category) {
		CatalogEntry level = (CatalogEntry) CatalogEntry.registry.get(str);
		if (level == null) {
			level = new CatalogEntry(str, true, false, true, category, 10);
			CatalogEntry.registry.put(str, level);
		}
		return level;
	}
}
