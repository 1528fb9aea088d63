/*
 * A titled group of levels, held in order as CatalogEntry objects.
 */
package app.catalog;

import java.util.ArrayList;

public final class PackSection  {
	public String title;
	public ArrayList levels;
};
