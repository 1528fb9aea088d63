/*
 * Builds a coloring level from SVG markup, tracks the player's progress and saves it.
 * parseSvgNodes walks the DOM and turns each shape into a transformed Path. It passes each Path to
 * addShape, which appends it to the renderer's index-aligned drawable, path and bounds lists and
 * picks out a full-frame outline and a background shape. openGame then adopts the renderer, logs
 * analytics and passes the distinct colors to the callback, and the progress queries read the
 * renderer's stroke map. saveLevel writes locked stroke indices and a color and score record to
 * two binary files plus a PNG thumbnail, then updates the catalog's finished list. It also runs
 * from onStop, because the view model observes ProcessLifecycleOwner from construction until
 * onCleared.
 */
package com.cynetro.ink.game;

import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.PathShape;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.util.Log;
import android.util.Size;
import android.util.SizeF;
import android.view.View;

import androidx.core.graphics.PathParser;
import androidx.lifecycle.DefaultLifecycleObserver;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.ProcessLifecycleOwner;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.MutableLiveData;

import com.cynetro.ink.InkAplication;
import com.cynetro.repaint.R;

import analytics.AnalyticsTracker;
import app.catalog.CatalogEntry;
import app.catalog.GameCatalog;
import events.EventLogger;
import handlers.StateCallback;
import stats.LevelStats;

import inkdata.InkStroke;

import prefs.PreferenceStore;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.channels.FileChannel;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.Locale;
import java.util.Set;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

import timing.EventTimeline;

/**
 * Holds level state as LiveData for the screen and, as a ViewModel, outlives configuration
 * changes; as a DefaultLifecycleObserver it overrides only onStop.
 */
public class GameViewModel extends ViewModel implements DefaultLifecycleObserver {

    /**
     * One Boolean per entry of game.strokeDrawables, all FALSE, created by openGame when it adopts
     * a completed game.
     */
    public ArrayList flags = null;
    /**
     * Renderer the level is drawn and queried through; null until openGame adopts one, so several
     * methods check hasGame before using it.
     */
    public InkRenderer game = null;


    public MutableLiveData<Integer> levelLiveData = new MutableLiveData<Integer>();
    public MutableLiveData<Integer> progressLiveData = new MutableLiveData<Integer>(0);
    public MutableLiveData<Boolean> completedLiveData = new MutableLiveData<Boolean>(false);
    public MutableLiveData<Integer> workInProgressLiveData = new MutableLiveData<Integer>(View.INVISIBLE);
    /**
     * Starts as null, so observers see no selected color until one is posted.
     */
    public MutableLiveData<Integer> selectedColorLiveData = new MutableLiveData<Integer>(null);
    public MutableLiveData<Integer> backButtonLiveData = new MutableLiveData<Integer>(View.VISIBLE);
    public MutableLiveData<Integer> slowConnectionLiveData = new MutableLiveData<Integer>(View.INVISIBLE);
    public MutableLiveData<Integer> saveStatusLiveData = new MutableLiveData<Integer>(4);

    /**
     * Set to true by parseSvgNodes when it meets an element with id "thumb"; addShape then also
     * accepts index 1 as the first shape when looking for the outline.
     */
    public boolean popArt = false;

    /**
     * Registering with the process-wide lifecycle makes onStop fire when the whole app goes to the
     * background; onCleared removes the registration.
     */
    public GameViewModel() {
        ProcessLifecycleOwner.get().getLifecycle().addObserver(this);
    }

    public final boolean hasGame(){
        return game!=null;
    }

