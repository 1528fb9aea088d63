/*
 * Builds the app's level catalog from data.txt in the files directory. It combines day-numbered
 * daily lists, titled sections and marker-encoded override lines with saved progress and stored
 * overrides. getInstance creates one shared catalog, and its constructor prepares the storage
 * folders and scans finished thumbnails. loadCatalog must run before the section accessors are
 * used: it computes today's day number from server time and parses the file into dayLevels,
 * dayIndex and raw sections. It then replaces sections with the visible list, fills the "new"
 * section from past days, flags entries on the newest past day and syncs overrides to preferences.
 */
package app.catalog;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.AssetManager;
import android.util.Log;

import coloring.ThumbState;

import com.cynetro.ink.InkAplication;

import crash.CrashReporter;

import app.download.ServerTimeSync;

import prefs.PreferenceStore;

import progress.FinishedGames;

import util.Limiter;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.json.JSONException;
import org.json.JSONObject;

public final class GameCatalog {

	// number of listed levels of category 1
	public int levelCount = 0;
	
	/**
	 * App-private files directory; every other directory field here is a direct child of it.
	 */
	public File filesDir;
	
	public File coloringDataDir;
	public File saveDir;
	public File thumbDir;
	public File thumbDownloadDir;
	public File avatarDir;
	public File eventsDir;
	public File packsDir;
	public File tmpDir;
	
	public Limiter limiter;
	
	/**
	 * Volatile so that the double-checked locking in getInstance publishes a fully built catalog
	 * to other threads.
	 */
	public static volatile GameCatalog instance = null;
	public static final Object lock = new Object();
	
	public static GameCatalog getInstance() {
		if (instance == null) {
			synchronized (lock) {
				if (instance == null) {
					instance = new GameCatalog();
				}
			}
		}
		return instance;
	}
	
	public GameCatalog() {
		super();
		
		// directories
		filesDir = InkAplication.appContext.getFilesDir();
		saveDir = ensureDir(filesDir, "save");
		thumbDir = ensureDir(filesDir, "thumb");
		thumbDownloadDir = ensureDir(filesDir, "thumbDownload");
		avatarDir = ensureDir(filesDir, "avatar");
		eventsDir = ensureDir(filesDir, "events");
		coloringDataDir = ensureDir(filesDir, "coloringData");
		packsDir = ensureDir(filesDir, "packs");
		tmpDir = ensureDir(filesDir, "tmp");

		// Must follow the directory setup, because scanFinished reads thumbDir and saveDir.
		finishedNames = scanFinished();

		limiter = new Limiter(5);
	}
	
	/**
	 * Creates only the last path level. A failed mkdir is not reported, and the File is returned
	 * either way.
	 */
	public static File ensureDir(File parent, String name) {
		File dir = new File(parent, name);
		if (!dir.exists()) {
			dir.mkdir();
			Log.d("Ink", "Created directory: " + dir.getAbsolutePath());
		}
		return dir;
	}
	
	/**
	 * The path is relative to filesDir and matches avatarDir; for example, "p5" gives
	 * avatar/p5.jpg.
	 */
	public static String avatarPath(String levelName) {
		return "avatar/" + levelName + ".jpg";
	}
	
	public static String eventPath(String levelName) {
		return "events/" + levelName + ".jpg";
	}
	
	/**
	 * Classifies a name by its first character. A digit or 'c' gives 1, the listed letters give 2
	 * to 9, and an empty name or any other start gives 10. Example: "42" gives 1, "p7" gives 3 and
	 * "x1" gives 10. Names in category 3 are left out of the lists built by loadCatalog and
	 * scanFinished.
	 */
	public static int categoryOf(String levelName) {
		if (levelName.isEmpty()) return 10;
		
		if (Character.isDigit(levelName.charAt(0))) return 1;
		
		switch (levelName.charAt(0)) {
		case 'l': return 2;
		case 's': return 4;
		case 't': return 6;
		case 'o': return 7;
		case 'm': return 8;
		case 'p': return 3;
		case 'b': return 5;
		case 'a': return 9;
		}
		
		// Checked only after the switch, which has no 'c' case, so 'c' names share category 1 with
		// numeric names.
		if (levelName.charAt(0) == 'c') return 1;
		
		return 10;
	}
		
