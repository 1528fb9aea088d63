package databinding;

/** views.ViewBinder under the name the fragments' bindings use. */
public final class ViewBinder extends views.ViewBinder {
}