    public boolean interstitialTried = false;
    /**
     * Walks one level of sibling nodes starting at nodes and returns the next shape index. Each
     * element takes one index, i, which is passed to addShape; text and comment nodes take none. A
     * group recurses into its children with its composed matrix and itself as fill parent, then
     * i-- cancels the increment made for the group, and unknown tags do the same. Example: path,
     * g(path, path), rect starting at 0 gives indices 0, 1, 2, then 3 for the rect, and returns 4.
     */
    public final int parseSvgNodes(Node nodes, Element documentElement, InkRenderer game, Matrix globalMatrix, int i) {

        Node node = nodes;
        while (node != null) {
            if(node.getNodeType() == Node.ELEMENT_NODE) {
                Element child = (Element) node;
                // The thumb element is not drawn, but the i++ below still runs for it, so when it
                // comes first the first drawn shape gets index 1.
                if (child.getAttribute("id").equals("thumb")){
                    popArt = true;
                }else {
                    Matrix matrix = null;
                    int fill;
                    switch (child.getTagName()) {
                        case "ellipse": {
                            // getAttribute returns an empty string for a missing attribute, so a
                            // missing cx, cy, rx or ry makes Float.parseFloat throw
                            // NumberFormatException; rect instead defaults missing values to 0
                            // through getFloatAttribute.
                            float CX = Float.parseFloat(child.getAttribute("cx"));
                            float CY = Float.parseFloat(child.getAttribute("cy"));


                            float RX = Float.parseFloat(child.getAttribute("rx"));
                            float RY = Float.parseFloat(child.getAttribute("ry"));
                            // Bounding box from centre and radii, e.g. cx=50 and rx=20 give left
                            // 30 and right 70.
                            float left = CX - RX;
                            float right = CX + RX;
                            float top = CY - RY;
                            float bottom = CY + RY;
                            fill = parseFill(child, documentElement);
                            Path spath = new Path();
                            spath.reset();
                            spath.addOval(left, top, right, bottom, Path.Direction.CCW);
                            addShape(spath, fill, game, child, i, globalMatrix);
                            break;
                        }
                        case "circle": {
                            float CX = Float.parseFloat(child.getAttribute("cx"));
                            float CY = Float.parseFloat(child.getAttribute("cy"));


                            float R = Float.parseFloat(child.getAttribute("r"));
                            fill = parseFill(child, documentElement);
                            Path spath = new Path();
                            spath.reset();
                            spath.addCircle(CX, CY, R, Path.Direction.CCW);
                            addShape(spath, fill, game, child, i, globalMatrix);
                            break;
                        }
                        case "g": {
                            matrix = parseTransform(child);
                            // The inherited transform is post-concatenated with the group's own,
                            // so the group's matrix is applied to points first, as SVG nests
                            // them. The inherited Matrix object is never mutated, because
                            // postConcat only runs on a freshly parsed matrix.
                            if (globalMatrix != null) {
                                if (matrix != null) {
                                    matrix.postConcat(globalMatrix);
                                } else
                                    matrix = globalMatrix;
                            }
                            // Children get the group itself as documentElement, so a child with no
                            // fill inherits this group's fill, not an outer ancestor's.
                            i = parseSvgNodes(child.getFirstChild(), child, game, matrix, i);
                            // Cancels the i++ below so the group element itself takes no index;
                            // the recursion has already moved i past every shape inside it.
                            i--;
                            break;
                        }
                        case "path": {
                            String d = child.getAttribute("d");
                            if (!d.isEmpty()) {
                                fill = parseFill(child, documentElement);
                                // The path gets no matrix here; addShape applies both the
                                // element's own transform and the inherited one.
                                Path nPath = PathParser.createPathFromPathData(d);
                                addShape(nPath, fill, game, child, i, globalMatrix);
                            }
                            break;
                        }
                        case "rect": {
                            float  left= getFloatAttribute(child,"x");
                            float  top= getFloatAttribute(child,"y");
                            // width and height are sizes, so they are added to x and y to get the
                            // far edges; missing values count as 0.
                            float  right= getFloatAttribute(child,"width")+left;
                            float   bottom= getFloatAttribute(child,"height")+top;
                            float rx = getFloatAttribute(child,"rx");
                            float ry = getFloatAttribute(child,"ry");

                            if (child.hasAttribute("ry"))
                                ry = Float.parseFloat(child.getAttribute("ry"));
                            // Corner radii follow SVG's fallback: if only ry is given rx copies
                            // it, if only rx is given ry copies it, and with neither both stay 0,
                            // giving sharp corners.
                            if(!child.hasAttribute("rx"))
                                rx=ry;
                            else if(!child.hasAttribute("ry"))
                                ry=rx;
                            Path nPath = new Path();
                            nPath.reset();
                            nPath.addRoundRect(left, top, right, bottom,rx,ry, Path.Direction.CCW);
                            fill = parseFill(child, documentElement);
                            addShape(nPath, fill, game, child, i, globalMatrix);
                            break;
                        }
                        case "polygon": {
                            String _points = child.getAttribute("points");
                            _points = _points.trim();
                            // Points are split on single spaces; empty tokens from repeated spaces
                            // are skipped below.
                            String[] points = _points.split(" ");

                            StringBuilder ssPath = new StringBuilder();
                            for (int p = 0; p < points.length; p++) {
                                String _point = points[p];
                                _point = _point.trim();
                                if (!_point.isEmpty()) {
                                    // The first point becomes an absolute move followed by L,
                                    // formatted with Locale.US so the decimal separator is a dot
                                    // on any device locale; each later token is appended raw as a
                                    // line-to argument. Example: "10,20 30,40 50,60" becomes
                                    // "M10.000000,20.000000L30,40 50,60 ".
                                    if (p == 0) {
                                        String[] point = _point.split(",");
                                        float px = Float.parseFloat(point[0]);
                                        float py = Float.parseFloat(point[1]);
                                        ssPath = new StringBuilder(String.format(Locale.US, "M%f,%fL", px, py));
                                    } else {
                                        ssPath.append(_point).append(" ");
                                    }
                                }
                            }
                            Path nPath = PathParser.createPathFromPathData(ssPath.toString());
                            // Closing adds the edge from the last point back to the first, as SVG
                            // polygons are implicitly closed.
                            nPath.close();
                            nPath.setFillType(Path.FillType.WINDING);
                            fill = parseFill(child, documentElement);
                            addShape(nPath, fill, game, child, i, globalMatrix);
                            break;
                        }
                        default:
                            // Unknown tags add no shape, and the i-- keeps them from taking an
                            // index.
                            Log.d("Ink", "unknown tag:" + child.getTagName());
                            i--;
                            break;
                    }
                }
                node = node.getNextSibling();
                i++;
            }
            else{
                // Non-element nodes, such as whitespace text, take no index.
                node = node.getNextSibling();
            }
        }
        return i;
    }