	/**
	 * Reference point that day numbers count from. It uses the deprecated year-offset constructor
	 * and is read in the device's default time zone.
	 */
	public final Date epochDate = new Date(120, 0, 1);
	
	/**
	 * Until loadCatalog finishes this holds the raw parsed sections; after that it holds only the
	 * visible sections.
	 */
	public ArrayList sections = new ArrayList();
	/**
	 * Names of the levels listed in sections whose title is in loadCatalog's featured set.
	 */
	public HashSet featuredNames = new HashSet();
	
	/**
	 * Keyed by entry name. loadCatalog serializes these entries back to marker strings for the
	 * stored overrides.
	 */
	public HashMap overrideEntries = new HashMap();
	
	/**
	 * Titles of section lines that began with a space in data.txt.
	 */
	public ArrayList spacedSections = new ArrayList();
	/**
	 * Maps a title to the levels of a spaced section, with hidden future levels removed but
	 * finished levels kept.
	 */
	public HashMap sectionEntries = new HashMap();
		
	/**
	 * Names whose saved progress reached 1, as found by scanFinished.
	 */
	public HashSet finishedNames = null;
	
	/**
	 * Day number set by updateDayNumber during the last loadCatalog; a value of 0 or less stops
	 * loading.
	 */
	public int currentDay;
	/**
	 * Maps a day number to the raw level tokens on its '#' line; day 0 holds the levels for the
	 * install day.
	 */
	public HashMap<Integer, List<String>> dayLevels = new HashMap();
	/**
	 * Days up to today in ascending order, set after loadCatalog.
	 */
	public ArrayList dayNumbers = new ArrayList();
	/**
	 * Maps a level token to the day keys that list it, as strings in file order. The first key
	 * decides whether a future level is hidden.
	 */
	public HashMap dayIndex = new HashMap();
	
