/*
 * ZoomController.onLayout recomputes baseZoom. Setting enabled to false makes pinches be ignored,
 * while panning still works.
 */
package zoommath;

/** The zoom side of the engine: the fit zoom and whether pinching may zoom. */
public final class ZoomState {
    /** Real zoom at which the content fits the layout (relative zoom 1). */
    public float baseZoom = 1f;
    public boolean enabled = true;
}