    /**
     * Points the renderer at a shared 4096 by 4096 bitmap and records the part of it the level
     * uses. The scale maps the longer side of the bounds to 4096, e.g. bounds of 800 by 600 give
     * scale 5.12 and a viewport of 4096 by 3072.
     */
    public static void prepareCanvas(InkRenderer game) {
        float scale = 4096.0F / Math.max(game.bounds.width(), game.bounds.height());
        int bmpW = (int) (game.bounds.width() * scale);
        int bmpH = (int) (game.bounds.height() * scale);
        // The static bitmap is allocated once and reused for every level; erasing it to
        // transparent removes the previous level's pixels.
        if(InkRenderer.cachedBitmap ==null)
            InkRenderer.cachedBitmap = Bitmap.createBitmap(InkAplication.appContext.getResources().getDisplayMetrics(), 4096, 4096, Bitmap.Config.ARGB_8888,true);
        InkRenderer.cachedBitmap.eraseColor(Color.TRANSPARENT);
        game.canvas = new Canvas(InkRenderer.cachedBitmap);
        game.viewport = new Rect(0, 0, bmpW, bmpH);
        game.scale = scale;

    }

    /**
     * When isCompleted is false the game is not kept and the callback gets null instead of a
     * palette list.
     */
    public final void openGame(Boolean isCompleted, InkRenderer game) {
        // isCompleted is unboxed here, so a null argument throws NullPointerException.
        if(isCompleted){
            this.game = game;
            // A fresh list is built each time a game is opened, sized to the current stroke
            // drawables.
            flags = new ArrayList<>(Collections.nCopies(this.game.strokeDrawables.size(), Boolean.FALSE));
            String category = getCategoryName(this.game.config.category);
            String screenName = "show_view_" + category;
            // The screen class falls back to this class's own name when it is not nested.
            Class enclosingClass = getClass().getEnclosingClass();
            String screenClass = enclosingClass != null ? enclosingClass.getName() : getClass().getName();
            Bundle screenBundle = new Bundle();
            screenBundle.putString("screen_class", screenClass);
            screenBundle.putString("screen_name", screenName);
            AnalyticsTracker.logEvent(screenBundle, "screen_view");
            AnalyticsTracker tracker = AnalyticsTracker.getInstance();
            String levelName = this.game.config.name;
            int completedCount = GameCatalog.getInstance().levelCount;
            // The level_open events go out only the first time a level name is seen; the name is
            // added and the list persisted first, so reopening the same level logs only the screen
            // view.
            if (!tracker.openedGames.contains(levelName)) {
                tracker.openedGames.add(levelName);
                PreferenceStore.putList("openedGamesList", tracker.openedGames);
                Bundle openBundle = new Bundle();
                openBundle.putString("level_type", category);
                openBundle.putString("level_name", levelName);
                // level_count carries the catalog's levelCount.
                openBundle.putLong("level_count", completedCount);
                AnalyticsTracker.logEvent(openBundle, "level_open");
                EventLogger.log("level_open");
                if (category.length() > 0) {
                    String categoryEvent = "level_open_" + category;
                    Bundle categoryBundle = new Bundle();
                    categoryBundle.putString("level_name", levelName);
                    AnalyticsTracker.logEvent(categoryBundle, categoryEvent);
                    EventLogger.log(categoryEvent);
                    Bundle contentBundle = new Bundle();
                    contentBundle.putString("fb_content_type", levelName);
                    EventLogger.log("fb_mobile_content_view", contentBundle);
                }
            }
            // callback must be assigned before openGame is called in either branch, since it is
            // dereferenced without a null check.
            this.callback.onRevealed(this.game.distinctColors);
        }
        else
            this.callback.onRevealed(null);

    }