	/**
	 * Reads the whole pack into memory and checks that its last 16 bytes equal the MD5 digest of
	 * everything before them. A missing pack, a read error, a pack that is too short or a mismatch
	 * gives false.
	 */
	public final boolean verifyPack(final String packName) {
		InputStream is = openLevelStream(packName);
		if (is == null) return false;
		
		ByteBuffer b;
		boolean idmatch = true;
		
		try {
			ByteArrayOutputStream bytestream = new ByteArrayOutputStream();

			final byte[]data = new byte[1024];
			int c = 0;
			while ((c = is.read(data)) != -1) {
				bytestream.write(data, 0, c);
			}

			byte[]bytes = bytestream.toByteArray();

			if (bytes.length <= 16) {
				idmatch = false;
			} else {
				b = ByteBuffer.wrap(bytes);

				MessageDigest m = null;
				try {
					m = MessageDigest.getInstance("MD5");
				} catch (NoSuchAlgorithmException e) {
					Log.e("Ink", "Exception while getting Digest", e);
					return false;
				}

				// digest everything but the trailing 16 bytes, which hold the expected digest
				int i = 0;
				byte[] key = new byte[4096];

				while (true) {
					// Example: a 5000-byte pack is digested in chunks of 4096 and 888 bytes, which
					// leaves i at 4984 for the compare.
					int len = Math.min(key.length, bytes.length - i - 16);
					if (len <= 0)
						break;
					b.position(i);
					b.get(key, 0, len);
					m.update(key, 0, len);
					i += len;
				}
				
				byte[] bytes2 = m.digest();

				// MD5 gives 16 bytes, so at least 17 bytes must be digested; any pack under 33
				// bytes fails.
				if (i < bytes2.length + 1) {
					idmatch = false;
				} else {
					byte[] bytes3 = new byte[16];
					b.position(i);
					b.get(bytes3, 0, 16);
					if (false == Arrays.equals(bytes2, bytes3)) idmatch = false;
				}
			}
		} catch (IOException e) {
			idmatch = false;
		} finally {
			// asset streams are closed as well as file streams
			try {
				is.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}

		return idmatch;
	}
	
	/**
	 * Parses one level token. A '+' disables it, '#' sets strict, '?' sets optional and "(n)" sets
	 * the limit, which defaults to 10 when it is missing or not a number. Example: "12+#(5)" gives
	 * name "12", enabled false, strict true, optional false and limit 5. With updateCatalog these
	 * settings are written into the registered entry, or into a new one. Without it the registered
	 * entry, or a default one, is returned. Returns null when nothing is left after stripping.
	 */
	public static CatalogEntry parseEntry(String str, boolean updateCatalog) {
		CatalogEntry entry = null;
		
		boolean enabled = true;
		boolean hollow = false;
		boolean optional = false;
		int category;
		int limit = 10;
		
		if (str.contains("+")) {
			enabled = false;
		}
		// Markers are removed from the whole string, so where they sit in the token does not
		// matter.
		str = str.replace("+", "");
		
		if (str.contains("#")) {
			hollow = true;
		}
		str = str.replace("#", "");
		
		if (str.contains("?")) {
			optional = true;
		}
		str = str.replace("?", "");
		
		final int j = str.indexOf("(");
		if (j != -1) {
			final int k = str.indexOf(")");
			String subs = str.substring(j+1, k).trim();
			try {
				limit = Integer.parseInt(subs);
			} catch (NumberFormatException e) {
			
			}
			
			// Only the first parenthesized group is cut out of the name.
			StringBuilder sb = new StringBuilder(str);
			sb.replace(j, k+1, "");
			str = sb.toString();
		}
		
		if (str.length() > 0) {
			category = categoryOf(str);

			if (updateCatalog) {
				CatalogEntry catalogentry = (CatalogEntry) CatalogEntry.registry.get(str);
				if (catalogentry != null) {
					catalogentry.enabled = enabled;
					catalogentry.strict = hollow;
					catalogentry.optional = optional;
					catalogentry.category = category;
					catalogentry.limit = limit;
				} else {
					catalogentry = new CatalogEntry(str, enabled, hollow, optional, category, limit);
					CatalogEntry.registry.put(str, catalogentry);
				}

				entry = catalogentry;
			} else {
				// This branch drops the markers parsed above; only the category is passed on, and
				// only for a new entry.
				CatalogEntry catalogentry = CatalogEntry.getOrCreate(str, category);
				entry = catalogentry;
			}
		}
		
		return entry;
	}
	
	/**
	 * Treats each thumbnail file name, minus its extension, as a level name and skips category 3.
	 * It records each name whose saved state reports progress of at least 1. A newly found name is
	 * also appended to FinishedGames, and the whole list is written to preferences under
	 * finishedGamesList.
	 */
	public final HashSet scanFinished() {
		File[] files = thumbDir.listFiles();
				
		HashSet set = new HashSet();

		for (int i=0; i<files.length; i++) {
			File file = files[i];
			String filename = file.getName();
			filename = filename.substring(0, filename.lastIndexOf("."));
			
			if (categoryOf(filename) != 3) {
				final ThumbState state = ThumbState.load(saveDir, filename);

				if (state != null && state.progress >= 1) {
					set.add(filename);

					final FinishedGames finishedGames = FinishedGames.getInstance();
					if (!finishedGames.names.contains(filename)) {
						finishedGames.names.add(filename);
						PreferenceStore.putList("finishedGamesList", finishedGames.names);
					}
				}
			}
		}
		
		return set;
	}
	
	/**
	 * Takes server time plus the time elapsed since it was read, counts whole days from epochDate
	 * and adds one. Example: 36 hours after epochDate is 1 full day, so day 2. When server time is
	 * unknown it falls back to lastSavedDay, which is 0 if never stored. A known day is stored for
	 * the next fallback.
	 */
	public final int updateDayNumber() {
		ServerTimeSync timeServer = ServerTimeSync.getInstance();
		Date netTime = null;
		if (timeServer.serverDate != null && timeServer.timer != null) {
			netTime = new Date(timeServer.serverDate.getTime() + timeServer.timer.elapsedMillis());
		}

		int nextDay = 0;
		if (netTime != null) {
			long timeDiff = Math.abs(netTime.getTime() - epochDate.getTime());
			long timeDiff1 = TimeUnit.DAYS.convert(timeDiff, TimeUnit.MILLISECONDS) + 1;

			nextDay = (int) timeDiff1;
			Log.d("Ink", String.format("current day is %d network date: %s", nextDay, netTime.toString()));
		}
		
		final int lastSavedDay = PreferenceStore.getInt(0, "lastSavedDay");
		if (nextDay > 0) {
			if (nextDay != lastSavedDay && lastSavedDay > 0) {
				this.limiter.getClass();
			}
			
			PreferenceStore.putInt(nextDay, "lastSavedDay");
		} else {
			nextDay = lastSavedDay;
		}
		
		return nextDay;
	}

	/**
	 * Looks for <name>.ink among the bundled assets in data first, then in coloringDataDir.
	 * Returns null when neither exists; the caller owns the stream and must close it.
	 */
	public final InputStream openLevelStream(final String levelname) {
		InputStream is = null;
		AssetManager assets = InkAplication.appContext.getAssets();
		try {
			String[] files = assets.list("data");
			if (Arrays.asList(files).contains(levelname + ".ink")) {
				is = assets.open("data" + File.separator + levelname	+ ".ink");
			}
		} catch (IOException e) {
			
		}
		
		// Also reached when listing assets failed, because that IOException is swallowed.
		if (is == null) {
			try {
				is = new FileInputStream(new File(coloringDataDir, levelname+".ink"));
			} catch (FileNotFoundException e) {
				
			}
		}
		
		return is;
	}	
	
	/**
	 * Reads data.txt line by line. Lines starting with '#' are day lines, lines starting with '!'
	 * are overrides, and other lines are sections written as "title[,[from-to]],levels...", where
	 * a leading space marks the section as spaced. Returns false when data.txt is missing, no day
	 * number is known or reading fails, and the state reset at the top then stays empty.
	 */
	public final boolean loadCatalog() {
		// reset old data
		sections = new ArrayList();
		sectionEntries = new HashMap();
		spacedSections = new ArrayList();
		overrideEntries = new HashMap();
		featuredNames = new HashSet();
		dayLevels = new HashMap();

		if (!sections.isEmpty()) return true;

		File dataFile = new File(filesDir, "data.txt");
		if (!dataFile.exists()) {
			return false;
		}

		boolean completedHidden = PreferenceStore.isFinishedHidden();
		Log.d("Ink", ">>>completed hidden: " + completedHidden);

		currentDay = updateDayNumber();
		
		if (currentDay <= 0) {
			return false;
		}
		
		int newSectionIndex = -1;
		
		// Recorded only on the first run, when runCount is 1. Later it picks the past day at which
		// the day 0 levels join the new section.
		int installedDay = PreferenceStore.getInt(-1, "dayNumberWhenInstalled");
		if (installedDay == -1 && PreferenceStore.getInt(-1, "runCount") == 1) {
			installedDay = currentDay;
			PreferenceStore.putInt(installedDay, "dayNumberWhenInstalled");
		}
		
		HashSet categoryOneNames = new HashSet();
		HashSet hiddenNames = new HashSet();
		
		// dayNumbers0 gets only days that are not after today, kept in file order until sorted
		// below.
		ArrayList dayNumbers0 = new ArrayList();
		ArrayList dayNumbers1 = new ArrayList();
		
		dayIndex.clear();
		
		try (FileReader fstream = new FileReader(dataFile); BufferedReader in = new BufferedReader(fstream)) {
			
			String line;
			while ((line = in.readLine()) != null) {
				boolean skip = false;
				
				// Checked before trimming, because trim removes the leading space that marks a
				// spaced section.
				if (line.length() > 0 && line.charAt(0) == ' ') {
					skip = true;
				}
				
				// trim white space and trailing newline
				line = line.trim();
				
				if (line.length() <= 0) {
					continue;
				}

				// day lines: "#<day>:<level>,<level>,..."
				if (line.charAt(0) == '#') {
					String[] newtokens = line.split(":");
					// Only lines with exactly one colon are read as day lines; any other line
					// starting with '#' is ignored.
					if (newtokens.length == 2) {
						String key = newtokens[0].substring(1);
						final int day = Integer.parseInt(key);
						
						line = newtokens[1];
						
						String[] tokens = line.split(",");
						// Arrays.asList gives a fixed-size list over the token array, and
						// levelsForDay hands out this same list.
						dayLevels.put(day, Arrays.asList(tokens));

						for(int i=0; i<tokens.length; i++) {
							List<String> list1 = (List<String>) dayIndex.get(tokens[i]);
							if (list1 == null) list1 = new ArrayList<String>();
							list1.add(key);
							dayIndex.put(tokens[i], list1);
						}
						
						// A future day hides a level only if the first day that lists it in file
						// order is also in the future. Example: with currentDay 100, a level
						// listed on #90 and then #120 stays visible. Listed on #120 first and #90
						// later, it is hidden, because its first key is 120 when the #120 line is
						// read.
						if (day > currentDay) {
							for(int i=0; i<tokens.length; i++) {
								List<String> list1 = (List<String>) dayIndex.get(tokens[i]);
								String key1 = list1.get(0);
								final int day1 = Integer.parseInt(key1);
								if (day1 > currentDay) {
									hiddenNames.add(tokens[i]);
								}
							}
						} else {
							dayNumbers0.add(day);
						}
						
						dayNumbers1.add(day);
					}
					
					continue;
				}
				
				boolean isOverride = false;
				
				// "!" lines are not sections. Their entries are parsed with markers applied and
				// kept in overrideEntries for the override store.
				if (line.charAt(0) == '!') {
					isOverride = true;
					line = line.substring(1);
				}
				
				PackSection section = new PackSection();
			
				String[] tokens = line.split(",");
				
				section.levels = new ArrayList();
				
				if (!isOverride) {
					boolean start = false;
					int l1 = 0;
					int l2 = 0;
					
					// optional day range "[from-to]" in the second token
					if (tokens.length > 1 && tokens[1].contains("[") && tokens[1].contains("]")) {
						String datestr = tokens[1].substring(tokens[1].indexOf("[") + 1, tokens[1].indexOf("]"));
						String datestr1[] = datestr.split("-");
						if (datestr1.length > 0 && datestr1[0].length() > 0) {
							l1 = Integer.parseInt(datestr1[0]);
						}
						if (datestr1.length > 1 && datestr1[1].length() > 0) {
							l2 = Integer.parseInt(datestr1[1]);
						}
						start = true;
					}

					section.title = tokens[0];

					// Example: "Animals,[10-20],a1,a2" is kept only while currentDay is between 10
					// and 20. An omitted bound is 0 and is not checked, and "[20-10]" is always
					// dropped.
					if (l1 > 0 && l2 > 0 && l1 > l2) continue;
					if (l1 > 0 && l1 > currentDay) continue;
					if (l2 > 0 && l2 < currentDay) continue;
					if (section.title.equalsIgnoreCase("pixel art")) continue;

					// Drops the title, and the range token when there is one, so only level tokens
					// remain; a range is looked for only in the second token.
					int c = start ? 2 : 1;
					// pack begins
					String newtokens[] = new String[tokens.length-c];
					System.arraycopy(tokens, c, newtokens, 0, tokens.length-c);
					
					// Sections skipped above never reach this point, so their titles are not
					// recorded as spaced.
					if (skip) {
						spacedSections.add(section.title);
					}

					tokens = newtokens;
				}
				
				int count = tokens.length;
				for (int i = 0; i < count; i++) {
					// Only override lines write markers into the registry. Section entries share
					// those registry objects, so override lines change the entries that sections
					// hold.
					CatalogEntry entry = parseEntry(tokens[i], isOverride);
					// category 3 levels are never listed
					if (entry == null || entry.category == 3) {
						continue;
					}
					
					section.levels.add(entry);
					
					if (entry.category == 1) {
						categoryOneNames.add(entry.name);
					}
				}
			
				if (isOverride) {
					for (int i = 0; i < section.levels.size(); i++) {
						CatalogEntry entry = (CatalogEntry) section.levels.get(i);
						overrideEntries.put(entry.name, entry);
					}
				} else {
					// If several sections are titled "new", the last one wins.
					if (section.title.equals("new")) newSectionIndex = sections.size();
					sections.add(section);
				}
			} // end of while loop
	
		} catch (IOException e) {
			e.printStackTrace();
			return false;
		}
		
		HashSet processedNames = new HashSet();
		
		dayIndex.forEach(new ImageCacheCleaner(this, processedNames));
		
		Collections.sort(dayNumbers0);
		// After the sort this ends as the last element, or 0 when no day is up to today.
		int latestDay = 0;
		for (int i=0; i<dayNumbers0.size(); i++) {
			if (latestDay < (Integer) dayNumbers0.get(i)) {
				latestDay = (Integer) dayNumbers0.get(i);
			}
		}
		
		// Rescans when the constructor's scan found nothing, which picks up levels finished since
		// then.
		if (finishedNames.isEmpty()) {
			finishedNames = scanFinished();
		}
		
		// Walks at most the 180 newest past days. Parsing without updates also registers names not
		// seen before, with default settings.
		int days = Math.min(dayNumbers0.size(), 180);
		HashSet featuredNames1 = new HashSet();
		for (int i=dayNumbers0.size()-1; i>=dayNumbers0.size()-days; i--) {
			final int key = (Integer) dayNumbers0.get(i);
			List<String> day = (List<String>) dayLevels.get(key);
			
			for(int j=0; j<day.size(); j++) {
				CatalogEntry entry = parseEntry(day.get(j), false);
				if (entry != null && entry.category != 3) {
					if ( (!completedHidden || !finishedNames.contains(entry.name)) ) {
						featuredNames1.add(entry.name);
					}
				}
			}
		}
		
		HashMap processedNames1 = new HashMap();
		ArrayList visibleSections = new ArrayList();
		int newSectionIndex1 = -1;
		
		// Levels in sections with exactly these titles are added to featuredNames.
		HashSet featuredTitles = new HashSet();
		featuredTitles.add("Hundreds of colors");
		featuredTitles.add("Hard");
		for (int j=0; j<sections.size(); j++) {
			ArrayList levels_1a = new ArrayList();
			ArrayList levels_1b = new ArrayList();
			
			String title = ((PackSection)sections.get(j)).title;

			// spaced sections keep their levels without the hidden ones
			if (spacedSections.contains(title)) {
				ArrayList levels_e = ((PackSection)sections.get(j)).levels;

				ArrayList levels_e2 = new ArrayList();
				for(int r=0; r<levels_e.size(); r++) {
					if (hiddenNames.contains( ((CatalogEntry)levels_e.get(r)).name )) continue;
					levels_e2.add(((CatalogEntry)levels_e.get(r)));
				}
				sectionEntries.put(((PackSection)sections.get(j)).title, levels_e2);
			}
			
			boolean isFeatured = featuredTitles.contains(((PackSection)sections.get(j)).title);
			
			for(int i=0; i<((PackSection)sections.get(j)).levels.size(); i++) {
				CatalogEntry level = (CatalogEntry) ((PackSection)sections.get(j)).levels.get(i);
			
				// Finished levels are dropped only when the hide-completed preference is on;
				// hidden future levels are always dropped.
				if (completedHidden && finishedNames.contains(level.name)) {
					continue;
				}
				if (hiddenNames.contains(level.name)) {
					continue;
				}
				
				List<String> latestDailyLevels = (List<String>) dayLevels.get(latestDay);
				if (latestDailyLevels == null) {
					CrashReporter.getInstance().core.setCustomKey("lastPack_crash", latestDay + "|" + dayLevels.size() + "|" + dayNumbers0.size() + "|" + currentDay + "|" + sections.size() + "|" + dataFile.length() );
					// no day up to today: no level goes first
					latestDailyLevels = new ArrayList<String>();
				}
				// levels of the latest day go first
				boolean isActive = false;
				for (int l=0; l<latestDailyLevels.size(); l++) {
					if (level.name.equals(latestDailyLevels.get(l))) {
						isActive = true;
						processedNames1.put(level.name, level);
						break;
					}
				}
				
				// Example: a section [a, b, c] with c on the latest day becomes [c, a, b]; the
				// other levels keep their file order.
				if (isActive == false) {
					levels_1b.add(level);
				} else {
					levels_1a.add(level);
				}
				if (isFeatured) {
					featuredNames.add(level.name);
				}
			}
			
			levels_1a.addAll(levels_1b);
			
			// The "new" section is kept even when nothing remains in it. Its levels are not copied
			// here because they are built from the day lists below.
			if (levels_1a.size() > 0 || j==newSectionIndex) {
				PackSection section = new PackSection();
				section.title = ((PackSection)sections.get(j)).title;
				
				if (j==newSectionIndex) {
					newSectionIndex1 = visibleSections.size();
				} else {
					section.levels = levels_1a;
				}
				
				visibleSections.add(section);
			}
			
		}

		if (newSectionIndex1 > -1) {
			ArrayList al = new ArrayList();
			HashSet processedItems = new HashSet();
			
			// Goes from the newest past day backward. On the install day the day 0 levels come
			// first, and processedItems stops them from being added again. Example: with
			// installedDay 5, #0:x and #5:y,x, day 5 adds x and then y. Day 0 levels appear only
			// if the install day has its own day line.
			for (int i=dayNumbers0.size()-1; i>=0; i--) {
				int day = (Integer) dayNumbers0.get(i);
				
				if (installedDay != -1) {
					if (installedDay == day && dayLevels.containsKey(0)) {
						List<String> day1 = (List<String>) dayLevels.get(0);
	
						for(int j=0; j<day1.size(); j++) {
							CatalogEntry entry = parseEntry(day1.get(j), false);
							
							if (entry != null && entry.category != 3) {
								if (!completedHidden || !finishedNames.contains(entry.name)) {
									al.add(entry);
									processedItems.add(entry.name);
								}
							}
						}
					}
				}
				
				List<String> day1 = (List<String>) dayLevels.get(day);
				
				for(int j=0; j<day1.size(); j++) {
					CatalogEntry entry = parseEntry(day1.get(j), false);
					if (entry == null || entry.category == 3) {
						continue;
					}
					
					if (!processedItems.contains(entry.name) && (!completedHidden || !finishedNames.contains(entry.name)) ) {
						al.add(entry);
					}
				}
			}
				
			// When no level qualifies, the new section's levels stay unset.
			if (al.size() > 0) {
				((PackSection) visibleSections.get(newSectionIndex1)).levels = al;
			}
		}
			
		// assign the reset sections list
		sections = visibleSections;
		
		dayNumbers = dayNumbers0;
		// With no day up to today there is no newest past day, and day 0 is not listed either.
		int d1 = dayNumbers0.isEmpty() ? 0 : (Integer)dayNumbers0.get(dayNumbers0.size()-1);

		// Here onLatestDay marks entries listed on the newest past day. All other registered entries
		// are cleared.
		List<String> latestDayLevels = (List<String>) dayLevels.get(d1);
		// When that day has no list, the flags keep the values from an earlier load.
		if (latestDayLevels != null) {
	      	Iterator itr = CatalogEntry.registry.entrySet().iterator();
	      	while (itr.hasNext()) {
	      		Map.Entry pairs = (Map.Entry)itr.next();
	      		CatalogEntry entry = (CatalogEntry) pairs.getValue();
	      		if (latestDayLevels.contains(entry.name)) {
	      			entry.onLatestDay = true;
	      		} else {
	      			entry.onLatestDay = false;
	      		}
	      	}
		}
		
		// Overrides are stored as name-to-marker-string pairs in one JSON object in the app's
		// "<package>.overrides" preferences.
		HashMap runtimeOverrides;
		{
			HashMap fileOverrides = PreferenceStore.getOverrides();
			Context context = InkAplication.appContext;
			SharedPreferences prefs = context.getSharedPreferences(context.getPackageName() + ".overrides", Context.MODE_PRIVATE);
			runtimeOverrides = new HashMap();
			String jsdvalue = prefs.getString("overrides", "");
			
			try {
				// An empty or malformed stored value throws JSONException and leaves
				// runtimeOverrides empty.
				JSONObject json = new JSONObject(jsdvalue);

				Iterator<String>keys = json.keys();
				while(keys.hasNext()) {
					String key = keys.next();
					String value = json.getString(key);
					runtimeOverrides.put(key, value);
				}
			} catch (JSONException e) {
				
			}
			
			// Values from PreferenceStore.getOverrides replace any same-named values read from the
			// JSON.
			if (!fileOverrides.isEmpty()) {
				runtimeOverrides.putAll(fileOverrides);
			}
			
			// A legacy "overrides" key in the main preferences forces a rewrite so that the key
			// gets migrated.
			boolean flag = PreferenceStore.getPreferences().contains("overrides");
			
			Iterator itr = overrideEntries.entrySet().iterator();
			while (itr.hasNext()) {
				Map.Entry pair = (Map.Entry)itr.next();
				CatalogEntry catalogEntry = (CatalogEntry) pair.getValue();
				String key = (String) pair.getKey();
				
				String name = catalogEntry.name;
				// Rebuilds the marker form that parseEntry reads, always with a limit. Example: a
				// disabled, optional "a5" with limit 3 gives "a5+?(3)".
				if (!catalogEntry.enabled) {
					name = name + "+";
				}
				if (catalogEntry.strict) {
					name = name + "#";
				}
				if (catalogEntry.optional) {
					name = name + "?";
				}
				name = name + "(";
				name = name + catalogEntry.limit;
				name = name + ")";
								
				String override = (String) runtimeOverrides.get(key);
				// Only a new or changed value marks the store for rewriting.
				if (override == null || !override.equals(name)) {
					runtimeOverrides.put(key, name);
					flag = true;
				}
			}
			
			Iterator itr1 = runtimeOverrides.entrySet().iterator();
			while (itr1.hasNext()) {
		        Map.Entry pair = (Map.Entry)itr1.next();
		        String key = (String) pair.getKey();
		        String name = (String) pair.getValue();
		        
		        // Stored overrides for names not yet registered are applied through parseEntry
		        // with updates, so later lookups see their settings.
		        if (!CatalogEntry.registry.containsKey(key)) {
		        	parseEntry(name, true);
		        }
		    }
			
			// The legacy values fill only keys still missing, so the values serialized above stay;
			// then the old key and store are cleared so the merge does not repeat.
			if (flag) {
				HashMap runtimeOverridesFile = PreferenceStore.getOverrides();
				
				if (!runtimeOverridesFile.isEmpty()) {
					runtimeOverridesFile.forEach(runtimeOverrides::putIfAbsent);
					
					SharedPreferences.Editor cachedEditor = PreferenceStore.getPreferences().edit();
					cachedEditor.remove("overrides");
					cachedEditor.commit();

					PreferenceStore.resetOverrides();
				}
				
				JSONObject json1 = new JSONObject(runtimeOverrides);

				Context context1 = InkAplication.appContext;
				SharedPreferences.Editor editor = context1.getSharedPreferences(context1.getPackageName() + ".overrides", Context.MODE_PRIVATE).edit();
				editor.putString("overrides", json1.toString());
				// apply writes to disk in the background, while the in-memory preferences change
				// at once.
				editor.apply();

			}
		}
		
		// Counts distinct category 1 names parsed from section and override lines, including
		// levels later removed as finished or hidden.
		levelCount = categoryOneNames.size();
	    return true;
	}
	
	/**
	 * Returns the stored fixed-size list itself, or a new empty list for a day with no line; the
	 * tokens may still carry markers.
	 */
	public final List<String> levelsForDay(int day) {
		if (dayLevels.containsKey(day))
			return (List<String>) dayLevels.get(day);
		else
			return new ArrayList<String>();
	}
	
	public final int sectionCount() {
		if (sections == null) return 0;
		return sections.size();
	}
	
	/**
	 * A title that repeats the previous section's title gives a single space. Example: titles [A,
	 * A, B] are labelled "A", " ", "B", and "new" shows as "All".
	 */
	public final String sectionLabel(int index) {
		if (index > 0) {
			PackSection section = (PackSection) sections.get(index);
			if (section.title.equals(((PackSection)sections.get(index-1)).title)) {
				return " ";
			}
		}
		
		String title = ((PackSection)sections.get(index)).title;
			
		if (title.equals("new")) {
			title = "All";
		}
		
		return title;
	}
		
	/**
	 * Returns, as a registered entry, the most recently modified extension-less save file whose
	 * name is not finished, or null if there is none.
	 */
	public final CatalogEntry nextLevel() {
		File[] files = saveDir.listFiles(new NoExtensionFilter());
		Arrays.sort(files, new NewestFirstComparator());
		for(int i=0; i<files.length; i++) {
			File file = files[i];
			String filename = file.getName();
			if (finishedNames.contains(filename)) continue;
			return CatalogEntry.getOrCreate(filename, GameCatalog.categoryOf(filename));
		}
		return null;
	}
}
