/*
 * Handles results from two child activities for its subclasses. An OK result for request 2 that
 * carries a scene ID broadcasts unlockScene locally and starts GameActivity for request 1 with
 * that scene. A cancelled result for request 2 flagged noVideoAvailable shows a dialog instead. An
 * OK result for request 1 broadcasts sceneClosed with the progress and posts a task to the main
 * thread. It then records a pack id for that scene in a JSON map kept in preferences.
 */
package app.cardpage

import android.app.Activity
import android.content.Intent
import android.content.SharedPreferences
import android.os.Handler
import android.os.Looper
import android.util.Log
import androidx.appcompat.app.AlertDialog
import app.catalog.GameCatalog
import app.core.ActivityStarter
import app.core.PostedRunnable
import json.JsonMapper
import com.cynetro.ink.InkAplication
import com.cynetro.ink.game.GameActivity
import com.cynetro.repaint.R
import prefs.PreferenceStore

abstract class SceneResultActivity : ActivityStarter(){

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == 2) {
            if (resultCode == Activity.RESULT_OK && data != null) {
                val ext = data.getStringExtra("sceneID")
                // Set to -1 when the extra is missing, and passed on unchanged to GameActivity.
                val index = data.getIntExtra("com.cynetro.ink.START_GAME_THUMB_INDEX", -1)
                if (ext != null) {
                    Log.d("Ink", "Scene " + ext + " unlocked")
                    val intent = Intent("unlockScene")
                    intent.putExtra("sceneID", ext)
                    InkAplication.getLocalBroadcastManager().sendBroadcast(intent)
                    val intent2 = Intent(this, GameActivity::class.java)
                    intent2.putExtra("com.cynetro.ink.START_GAME_SCENE_ID", ext)
                    intent2.putExtra("com.cynetro.ink.START_GAME_THUMB_INDEX", index)
                    // Request code 1 routes GameActivity's result back into the second block of
                    // this method.
                    startActivityForResult(intent2, 1)
                }
            }else if(resultCode == Activity.RESULT_CANCELED && data!=null && data.getBooleanExtra("noVideoAvailable", false)){
                // Shown only for cancellations that set noVideoAvailable; every other cancellation
                // is ignored.
                val builder = AlertDialog.Builder(this, R.style.AlertDialogTheme)
                builder.setMessage(builder.context.getText(R.string.no_video_ad_available))
                builder.setTitle(R.string.no_video)
                builder.setCancelable(true)
                builder.setPositiveButton(R.string.ok, DialogClickListener())
                val create = builder.create()
                create.show()
            }
        }
        // Independent of the block above. The request codes differ, so at most one of the two
        // blocks runs for any result.
        if (resultCode == Activity.RESULT_OK && requestCode == 1 && data != null) {
            val ext2 = data.getStringExtra("sceneID")
            if (ext2 != null) {
                Log.d("Ink", "Scene $ext2 closed")
                // Defaults to 0.0 when the game returned no progress.
                val floatExtra = data.getFloatExtra("progress", 0.0f)
                val intent3 = Intent("sceneClosed")
                intent3.putExtra("sceneID", ext2)
                intent3.putExtra("progress", floatExtra)
                InkAplication.getLocalBroadcastManager().sendBroadcast(intent3)
                Handler(Looper.getMainLooper()).post(PostedRunnable(this, 11))
                val instance = GameCatalog.getInstance()
                // Null when the catalog has no day list for this scene, which leaves packId at -2;
                // an empty list also leaves -2.
                val days = instance.dayIndex[ext2] as List<*>?
                var packId = -2
                // Take the first pack id that is not past the current day; otherwise the last one listed
                if (days != null) {
                    // Example: for days "5", "3", "1" and currentDay 4, 5 is past the day and 3 is
                    // not, so packId is 3. With currentDay 0 the loop ends on 1. Entries must be
                    // numeric strings, or toInt throws NumberFormatException.
                    for (day in days) {
                        packId = (day as String).toInt()
                        if (packId <= instance.currentDay) {
                            break
                        }
                    }
                }
                // One preference key holds the map for all scenes as JSON, from scene ID to pack
                // id string.
                val stored = PreferenceStore.getPreferences().getString("Pack Ids for Images", null)
                val encoder = JsonMapper()
                // The first write starts a new map. Otherwise the stored JSON is read back, and
                // this scene's existing entry is overwritten by the new pack id.
                val packIdsForImages: MutableMap<String, String> = if (stored == null) {
                    LinkedHashMap()
                } else {
                    encoder.fromJson(Map::class.java, stored) as MutableMap<String, String>
                }
                packIdsForImages[ext2] = packId.toString()
                val json = encoder.toJson(packIdsForImages)
                val edit: SharedPreferences.Editor = PreferenceStore.getPreferences().edit()
                edit.putString("Pack Ids for Images", json)
                // commit writes synchronously, so the value is stored before refresh runs.
                edit.commit()
                PreferenceStore.refresh()
            }
        }
    }
}