    /**
     * Transforms path in place and registers it with the renderer at index i. The shape's own
     * transform is applied first and the inherited globalMatrix after it, matching SVG nesting.
     * The matrix from parseTransform is always freshly built, so postConcat never alters
     * globalMatrix.
     */
    public final void addShape(Path path, int color, InkRenderer game, Element child, int i, Matrix globalMatrix) {

        Matrix matrix = null;

        matrix = parseTransform(child);
        if (matrix != null) {
            if (globalMatrix != null) matrix.postConcat(globalMatrix);
            path.transform(matrix);
        } else {
            if(globalMatrix!=null)
                path.transform(globalMatrix);
        }

        // Only the first drawn shape, index 0, or 1 after a leading thumb element, can become the
        // outline: it must be black and reach all four corners of the bounds.
        if(i == 0 || (popArt && i == 1)) {
            boolean fits = color == Color.BLACK && allCornersInside(path, game);
            if (fits) {
                RectF pBounds = new RectF();
                path.computeBounds(pBounds, true);
                Path shapePath = new Path();

                // The outline drawable is a rectangle covering the full bounds in the shape's
                // color, not the shape's own path.
                shapePath.addRect(game.bounds, Path.Direction.CCW);
                PathShape ps_ = new PathShape(shapePath, game.bounds.width(), game.bounds.height());
                ShapeDrawable shapeDrawable_ = new ShapeDrawable(ps_);
                shapeDrawable_.getPaint().setColor(color);
                Rect b = new Rect();
                game.bounds.round(b);
                shapeDrawable_.setBounds(b);
                game.outlineDrawable = shapeDrawable_;
            }
        }
        else if (game.outlineDrawable != null) {
            // Once an outline exists, any later shape reaching all four corners records its color
            // and index as the background; when several qualify, the last one wins.
            if (allCornersInside(path, game)){
                game.highlightColor = color;

                game.backgroundIndex = i;
            }
        }
        // Every shape, the background included, is appended to strokeDrawables, pathList and
        // boundsList in the same order, so these three lists stay index-aligned.
        PathShape ps = new PathShape(path, game.bounds.width(), game.bounds.height());
        ShapeDrawable shapeDrawable = new ShapeDrawable(ps);
        shapeDrawable.getPaint().setColor(color);
        Rect b = new Rect();
        game.bounds.round(b);
        shapeDrawable.setBounds(b);
        game.strokeDrawables.add(shapeDrawable);
        // pathList keeps the transformed path and boundsList its exact bounds, both at the same
        // index as its drawable.
        game.pathList.add(path);
        RectF pBounds = new RectF();
        path.computeBounds(pBounds,true);
        game.boundsList.add(pBounds);
    }

    /**
     * Tests whether the path covers the area near each corner of game.bounds: a circle with a
     * radius of 1% of the longer side is placed on each corner and must overlap the path. Example:
     * bounds of 1000 by 500 give radius 10. The checks stop at the first corner that misses.
     */
    public static boolean allCornersInside(Path path, InkRenderer game) {
        float radius = .01f * Math.max(game.bounds.width(),game.bounds.height());
        if(circleIntersects(game.bounds.left,game.bounds.top,radius,path))
            if(circleIntersects(game.bounds.left,game.bounds.bottom,radius,path))
                if(circleIntersects(game.bounds.right,game.bounds.top,radius,path))
                    if(circleIntersects(game.bounds.right,game.bounds.bottom,radius,path))
                        return true;
        return false;
    }

    // Helper method: checks if a circle intersects the given path
    public static boolean circleIntersects(float cx, float cy, float radius, Path path) {
        // A new circle is built on each call because op writes the intersection into circlePath
        // itself, which is why isEmpty is read only after op.
        Path circlePath = new Path();
        circlePath.addCircle(cx, cy, radius, Path.Direction.CCW);
        // Intersect the circle path with the given path.
        // A non-empty result means the circle overlaps the path.
        return circlePath.op(path, Path.Op.INTERSECT) && !circlePath.isEmpty();
    }

    /**
     * Returns a matrix for a transform attribute of the form matrix(a b c d e f) or translate(tx
     * [ty]), and null when neither word appears, including when the attribute is missing. Only the
     * text between the first pair of parentheses is read, and the arguments are split on single
     * spaces.
     */
    public static Matrix parseTransform(Element child) {
        Matrix matrix=null;
        String transform = child.getAttribute("transform");
        if(transform.contains("matrix")){
            transform = transform.substring(transform.indexOf('(') + 1, transform.indexOf(')'));
            String[] mString = transform.split(" ");

            float m[] = new float[9];
            // SVG lists the affine values column by column as a b c d e f, while Android's
            // setValues takes rows, so the array is a c e / b d f / 0 0 1. Example: matrix(1 0 0 1
            // 5 7) is a translation by 5 and 7.
            m[0] = Float.parseFloat(mString[0]);
            m[1] = Float.parseFloat(mString[2]);
            m[2] = Float.parseFloat(mString[4]);

            m[3] = Float.parseFloat(mString[1]);
            m[4] = Float.parseFloat(mString[3]);
            m[5] = Float.parseFloat(mString[5]);

            m[6] = 0;
            m[7] = 0;
            m[8] = 1;
            matrix = new Matrix();
            matrix.setValues(m);
        }
        else if(transform.contains("translate")){
            transform = transform.substring(transform.indexOf('(') + 1, transform.indexOf(')'));
            String[] mString = transform.split(" ");
            float tx = Float.parseFloat(mString[0]);
            // With a single translate argument, ty is 0.
            float ty = mString.length>1?Float.parseFloat(mString[1]):0;
            matrix = new Matrix();
            matrix.postTranslate(tx,ty);

        }
        return matrix;
    }

    /**
     * A missing attribute reads as 0; a present but non-numeric value throws
     * NumberFormatException.
     */
    public static float getFloatAttribute(Element child, String attributeName) {
        if(child.hasAttribute(attributeName))
            return Float.parseFloat(child.getAttribute(attributeName));
        return 0;
    }

