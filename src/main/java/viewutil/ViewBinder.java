package viewutil;

/** views.ViewBinder under the name SettingsActivity uses. */
public final class ViewBinder extends views.ViewBinder {
}
