/*
 * Prunes one image file name from the per-day name lists in a GameCatalog, taking a file name and
 * its level numbers as strings through the BiConsumer interface. The last level decides the case:
 * entries for past days are dropped, recent images for a later day are narrowed to their stored
 * pack id, and stale or missing ones are deleted from disk. Every list change copies a dayLevels
 * entry, removes the name and stores the copy back.
 */
package app.catalog

import json.JsonMapper
import prefs.PreferenceStore
import java.io.File
import java.util.Date
import java.util.GregorianCalendar
import java.util.concurrent.TimeUnit
import java.util.function.BiConsumer

class ImageCacheCleaner(
    @JvmField val cache: GameCatalog,
    removed: HashSet<String?>
) : BiConsumer<String?, MutableList<String?>?> {
    /**
     * The constructor's set is stored as is, so names added here are visible to whoever passed it
     * in.
     */
    @JvmField
    val removed: MutableSet<String?> = removed

    override fun accept(fileName: String?, levelList: MutableList<String?>?) {
        // A list with zero or one entry is left untouched, and a null list throws at the !!.
        if (levelList!!.size > 1) {
            var i: Int
            var levelNum: Int
            // The last entry governs the whole list, and a non-numeric entry throws
            // NumberFormatException.
            val level = levelList[levelList.size - 1]!!.toInt()
            // For a day after currentDay, the file's age picks the path. For example, a file
            // modified 45 days ago gives 45, which is not below 30, so the delete path runs.
            if (level > cache.currentDay) {
                // Images saved less than 30 days ago are kept; missing files count as very old
                if (TimeUnit.DAYS.convert((Date().time - (if (File(cache.saveDir, fileName)
                                .exists()
                        ) Date(
                        File(cache.saveDir, fileName).lastModified()
                    ) else GregorianCalendar(
                        1900, 0, 1
                    ).time).time), TimeUnit.MILLISECONDS) < 30L
                ) {
                    // -2 means no pack id was stored for this name, and then the loop below
                    // removes nothing.
                    var storedPackId = -2
                    val jsonStoredPackInfo = PreferenceStore.getPreferences()
                        .getString("Pack Ids for Images", null)
                    if (jsonStoredPackInfo != null) {
                        val packInfoMap =
                            JsonMapper().fromJson(
                                MutableMap::class.java,
                                jsonStoredPackInfo
                            ) as MutableMap<String?, String?>
                        // Ids are kept as strings in one JSON object keyed by file name.
                        val storedPackIdString = packInfoMap[fileName]
                        if (storedPackIdString != null) {
                            storedPackId = storedPackIdString.toInt()
                        }
                    }
                    // Keep the image only under the pack it was stored for
                    i = levelList.size - 1
                    while (i >= 0) {
                        levelNum = levelList[i]!!.toInt()
                        if (storedPackId > -2) {
                            if (levelNum != storedPackId) {
                                // This throws if dayLevels has no entry for this level.
                                val removedLevels =
                                    cache.dayLevels[levelNum]!!.toMutableList()
                                removedLevels.remove(fileName)
                                cache.dayLevels[levelNum] = removedLevels
                            }
                        }
                        --i
                    }
                } else {
                    if (File(cache.saveDir, fileName).exists()) {
                        val imageFile = File(cache.saveDir, fileName)
                        imageFile.delete()
                        // The companion file's path is the image path plus .ts.
                        val tsFile = File(imageFile.absolutePath + ".ts")
                        if (tsFile.exists()) {
                            tsFile.delete()
                        }
                        // The thumbnail sits in thumbDir under the file name plus .png.
                        val thumbnail = File(
                            cache.thumbDir,
                            fileName + ".png"
                        )
                        if (thumbnail.exists()) {
                            thumbnail.delete()
                        }
                    }
                    i = 0
                    while (i < levelList.size) {
                        levelNum = levelList[i]!!.toInt()
                        // Only days 1 through currentDay minus 1 are pruned. For example, with
                        // currentDay 10 and levels 4, 10, 12, only day 4 loses the name.
                        if (levelNum > 0 && levelNum < cache.currentDay) {
                            val removedLevels =
                                cache.dayLevels[levelNum]!!.toMutableList()
                            removedLevels.remove(fileName)
                            cache.dayLevels[levelNum] = removedLevels
                            // A name is recorded only if at least one day matched, and the set
                            // ignores repeats.
                            removed.add(fileName)
                        }
                        ++i
                    }
                }
            } else {
                i = 0
                // Every level except the last is pruned, so the name stays under its final day.
                // For example, levels 2, 5, 7 with currentDay 8 drop it from days 2 and 5 and keep
                // it under day 7.
                while (i < levelList.size - 1) {
                    val levelNum = levelList[i]!!.toInt()
                    if (levelNum > 0 && levelNum < cache.currentDay) {
                        val removedLevels =
                            cache.dayLevels[levelNum]!!.toMutableList()
                        removedLevels.remove(fileName)
                        cache.dayLevels[levelNum] = removedLevels
                    }
                    ++i
                }
            }
        }
    }
}