    /**
     * Fill resolution goes one level up: the element's own fill, then the parent element passed
     * in, then black. Every string passed to parseColor here is non-empty, which parseColor needs
     * for charAt(0).
     */
    public static int parseFill(Element child, Element documentElement) {
        String fill;
        fill = child.getAttribute("fill");
        if(fill.isEmpty()){
            if(documentElement!=null){
                fill = documentElement.getAttribute("fill");
                if(!fill.isEmpty()){
                    return parseColor(fill);
                }
            }
            return Color.BLACK;
        }
        else{
            return parseColor(fill);
        }
    }

    public static int parseColor(String fill) {
        // Three-digit hex is expanded by doubling each digit, e.g. "#f80" becomes "#ff8800",
        // because Color.parseColor accepts only the six- and eight-digit forms.
        if(fill.charAt(0)=='#' && fill.length()==4)
            fill = "#" + fill.charAt(1) + fill.charAt(1) + fill.charAt(2) + fill.charAt(2) + fill.charAt(3) + fill.charAt(3);
        // "none" becomes fully transparent white.
        if(fill.equalsIgnoreCase("none"))
            return Color.argb(0f,1f,1f,1f);
        else{
            int color = Color.parseColor(fill);
            // Colors with every channel above 240 are snapped to pure white: #F5F5F5 (245 each)
            // returns Color.WHITE, while #F5F5F0 keeps its value because its blue is exactly 240.
            // Names Color.parseColor does not know throw IllegalArgumentException.
            if(Color.red(color)>240&&Color.green(color)>240&&Color.blue(color)>240)
                return Color.WHITE;
            else
                return color;
        }
    }

    /**
     * Bound to the main looper, so posted work runs on the UI thread.
     */
    public final Handler mainHandler = new Handler(Looper.getMainLooper());

    public CatalogEntry levelInfo = null;
    public float zoom = 1f;
    public int tick = 0;

    /**
     * saveLevel unboxes this value and returns early while it is true.
     */
    public MutableLiveData<Boolean> levelLoadingLiveData = new MutableLiveData<Boolean>(false);
    // Visibility of the loading view.
    public MutableLiveData<Integer> loadStateLiveData = new MutableLiveData<Integer>(View.VISIBLE);

    /** True while the system is in night mode. */
    public final boolean isDarkMode() {
        return (InkAplication.appContext.getResources().getConfiguration().uiMode
                & Configuration.UI_MODE_NIGHT_MASK) == Configuration.UI_MODE_NIGHT_YES;
    }

    public final void setProgress(int progress) {
        // postValue may be called from any thread; observers get the value later on the main
        // thread, and if several posts happen before then, only the last is delivered.
        progressLiveData.postValue(progress);
    }

    public final boolean isSpecialLevel() {
        if(!hasGame()) return false;
        int category = game.config.category;
        return true;
    }

    /**
     * Renders the level into a new bitmap, optionally stamping a logo in the bottom-right corner;
     * returns null when there is no game.
     */
    public final Bitmap renderThumbnail(boolean doLogo) {
        if(!hasGame())
            return null;
        final SizeF paperSize = new SizeF(3000f, 3000f);
        final CatalogEntry config = game.config;
        Size size;
        final SizeF contentSize = new SizeF(game.bounds.width(), game.bounds.height());
        float scaleX = 0;
        float scaleY = 0;
        float scale;
        float translateX;
        float translateY;
        // Strict levels keep the content's aspect ratio, with the longer side at 3000 px; others
        // use a fixed square at 87% of the paper, 2610 by 2610. Example: strict content of 800 by
        // 600 gives a ratio of 0.75 and a size of 3000 by 2250.
        if(config.strict){
            if(contentSize.getHeight() > contentSize.getWidth()) {
                float ratio = contentSize.getWidth() / contentSize.getHeight();
                size = new Size((int) (paperSize.getHeight() * ratio), (int) paperSize.getHeight());
            } else{
                float ratio = contentSize.getHeight() / contentSize.getWidth();
                size = new Size((int) (paperSize.getWidth()), (int) (paperSize.getHeight() * ratio));
            }
        }else{
            float k = 0.87f;
            size = new Size((int) (paperSize.getWidth() * k), (int) (paperSize.getHeight() * k));
        }
        if(config.strict){
            // Strict uses the larger scale so the content fills the whole bitmap; others use the
            // smaller one so all the content fits, with empty margins. With 800 by 600 content the
            // non-strict scale is min(3.2625, 4.35) = 3.2625, which draws 2610 by 1957.5 with a
            // translateY of 326.25.
            scale = Math.max(size.getWidth() / contentSize.getWidth(),
                             size.getHeight() / contentSize.getHeight());
            scaleX = scale;
            scaleY = scale;
        }else{
            scale = Math.min(size.getWidth() / contentSize.getWidth(),
                    size.getHeight() / contentSize.getHeight());
        }
        // Centres the scaled content; in the strict case both offsets come out near 0, because
        // size already has the content's ratio.
        translateX = (size.getWidth() - contentSize.getWidth() * scale) / 2f;
        translateY = (size.getHeight() - contentSize.getHeight() * scale) / 2f;

        Bitmap bitmap2 = Bitmap.createBitmap(size.getWidth(), size.getHeight(), Bitmap.Config.ARGB_8888,true);
        bitmap2.eraseColor(game.getHighlightColor());
        int bgColor = 0;
        if(isSpecialLevel()){
            bgColor = Color.BLACK;
            bitmap2.eraseColor(bgColor);
        }

        android.graphics.Canvas canvas2 = new android.graphics.Canvas(bitmap2);
        // save and restore keep the translate and scale from affecting the logo drawn afterwards.
        canvas2.save();
        canvas2.translate(translateX, translateY);
        if(config.strict){
            canvas2.scale(scaleX, scaleY);
        }else{
            canvas2.scale(scale, scale);
        }
        game.drawStrokes(canvas2, null, null, null, true,false);
        canvas2.restore();
        if(doLogo){
            Bitmap logo = BitmapFactory.decodeResource(InkAplication.appContext.getResources(), R.drawable.logo2);
            if(logo!=null){
                logo.setDensity(100);
                Rect src = new Rect(0,0,logo.getWidth(),logo.getHeight());
                int K = (int) (0);
                int w2 = logo.getWidth()/2;
                int h2 = logo.getHeight()/2;
                // The logo is drawn at half its pixel size, with its right and bottom edges on the
                // bitmap's edges.
                Rect out = new Rect(size.getWidth()-w2,size.getHeight()-h2-K,size.getWidth(),size.getHeight()-K);
                canvas2.drawBitmap(logo,src,out,null);
            }
        }

        return bitmap2;
    }


    public EventTimeline eventLog;
    /**
     * Appends a monotonic timestamp (elapsedRealtime, which keeps counting through deep sleep) and
     * the event name to two parallel lists on eventLog; does nothing when no timeline is set.
     */
    public final void logEvent(String evt){
        if(eventLog!=null) {
            long elapsedRealtime = SystemClock.elapsedRealtime();
            ((ArrayList) eventLog.timestamps).add(elapsedRealtime);
            ((ArrayList) eventLog.events).add(evt);
        }
    }

    /**
     * Returns the share of strokes of colorId that are excluded, counting only strokes that are
     * not highlighted. Excluded strokes count as completed and the rest as pending, and their sum
     * is the total. Example: 3 excluded and 1 other give 3 / 4 = 0.75. No matching strokes, no
     * stroke map or no game gives 0.
     */
    public final float getCompletionRatio(int colorId) {
        if(!hasGame())
            return 0f;
        int total=0;
        int completed=0;
        if(game.inkData.strokeMap!=null) {

            for (Integer key : (Set<Integer>) game.inkData.strokeMap.strokes.keySet()) {
                int i = key;
                boolean isHighlighted = game.isHighlighted(i);
                InkStroke item = (InkStroke) game.inkData.strokeMap.strokes.get(i);
                // Keys whose stroke is null are skipped and count toward neither number.
                if (item==null)
                    continue;
                if (item.color == colorId && !isHighlighted) {
                    if(game.isExcluded(i)){
                        completed++;
                    }else{
                        total++;
                    }
                }
            }
            total=total+completed;
            return total==0?0:1f*completed/total;
        }
        return 0f;
    }

    /**
     * Returns false as soon as one stroke of this color is neither highlighted nor ignored; an
     * empty stroke map gives true and a missing one false. It reads game directly, so a game must
     * be loaded.
     */
    public final boolean isColorComplete(int color) {
        if(game.inkData.strokeMap!=null) {
            Iterator iterator = game.inkData.strokeMap.strokes.values().iterator();
            while (iterator.hasNext()) {
                InkStroke item = (InkStroke) iterator.next();
                int i = item.index;
                boolean isHighlighted = game.isHighlighted(i);
                if (item.color == color && !isHighlighted && !game.isIgnored(i)) {
                    return false;
                }
            }
            return true;
        }
        return false;
    }

    /**
     * Persists progress for the current level. With locked strokes it writes two little-endian
     * files in the catalog's save directory, named after the level and the level plus ".ts", then
     * renders a 480 px thumbnail. With no locked strokes it deletes both files and the thumbnail.
     * Finally it adds or removes the level in the catalog's finished list.
     */
    public final void saveLevel(boolean isTick, boolean skipThumb) {
        // Nothing is saved while a level is loading, when there is no game, or when the catalog
        // does not verify the level's pack.
        if (levelLoadingLiveData.getValue()) {
            return;
        }
        if (!hasGame())
            return;
        if (!GameCatalog.getInstance().verifyPack(game.config.name))
            return;

        boolean finishedHidden = PreferenceStore.isFinishedHidden();

        Integer specialColor;
        // When isSpecialLevel holds, black replaces highlightColor as the color stored in the
        // second file.
        if (isSpecialLevel()) {
            specialColor = Color.BLACK;
        } else {
            specialColor = null;
        }

        boolean wrote = false;
        if (game.config != null) {
            File appCacheDir = GameCatalog.getInstance().saveDir;
            File catalogFile = new File(appCacheDir, game.config.name);
            File catalogFile2 = new File(catalogFile.getAbsolutePath() + ".ts");
            // With no locked indices there is nothing to keep, so the else branch removes old save
            // files rather than writing empty ones.
            if(game.lockedIndices.size()>0) {
                int numberOfIntegers = game.lockedIndices.size();
                int controlItems = game.strokeDrawables.size();
                // FileOutputStream truncates an existing file, so a shorter save leaves no stale
                // bytes from an earlier one; the same holds for the second file.
                try {
                    // Open the file for writing. If the file does not exist, it will be created.
                    FileChannel fileChannel = new FileOutputStream(catalogFile).getChannel();

                    // Allocate a ByteBuffer with enough space for all integers
                    ByteBuffer buffer = ByteBuffer.allocate(1+4 + numberOfIntegers * Integer.BYTES);

                    // Layout: one byte of value 3, the stroke drawable count plus 1, then each
                    // locked index plus 1, the counts and indices as little-endian ints, 1 + 4 +
                    // 4n bytes in all. Example: 10 drawables with locked indices 2 and 5 write 3,
                    // 11, 3, 6 in 13 bytes.
                    buffer.order(ByteOrder.LITTLE_ENDIAN);
                    buffer.put((byte)3);
                    buffer.putInt(controlItems+1);
                    for (int iE = 0; iE < game.lockedIndices.size(); iE++) {
                        int i = (Integer) game.lockedIndices.get(iE);
                        buffer.putInt(i+1);
                    }

                    // flip sets the limit to the bytes written and the position to 0, so write
                    // sends exactly those bytes.
                    buffer.flip();

                    // Write the buffer to the file
                    fileChannel.position(0);
                    fileChannel.write(buffer);

                    // force(true) pushes the data and metadata to the storage device before the
                    // channel is closed.
                    fileChannel.force(true);
                    fileChannel.close();
                    // wrote becomes true after the first file, and a failure in the second file
                    // resets it to false.
                    wrote = true;
                } catch (IOException e) {
                    System.err.println("Error: " + e.getMessage());
                }

                try {
                    // Open the file for writing. If the file does not exist, it will be created.
                    FileChannel fileChannel = new FileOutputStream(catalogFile2).getChannel();

                    // Exactly ten bytes: a byte of value 1, a flag byte, an int color and a float
                    // fraction.
                    ByteBuffer buffer = ByteBuffer.allocate(10);

                    buffer.order(ByteOrder.LITTLE_ENDIAN);
                    buffer.put((byte)1);
                    int value = 0;
                    byte write = 0;

                    // The flag is 1 when a color is stored and 0 otherwise, in which case the int
                    // is 0; the chosen color is also copied to config.rankValue in memory.
                    if(game.highlightColor==null&&specialColor==null){
                    }else{
                        if(specialColor!=null){
                            game.config.rankValue = specialColor;
                            value = specialColor;
                        }else{
                            game.config.rankValue = game.highlightColor;
                            value = game.highlightColor;
                        }
                        write = 1;
                    }

                    buffer.put(write);
                    buffer.putInt(value);
                    // The renderer's locked fraction fills the last four bytes and is copied to
                    // config.scoreValue once it has been written.
                    float lockedFraction = game.getLockedFraction();
                    if((lockedFraction<1f&&lockedFraction>0f)) {
                        buffer.putFloat(lockedFraction);
                    }
                    else{
                        buffer.putFloat(lockedFraction);
                    }

                    buffer.flip();

                    // Write the buffer to the file
                    fileChannel.position(0);
                    fileChannel.write(buffer);
                    fileChannel.force(true);
                    game.config.scoreValue = lockedFraction;

                    fileChannel.close();
                } catch (IOException e) {
                    System.err.println("Error2: " + e.getMessage());
                    wrote = false;
                }
            }
            else
            {
                // Both deletes run even when the files do not exist, and because wrote stays false
                // the thumbnail is deleted further down.
                catalogFile.delete();
                catalogFile2.delete();
            }
        }

        boolean isCompleted = false;
        if (wrote) {
            Log.d("Ink", "saved changes");
            // Completion is judged only inside this branch, so with skipThumb set, or when nothing
            // was written, isCompleted stays false and the level is removed from the finished list
            // below.
            if (!skipThumb) {
                if (hasGame()) {
                    File thumbFile = new File(
                            GameCatalog.getInstance().thumbDir,
                            game.config.name + ".png");
                    try (FileOutputStream out = new FileOutputStream(thumbFile)) {
                        Bitmap bitmap = null;

                        int category = game.config.category;
                        final SizeF contentSize = new SizeF(game.bounds.width(), game.bounds.height());
                        final boolean strict = game.config.strict;
                        Size size;
                        // Thumbnails are always 480 by 480 and use the same strict fill or
                        // non-strict fit as renderThumbnail; the bitmap starts transparent, so the
                        // margins stay empty.
                        size = new Size(480,480);
                        float scaleX = 0;
                        float scaleY = 0;
                        float scale;
                        float translateX;
                        float translateY;
                        if(strict){
                            scale = Math.max(size.getWidth() / contentSize.getWidth(),
                                    size.getHeight() / contentSize.getHeight());
                            scaleX = scale;
                            scaleY = scale;
                        }else{
                            scale = Math.min(size.getWidth() / contentSize.getWidth(),
                                    size.getHeight() / contentSize.getHeight());
                        }
                        translateX = (size.getWidth() - contentSize.getWidth() * scale) / 2f;
                        translateY = (size.getHeight() - contentSize.getHeight() * scale) / 2f;

                        bitmap = Bitmap.createBitmap(size.getWidth(), size.getHeight(), Bitmap.Config.ARGB_8888,true);

                        android.graphics.Canvas canvas2 = new android.graphics.Canvas(bitmap);

                        canvas2.save();
                        canvas2.translate(translateX, translateY);
                        if(strict){
                            canvas2.scale(scaleX, scaleY);
                        }else{
                            canvas2.scale(scale, scale);
                        }
                        game.drawStrokes(canvas2,
                                null, null,
                                null, true,false);
                        canvas2.restore();

                        // Eraser-tool categories with a score strictly between 0 and 1 get
                        // bkg_reveal stretched to the thumbnail size and composited into a copy
                        // that replaces bitmap. scoreValue was set during this call's second file
                        // write, which wrote requires, so it is not null here.
                        if(InkRenderer.isEraserTool(category)){

                            Float scoreValue = game.config.scoreValue;
                            if(scoreValue>0f&&scoreValue<1f) {
                                Bitmap mask = Bitmap.createBitmap(size.getWidth(), size.getHeight(), Bitmap.Config.ARGB_8888,true);
                                Canvas canvas = new Canvas(mask);
                                Bitmap bkgReveal = BitmapFactory.decodeResource(InkAplication.appContext.getResources(), R.drawable.bkg_reveal);
                                Rect src = new Rect(0, 0, bkgReveal.getWidth(), bkgReveal.getHeight());
                                Rect dst = new Rect(0, 0, size.getWidth(), size.getHeight());
                                canvas.drawBitmap(bkgReveal, src, dst, null);
                                Bitmap copy = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
                                Canvas maskedCanvas = new Canvas(copy);

                                // Draw the original bitmap
                                maskedCanvas.drawBitmap(bitmap, 0, 0, null);
                                // Draw the reveal background over it
                                maskedCanvas.drawBitmap(mask, 0, 0, null);
                                bitmap = copy;

                            }
                        }

                        // PNG is lossless, so the quality of 100 has no effect.
                        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
                        out.close();

                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                // A level counts as completed only when allMarked reports it.
                if (game.allMarked()) {
                    isCompleted = true;
                } else {
                    LevelStats.getInstance();
                }
            }
        }
        else{
            // With no save written, any existing thumbnail is removed as well.
            GameCatalog catalog = GameCatalog.getInstance();
            String name = game.config.name;
            File thumbFile = new File(catalog.thumbDir,
                    name + ".png");
            if (thumbFile.exists()) {
                thumbFile.delete();
            }
        }

        // isListModified records whether membership in the finished list actually flipped.
        GameCatalog catalog = GameCatalog.getInstance();
        String myName = game.config.name;
        boolean isListModified = false;
        if(isCompleted){
            if (!catalog.finishedNames.contains(myName)) {
                catalog.finishedNames.add(myName);
                isListModified = true;
            }
        }else{
            if(catalog.finishedNames.contains(myName)) {
                catalog.finishedNames.remove(myName);
                isListModified = true;
            }
        }
        // The catalog is reloaded only when the finished list actually changed and finished works
        // are hidden.
        if (isListModified && finishedHidden) {
            GameCatalog cat2 = GameCatalog.getInstance();
            cat2.loadCatalog();
        }

    }


    /**
     * Called on the process-wide stop, when the app's last visible activity stops; it saves with a
     * thumbnail.
     */
    @Override
    public final void onStop(LifecycleOwner owner) {
        saveLevel(true, false);
    }

    /**
     * Needs a loaded game unless category is 9, because the later tests call game.hasFlaggedItems.
     * Example: category 7 with no flagged items gives "paintings", and an eraser-tool category
     * with flagged items gives "mystery".
     */
    public final String getCategoryName(int category) {
        // Category 9 is checked before isArtwork, so it is always "popart"; the result goes into
        // screen and event names.
        return category == 9 ? "popart"
                : game.hasFlaggedItems() ? InkRenderer.isEraserTool(category) ? "mystery" : "artworks"
                : category == 7 ? "paintings" : InkRenderer.isEraserTool(category) ? "surprise" : "black";
    }

    /**
     * Removes the observer added in the constructor, so a cleared view model no longer saves when
     * the process stops.
     */
    @Override
    protected final void onCleared() {
        ProcessLifecycleOwner.get().getLifecycle().removeObserver(this);
    }


    /**
     * A second main-looper handler; work posted here also runs on the UI thread.
     */
    public Handler uiHandler = new Handler(Looper.getMainLooper());

    /**
     * Receives onRevealed from openGame with the distinct colors, or with null when the game was
     * not completed.
     */
    public StateCallback callback;

}
