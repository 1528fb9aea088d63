/*
 * Holds the drawing state for one level's ink strokes and works out the colour, outline and number
 * label each stroke shape is drawn with. The constructor turns the catalog entry's category into
 * three mode flags: outlines, eraser and marker. resetColors must run once strokeDrawables,
 * boundsList and inkData are set. It fills currentColors, previousColors, selectedFlags and
 * distinctColors, and in marker mode the grey, light and label lists, all of which drawStrokes and
 * applyTint read. quantizeColors rewrites stroke colours in both the strokes and their drawables,
 * and the next resetColors picks up the change. drawStrokes paints the background, fills, outlines
 * and labels; with isDown set it redraws only strokes whose colour or highlight changed since the
 * last pass.
 */
package com.cynetro.ink.game;

import inkdata.InkData;
import inkdata.InkStroke;
import inkdata.StrokeMap;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Xfermode;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ShapeDrawable;
import android.util.Log;

import app.catalog.CatalogEntry;

import app.game.handlers.ColorGroup;

import com.cynetro.ink.game.ColorMath.ColorCluster;
import com.cynetro.ink.game.ColorMath.ColorPoint;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Random;
import java.util.Set;

public final class InkRenderer {
    public static Bitmap cachedBitmap;
    /**
     * The grey constants are opaque and built from float channels, so MID_GREY has 0.6 of full
     * intensity on each of red, green and blue.
     */
    public static final int MID_GREY = Color.argb(1.0f, 0.6f, 0.6f, 0.6f);
    public static final int LIGHT_GREY = Color.argb(1.0f, 0.8f, 0.8f, 0.8f);
    public static final int DARK_GREY = Color.argb(1.0f, 0.2f, 0.2f, 0.2f);
    public static final int SILVER = Color.argb(1.0f, 0.75f, 0.75f, 0.75f);
    public static Bitmap placeholderBitmap = null;
    public static int activeMode;
    /**
     * Categories 4 and 8 count as eraser tools. The method is static so it needs no instance, and
     * the constructor uses it to set eraseMode.
     */
    public static boolean isEraserTool(int category) {
        return category == 4 || category == 8;
    }

    public CatalogEntry config;

    public boolean useOutlines = false;
    public boolean eraseMode = false;
    public boolean isMarker;
    /**
     * Smallest squared RGB magnitude that resetColors finds among the stroke colours. isDarkColor
     * treats colours at or below it as dark, so usually only the darkest stroke colour qualifies.
     * It stays at Integer.MAX_VALUE until resetColors runs.
     */
    public int brightnessThreshold = Integer.MAX_VALUE;
    
    public RectF bounds;
    public Rect viewport;
    public Canvas canvas;
    
    /**
     * Index a in strokeDrawables and boundsList refers to the same stroke as key a in
     * inkData.strokeMap.strokes; every per-index list below is sized to strokeDrawables.
     */
    public ArrayList<ShapeDrawable> strokeDrawables = null;
    public ArrayList pathList = null;
    public ArrayList<RectF> boundsList = null;
    
    public ShapeDrawable outlineDrawable;

    public Paint strokePaint = null;
    public BitmapDrawable backgroundDrawable = null;


    /**
     * resetColors clears this flag, and getStrokePaint returns early when it is set.
     */
    public boolean strokePaintReady = false;

    public Integer highlightColor = null;

    /**
     * Index whose locked state getHighlightColor checks to choose the outline colour.
     */
    public Integer backgroundIndex = null; 
    public float scale = 1.0f;

    public InkData inkData = null;

    // Level looks that no level file sets yet: a reveal layer, and inverted colours with or
    // without the pattern.
    public Object revealLayer = null;
    public boolean inverted = false;
    public boolean patternOnInverted = false;

    /**
     * Filled by resetColors in order of first appearance by index. A stroke's label number is its
     * colour's position in this list plus one, and hasRenderableStroke requires the colour to be
     * listed.
     */
    public ArrayList<Integer> distinctColors = null;
    /**
     * currentColors holds the colour each drawable is filled with. previousColors and
     * selectedFlags record the last drawn state for isDown passes. lightColors and greyColors are
     * the marker-mode tints. labelColors is looked up by the stroke's own index field.
     */
    public ArrayList<Integer> currentColors = null, previousColors = null, lightColors = null, greyColors = null, labelColors = null;
    public ArrayList<Boolean> selectedFlags = null;
    public ArrayList<Boolean> highlightFlags = null;

    /**
     * Stroke indices that both isExcluded and isIgnored check. Locked strokes lose their labels,
     * get their outline in their own fill colour, and count as locked in getLockedFraction.
     */
    public ArrayList<Integer> lockedIndices = null;

    /**
     * Scratch objects that drawStrokes reuses for every label instead of allocating new ones on
     * each draw.
     */
    public ArtDrawable.ArtState artState = new ArtDrawable.ArtState();
    public Paint circlePaint = new Paint();
    public Rect textBounds = new Rect();

    /**
     * CLEAR sets to transparent every pixel the shape covers in the target canvas, whatever the
     * paint colour.
     */
    public PorterDuffXfermode clearMode = new PorterDuffXfermode(PorterDuff.Mode.CLEAR);

    /**
     * Filled by buildGroups, keyed by stroke colour.
     */
    public HashMap<Integer, ColorGroup> groups = new HashMap<Integer, ColorGroup>();

    public InkRenderer(CatalogEntry initData) {
        config = initData;
        final int category = config.category;
        // Category selects the drawing mode: 2, 4 and 7 use outlines, 4 and 8 use the eraser,
        // and 7 is marker.
        final boolean outlines = (category == 2 || category == 4 || category == 7);
        final boolean erase = isEraserTool(category);
        final boolean marker = (category == 7);
        isMarker = marker;
        eraseMode = erase;
        useOutlines = outlines;
    }

    /**
     * Needs resetColors to have built distinctColors first. The stroke must exist, reach
     * config.limit in size, have a listed colour and have bounds of nonzero area, so a 10 by 0 box
     * fails.
     */
    public final boolean hasRenderableStroke(int a) {
        final InkStroke obj = (InkStroke) inkData.strokeMap.strokes.get(a);

        if (obj != null) {
            final RectF localBounds = boundsList.get(a);
            final int lo = distinctColors.indexOf(obj.color);
            return (obj.size >= config.limit) && (lo >= 0) && (localBounds.width() * localBounds.height() != 0);
        }

        return false;
    }

    public final boolean isExcluded(int a) {
        return lockedIndices.contains(a);
    }

    /**
     * Never dark in outline mode or while any stroke is flagged. For numericId 1 to 1190 a fixed
     * cut applies: (71,71,71) is dark but (72,0,0) is not. Otherwise r²+g²+b² is compared with
     * brightnessThreshold, so (30,40,0) gives 900+1600 = 2500.
     */
    public final boolean isDarkColor(Integer col) {
        if (useOutlines || (hasFlaggedItems())) {
            return false;
        }

        if (config.numericId > 0 && config.numericId <= 1190) {
            return (Color.red(col) <= 71) && (Color.green(col) <= 71) && (Color.blue(col) <= 71);
        }

        float sq = Color.red(col) * Color.red(col) + (Color.green(col) * Color.green(col)) + Color.blue(col) * Color.blue(col);

        return (sq <= brightnessThreshold);
    }

    /**
     * A null colour counts as background. Pure white counts too unless strokes are flagged, and
     * alpha is ignored in that test. Dark colours count as well.
     */
    public final boolean isBackgroundColor(Integer col) {
        if (col == null) {
            return true;
        }

        boolean whiteBG = !hasFlaggedItems() && Color.red(col) == 255 && Color.green(col) == 255 && Color.blue(col) == 255;
        return whiteBG || isDarkColor(col);
    }

    /**
     * selected is a stroke colour to highlight using the highlight paint. isTinted swaps
     * currentColors to the grey tints for this pass and to the light tints afterwards, so after a
     * tinted pass currentColors holds the light tints. isDown skips the background bitmap and any
     * stroke that is unchanged.
     */
    public final void drawStrokes(Canvas canvas, Integer selected, Paint highlight, Paint textPaint, boolean isTinted, boolean isDown) {
        if ((strokeDrawables == null) || (strokeDrawables.size() == 0)) {
            return;
        }

        if (isTinted) {
            applyTint(true);
        }

        // Stroke positions and sizes are scaled by the longer bound side over 4096: a 2048-wide
        // bound gives 0.5, so x = 1000 lands at 500. Labels are capped at 3.6% of the shorter
        // side, which is 36 for a side of 1000.
        float scaleMax = Math.max(bounds.width(), bounds.height()) / 4096.0f;
        float textSizeMax = Math.min(bounds.width(), bounds.height()) * (0.036f); 

        for (int a = 0; a < strokeDrawables.size(); a++) {
            // When a background bitmap exists, slot 0 is the background: the bitmap is drawn,
            // except on isDown passes, with the outline on top, and the drawable at index 0 itself
            // is never drawn.
            if ((a == 0) && backgroundDrawable != null) {
                if (!isDown && backgroundDrawable != null) {
                    backgroundDrawable.getPaint().setAntiAlias(false);
                    backgroundDrawable.draw(canvas);
                }
                drawOutline(canvas);
            } else {
                final ShapeDrawable obj = strokeDrawables.get(a);

                if (obj.getShape() != null) {
                    // Outlines show in outline mode without marker, in marker mode on untinted
                    // passes, and always in eraser mode.
                    final boolean showOutlines = (useOutlines && !isMarker) || (isMarker && !isTinted) || (eraseMode);

                    if (inkData.strokeMap.strokes.containsKey(a)) {
                        final InkStroke gr = (InkStroke) inkData.strokeMap.strokes.get(a);
                        
                        
                        final Integer currentColor = currentColors.get(a);
                        // A stroke is highlighted when its original colour equals the selected
                        // colour, it is not already filled with that colour, and its highlight
                        // flag is off. Strokes already painted the selected colour therefore keep
                        // their normal look.
                        boolean highlighted = (selected != null) && (selected == gr.color) && (!currentColor.equals(selected)) && (!isHighlighted(a));
                        final int paintColor;

                        // The highlight paint's style, colour and shader are copied onto the
                        // shape. Bitmap filtering is off for the highlight and back on for plain
                        // fills.
                        if (highlight != null && highlighted) {
                            obj.getPaint().setStyle(highlight.getStyle());
                            paintColor = highlight.getColor();
                            obj.getPaint().setColor(paintColor);
                            obj.getPaint().setShader(highlight.getShader());
                            obj.getPaint().setFilterBitmap(false);
                        } else {
                            obj.getPaint().setStyle(Paint.Style.FILL);
                            paintColor = currentColor;
                            obj.getPaint().setColor(paintColor);
                            obj.getPaint().setShader(null);
                            obj.getPaint().setFilterBitmap(true);
                        }

                        if (isDown) {
                            Integer prevColor = previousColors.get(a);
                            Boolean prevSelection = selectedFlags.get(a);

                            // Skip strokes whose drawn state has not changed since the last pass
                            if ((prevColor != null) && (prevColor == paintColor) && (prevSelection == highlighted)) {
                                continue;
                            }

                            // Recorded only on isDown passes, so a full pass leaves the recorded
                            // state alone; resetColors sets it back to null.
                            previousColors.set(a, paintColor);
                            selectedFlags.set(a, highlighted);
                        }

                        final boolean ignored = isIgnored(a);

                        // On an isDown pass over a background, a drawable with alpha 0 is cleared
                        // out of the canvas instead of filled. Its paint alpha is raised to 255
                        // for the draw. Both the fill and the optional outline are drawn while
                        // clearMode is set, after which colour, alpha 0 and the old xfermode are
                        // restored for the next pass.
                        if (isDown && (backgroundDrawable != null) && (obj.getAlpha() == 0)) {
                            obj.getPaint().setAlpha(255);
                            int prevColor = obj.getPaint().getColor();
                            obj.getPaint().setColor(Color.TRANSPARENT);
                            Xfermode mode = obj.getPaint().getXfermode();
                            obj.getPaint().setXfermode(clearMode);
                            obj.draw(canvas);

                            if (showOutlines) {
                                final Paint strokePaint = getStrokePaint();
                                obj.getPaint().setStyle(strokePaint.getStyle());
                                obj.getPaint().setColor(ignored ? Color.TRANSPARENT : strokePaint.getColor());
                                obj.getPaint().setStrokeWidth(strokePaint.getStrokeWidth());  
                                obj.getPaint().setShader(null);
                                obj.draw(canvas);
                            }
                            obj.getPaint().setColor(prevColor);
                            obj.setAlpha(0);
                            obj.getPaint().setXfermode(mode);
                        } else {
                            obj.draw(canvas);

                            // Normal path: fill first, then the outline on top. A locked stroke's
                            // outline uses its own fill colour, so its border merges into the
                            // fill.
                            if (showOutlines) {
                                final Paint strokePaint = getStrokePaint();
                                obj.getPaint().setStyle(strokePaint.getStyle());
                                obj.getPaint().setColor(ignored ? currentColor : strokePaint.getColor());
                                obj.getPaint().setStrokeWidth(strokePaint.getStrokeWidth());  
                                obj.getPaint().setShader(null);
                                obj.draw(canvas);
                            }
                        }
                        
                        // Only unlocked strokes of at least config.limit size get a label, and
                        // only when a text paint is given.
                        if (!ignored && textPaint != null && gr.size >= config.limit) {

                            final PointF pos = gr.position;
                            float cy = pos.y * scaleMax;
                            float cx = pos.x * scaleMax;
                            // Half the scaled stroke size, capped, minus 2 when above 3. For
                            // example, size 100 at scale 0.5 gives 25, under a cap of 36, which
                            // becomes 23.
                            float textSize = Math.min(gr.size * scaleMax * 0.5f, textSizeMax);

                            if (textSize > 3) {
                                textSize -= 2;
                            }

                            textPaint.setTextSize(textSize);
                            textPaint.setLinearText(true);

                            // Labels are drawn only on untinted passes.
                            if (!isTinted) {
                                boolean drawLabel = false;

                                { 
                                    if (isIgnored(a)) {
                                        drawLabel = false;
                                    } else {
                                        final InkStroke inkEntry = (InkStroke) inkData.strokeMap.strokes.get(a);
                                        drawLabel = true;

                                        // Eraser labels use silver text with no ring or disc in
                                        // outline mode, and otherwise mid-grey text, a ring and a
                                        // white disc. Other modes take the text colour from
                                        // labelColors when it exists, with white selected text,
                                        // and use black otherwise.
                                        if (eraseMode) {
                                            if (useOutlines) {
                                                artState.textColor = SILVER;
                                                artState.ringColor = null;
                                                artState.selectedTextColor = Color.BLACK;
                                                artState.fillColor = null;
                                            } else {
                                                artState.textColor = artState.ringColor = MID_GREY;
                                                artState.selectedTextColor = Color.BLACK;
                                                artState.fillColor = Color.WHITE;
                                            }
                                        } else {
                                            Integer labelColor = Color.BLACK;

                                            if (labelColors != null) {
                                                labelColor = labelColors.get(inkEntry.index);
                                                artState.selectedTextColor = Color.WHITE;
                                            } else {
                                                artState.selectedTextColor = Color.BLACK;
                                            }

                                            artState.textColor = labelColor;
                                            artState.ringColor = null;
                                            artState.fillColor = null;
                                        }
                                    }
                                }

                                if (drawLabel) {                      
                                    // Both circles are white, and fillColor and ringColor only
                                    // decide which one is drawn. A filled disc sits behind
                                    // highlighted labels, and a ring goes around labels that are
                                    // not highlighted.
                                    if ((artState.fillColor != null) && highlighted) {
                                        circlePaint.setStyle(Paint.Style.FILL_AND_STROKE);
                                        circlePaint.setColor(Color.WHITE);
                                        circlePaint.setStrokeWidth(4);
                                        canvas.drawCircle(cx, cy, textSize, circlePaint);
                                    } else if (!highlighted && artState.ringColor != null) {
                                        circlePaint.setStyle(Paint.Style.STROKE);
                                        circlePaint.setColor(Color.WHITE);
                                        circlePaint.setStrokeWidth(4);
                                        canvas.drawCircle(cx, cy, textSize, circlePaint);
                                    }

                                    if (highlighted) {
                                        textPaint.setColor(artState.selectedTextColor);
                                    } else {
                                        textPaint.setColor(artState.textColor);
                                    }

                                    // Uses the stroke's original colour, not currentColors, so the
                                    // third distinct colour is labelled "3" whatever tint it shows
                                    // now. A colour that is not listed gets no text.
                                    int idx = distinctColors.indexOf(getStrokeColor(a));

                                    if (idx >= 0) {
                                        idx++;
                                        String txt = Integer.toString(idx);
                                        textPaint.getTextBounds(txt, 0, txt.length(), textBounds);
                                        // drawText puts the baseline at cy, so moving it down by
                                        // half the glyph height centres the digits: height 20 adds
                                        // 10. Text smaller than 5 moves down by only 30% of the
                                        // height.
                                        cy += textBounds.height() * (textSize < 5.0f ? 0.3f : 0.5f);
                                        canvas.drawText(txt, cx, cy, textPaint);
                                    }

                                }
                            }

                        }
                    } else {
                        // A drawable with no stroke entry is drawn once per resetColors on isDown
                        // passes; marking it TRANSPARENT makes later passes skip it.
                        if (isDown) {
                            if (previousColors.get(a) != null) {
                                continue;
                            }
                            previousColors.set(a, Color.TRANSPARENT);
                        }

                        // Drawables with a fully transparent paint colour are skipped. Index 0,
                        // reached only without a background bitmap, is drawn 1 pixel down and
                        // right without antialiasing, with the outline on top.
                        if (Color.alpha(obj.getPaint().getColor()) != 0) {
                            if ((a == 0) && (outlineDrawable != null)) {
                                obj.getPaint().setAntiAlias(false);
                                canvas.save();
                                canvas.translate(1, 1);
                                obj.draw(canvas);
                                canvas.restore();
                                drawOutline(canvas);
                            } else {
                                obj.draw(canvas);
                            }
                        }
                    }
                }
            }
        }

        if (isTinted) {
            applyTint(false);
        }

    }

    /**
     * Draws a 5-pixel, non-antialiased border in the colour getHighlightColor gives.
     */
    public final void drawOutline(Canvas canvas) {
        if (outlineDrawable != null) {
            outlineDrawable.getPaint().setAntiAlias(false);
            outlineDrawable.getPaint().setStyle(Paint.Style.STROKE);
            outlineDrawable.getPaint().setColor(getHighlightColor());
            outlineDrawable.getPaint().setStrokeWidth(5);
            outlineDrawable.draw(canvas);
        }
    }

    /**
     * Highlighted strokes count on neither side, so 3 locked and 9 unlocked strokes give 3/12 =
     * 0.25. With no strokes left to count, the float division is 0/0 and yields NaN.
     */
    public final float getLockedFraction() {
        if (inkData.strokeMap == null) {
            return 0;
        }

        int total = 0;
        int locked = 0;

        for (InkStroke e : (Collection<InkStroke>) inkData.strokeMap.strokes.values()) {
            if (isHighlighted(e.index)) {
                continue;
            } else if (isIgnored(e.index)) {
                locked++;
            } else {
                total++;
            }
        }

        return (float) locked / (total + locked);
    }

    /**
     * highlightColor is unboxed here, so it must be set whenever category is 1 and the background
     * shape is locked.
     */
    public final int getHighlightColor() {
        if (config.category == 1 && backgroundIndex != null && isExcluded(backgroundIndex)) {
            return highlightColor;
        } else {
            return Color.BLACK;
        }
    }

    /**
     * Strokes in the map report their stored colour. Other indices fall back to their drawable's
     * current paint colour, which resetColors and drawStrokes overwrite.
     */
    public final Integer getStrokeColor(int index) {
        if (inkData.strokeMap.strokes.containsKey(index)) {
            final InkStroke mapEntry = (InkStroke) inkData.strokeMap.strokes.get(index);
            return mapEntry.color;
        }

        return strokeDrawables.get(index).getPaint().getColor();
    }

    /**
     * The paint is built once and then reused. Erase mode scales the stroke width with the longer
     * bound side, so 3000 gives 6. Category 4 skips that scaling and uses width 1.
     */
    public final Paint getStrokePaint() {
        // Built once and then reused until strokePaint is set to null.
        if (strokePaint != null) {
            return strokePaint;
        }

        if (strokePaintReady) {
            return strokePaint;
        }

        strokePaint = new Paint();
        strokePaint.setStyle(Paint.Style.STROKE);
        if (eraseMode) {
            if (config.category != 4) {
                float f = Math.max(bounds.width(), bounds.height()) * 6.0f / 3000.0f;
                strokePaint.setStrokeWidth(f);
            }
            if (useOutlines) {
                strokePaint.setColor(SILVER);
            } else {
                strokePaint.setColor(Color.BLACK);
            }
        } else {
            // Outside eraser mode the width is left at the Paint default of 0, which Android draws
            // as a one-pixel hairline.
            strokePaint.setColor(Color.BLACK); 
        }
        if (config.category == 4) {
            strokePaint.setStrokeWidth(1);
        }
        return strokePaint;
    }

    

    /**
     * Any flagged stroke turns off the white and dark background tests in isBackgroundColor and
     * isDarkColor.
     */
    public final boolean hasFlaggedItems() {
        return inkData.strokeMap.flagCount > 0;
    }

    /**
     * True when every stroke is highlighted or locked, including when the map is empty. False when
     * there is no map.
     */
    public final boolean allMarked() {
        if (inkData.strokeMap == null) {
            return false;
        }

        for (InkStroke e : (Collection<InkStroke>) inkData.strokeMap.strokes.values()) {
            if (isHighlighted(e.index)) {
                continue;
            } else if (isIgnored(e.index)) {
                continue;
            } else {
                return false;
            }
        }

        return true;
    }

    /**
     * False while the flag list is null or empty. Otherwise index must lie within the list.
     */
    public final boolean isHighlighted(int index) {
        return (highlightFlags != null && !highlightFlags.isEmpty()) && highlightFlags.get(index);
    }

    public final boolean isIgnored(int index) {
        return lockedIndices.contains((index));
    }

    // Reduces the stroke colours to clusterCount groups: distance-weighted seeding followed by
    // k-means, retrying with one cluster fewer while cluster centres end up too close together.
    public final void quantizeColors(int clusterCount) {
        int len;
        int colorId = 0;
        ArrayList<ColorPoint> points = new ArrayList<>();
        ArrayList<ColorCluster> clusters = new ArrayList<>();
        // pool and points hold each distinct stroke colour once. The fixed seed means the same
        // colours always give the same palette.
        HashSet<Integer> pool = new HashSet<>();
        Random rand = new Random(123456);
        final StrokeMap map = inkData.strokeMap;

        ArrayList<Double> probabilities;
        ArrayList<Double> normalized;
        ArrayList<Double> ranges;
        int dimensions, clusterIndex;
        double random;
        double totalValue, maxValue;
        boolean movesMade = false;
        ColorPoint pcol;
        ColorCluster targetCluster;
        double value, value1, value2, value3;
        double distance;

        for (InkStroke e : (Collection<InkStroke>) map.strokes.values()) {
            int col = e.color;

            if (!pool.contains(col)) {
                pool.add(col);
                // Channels are scaled to the range 0 to 1, so 0xFF804000 becomes (128/255, 64/255,
                // 0), roughly (0.502, 0.251, 0).
                points.add(new ColorPoint(col, ((col >> 16) & 0xff) / 255.0, ((col >> 8) & 0xff) / 255.0, (col & 0xff) / 255.0));
            }
        }

        len = (int) points.size();

        // There must be at least as many distinct colours as clusters; otherwise the method only
        // logs, and no colour changes.
        if (len >= clusterCount) {
            dimensions = points.get(0).dimensions;
            // The first seed is the first point, so it depends on the map's iteration order.
            clusters.add(new ColorCluster(colorId++, points.get(0)));

            for (int i = 1; i < clusterCount; i++) {
                probabilities = new ArrayList<>();
                totalValue = 0;

                for (int j = 0; j < points.size(); j++) {
                    // The starting value of 1000 is a cap. It ends as the smallest
                    // ColorMath.distance from this point to any seed so far, so points far from
                    // every seed become more likely picks.
                    maxValue = 1000;

                    for (int k = 0; k < clusters.size(); k++) {
                        final ColorPoint seed = (ColorPoint) clusters.get(k).points.get(0);
                        value = ColorMath.distance(points.get(j).component(0), seed.component(0), points.get(j).component(1), seed.component(1), points.get(j).component(2), seed.component(2));

                        if (value < maxValue) {
                            maxValue = value;
                        }
                    }

                    probabilities.add(maxValue);
                    totalValue += maxValue;
                }

                normalized = new ArrayList<>();
                for (int j = 0; j < probabilities.size(); j++) {
                    normalized.add(probabilities.get(j) / totalValue);
                }

                ranges = new ArrayList<>();
                ranges.add(normalized.get(0));

                for (int j = 1; j < normalized.size(); j++) {
                    value = ranges.get(j - 1) + normalized.get(j);
                    ranges.add(value);
                }

                // The cumulative ranges end at exactly 1.0, so rounding cannot leave the random
                // draw above every bound. Weights of 1 and 3 give ranges 0.25 and 1.0, and a draw
                // of 0.4 picks the second point.
                ranges.set(ranges.size() - 1, 1.0);
                random = rand.nextDouble();

                for (int j = 0; j < ranges.size(); j++) {
                    if (random < ranges.get(j)) {
                        clusters.add(new ColorCluster(colorId++, points.get(j)));
                        break;
                    }
                }
            }

            // At most 100 rounds of assigning each point to its nearest centre and then moving
            // each centre; the loop stops early once no point changes cluster.
            for (int k = 0; k < 100; k++) {
                movesMade = false;

                for (int i = 0; i < len; i++) {
                    clusterIndex = points.get(i).clusterId;
                    pcol = points.get(i);

                    if (dimensions == 3) {
                        distance = ColorMath.distance(clusters.get(0).component(0), pcol.component(0), clusters.get(0).component(1), pcol.component(1), clusters.get(0).component(2), pcol.component(2));
                    } else {
                        distance = 0;
                        for (int j = 0; j < dimensions; j++) {
                            distance += Math.pow(clusters.get(0).component(j) - pcol.component(j), 2);
                        }
                    }
                    distance = Math.sqrt(distance);

                    // Nearest-centre search; on a tie the earlier cluster keeps the point.
                    colorId = clusters.get(0).id;
                    for (int j = 1; j < clusterCount; j++) {
                        if (dimensions == 3) {
                            value = ColorMath.distance(clusters.get(j).component(0), pcol.component(0), clusters.get(j).component(1), pcol.component(1), clusters.get(j).component(2), pcol.component(2));
                        } else {
                            value = 0;
                            for (int l = 0; l < dimensions; l++) {
                                value += Math.pow(clusters.get(j).component(l) - pcol.component(l), 2);
                            }
                        }
                        value = Math.sqrt(value);

                        if (value < distance) {
                            distance = value;
                            colorId = clusters.get(j).id;
                        }
                    }

                    // A clusterId of -1 marks a point in no cluster yet. A moved point is removed
                    // from its old cluster by colour match and appended to its new one.
                    if (clusterIndex != colorId) {
                        if (clusterIndex != -1) {
                            for (int j = 0; j < clusters.size(); j++) {
                                if (clusters.get(j).id == clusterIndex) {
                                    targetCluster = clusters.get(j);
                                    int rm = points.get(i).color;

                                    for (int l = 0, size = targetCluster.points.size(); l < size; l++) {
                                        if (((ColorPoint) targetCluster.points.get(l)).color == rm) {
                                            targetCluster.points.remove(l);
                                            break;
                                        }
                                    }
                                }
                            }
                        }

                        for (int j = 0; j < clusters.size(); j++) {
                            if (clusters.get(j).id == colorId) {
                                targetCluster = clusters.get(j);
                                pcol = points.get(i);
                                pcol.clusterId = targetCluster.id;
                                targetCluster.points.add(pcol);
                            }
                        }

                        points.get(i).clusterId = colorId;
                        movesMade = true;
                    }
                }

                // Each centre becomes the mean of its points on every dimension. An empty cluster
                // keeps its previous centre.
                for (int i = 0; i < clusters.size(); i++) {
                    int csize = (int) clusters.get(i).points.size();

                    for (int j = 0; j < dimensions; j++) {
                        if (csize > 0) {
                            value = 0;

                            for (int l = 0; l < csize; l++) {
                                value += ((ColorPoint) clusters.get(i).points.get(l)).component(j);
                            }

                            clusters.get(i).centroid.set(j, (value / csize));
                        }
                    }
                }

                if (!movesMade) {
                    break;
                }
            }

            // Finds the smallest distance between two non-empty centres.
            distance = 1000000000.0;
            for (int i = 0; i < clusters.size() - 1; i++) {
                for (int j = i + 1; j < clusters.size(); j++) {
                    if (clusters.get(i).points.size() > 0 && clusters.get(j).points.size() > 0) {
                        distance = Math.min(distance, ColorMath.distance(clusters.get(i).component(0), clusters.get(j).component(0), clusters.get(i).component(1), clusters.get(j).component(1), clusters.get(i).component(2), clusters.get(j).component(2)));
                    }
                }
            }

            // The palette is accepted when the closest centres are more than 1.2 apart after the
            // square root, or when 10 or fewer clusters were asked for. Otherwise everything is
            // redone with one cluster fewer, so asking for 12 can fall back through 11 to 10.
            if (Math.sqrt(distance) > 1.2f || clusterCount <= 10) {

                for (InkStroke e : (Collection<InkStroke>) map.strokes.values()) {
                    int col = e.color;
                    for (int j = 0; j < points.size(); j++) {
                        if (col == points.get(j).color) {
                            clusterIndex = points.get(j).clusterId;
                            targetCluster = null;

                            for (int k = 0; k < clusters.size(); k++) {
                                if (clusters.get(k).id == clusterIndex) {
                                    targetCluster = clusters.get(k);
                                    break;
                                }
                            }

                            if (targetCluster != null) {
                                value1 = targetCluster.component(0);
                                value2 = targetCluster.component(1);
                                value3 = targetCluster.component(2);

                                // Each 0 to 1 component is multiplied by 255 and masked back to 0
                                // to 255 after the byte cast wraps it: 0.502 gives 128, which
                                // wraps to -128 and masks back to 128. Alpha is forced opaque, and
                                // the colour goes to both the drawable at e.index and the stroke.
                                colorId = 0xff000000 | (((byte) (value1 * 255) & 0xff) << 16) | (((byte) (value2 * 255) & 0xff) << 8) | (((byte) (value3 * 255) & 0xff) << 0);
                                strokeDrawables.get(e.index).getPaint().setColor(colorId);
                                e.color = colorId;
                                break;
                            } else {
                                Log.d("Ink", "this should not happen");
                            }
                        }
                    }

                }
            } else {
                quantizeColors(clusterCount - 1);
            }
        } else {
            Log.d("Ink", "Number of clusters greater than number of points.");
        }

    }

    public final void resetColors() {
        strokePaintReady = false;

        // Finds the darkest stroke colour by squared magnitude. Colours (10,0,0) and (50,50,50)
        // give 100, and a null colour forces 0 so that only pure black counts as dark.
        int threshold = Integer.MAX_VALUE;

        for (int a = 0; a < strokeDrawables.size(); a++) {
            Integer col = getStrokeColor(a);

            if (col == null) {
                threshold = 0;
                break;
            }

            int sq = Color.red(col) * Color.red(col) + (Color.green(col) * Color.green(col)) + Color.blue(col) * Color.blue(col);

            if (sq < threshold) {
                threshold = sq;
            }
        }

        // Fresh lists sized to strokeDrawables. previousColors starts null, so the next isDown
        // pass redraws every stroke.
        currentColors = new ArrayList<Integer>(Collections.nCopies(strokeDrawables.size(), (Integer)null));
        previousColors = new ArrayList<Integer>(Collections.nCopies(strokeDrawables.size(), (Integer)null));
        selectedFlags = new ArrayList<>(Collections.nCopies(strokeDrawables.size(), Boolean.FALSE));

        brightnessThreshold = threshold;
        lightColors = null;
        labelColors = null;

        // Only marker mode keeps grey, light and label colours. Elsewhere lightColors and
        // labelColors are null, which makes applyTint do nothing and leaves drawStrokes labels
        // black. Label colours start black, so a stroke that gets none below (white, say) keeps
        // a black label.
        if (isMarker) {
            lightColors = new ArrayList<Integer>(Collections.nCopies(strokeDrawables.size(), (Integer)null));
            greyColors = new ArrayList<Integer>(Collections.nCopies(strokeDrawables.size(), (Integer)null));
            labelColors = new ArrayList<Integer>(Collections.nCopies(strokeDrawables.size(), (Integer)Color.BLACK));
        }

        distinctColors = new ArrayList<>();

        for (int a = 0; a < strokeDrawables.size(); a++) {
            final ShapeDrawable obj = strokeDrawables.get(a);
            Integer color = getStrokeColor(a);
            if (color == null) {
                color = Color.BLACK;
            }
            int grey;
            float luminanceLight;

            // Highlighted strokes are filled black. White background colours are left as they are,
            // and dark ones become black.
            if (isHighlighted(a)) {
                color = Color.BLACK;
            } else {
                if (!isBackgroundColor(color)) {
                    // Only strokes with a map entry and a non-background colour go into
                    // distinctColors. Other strokes are filled black.
                    if (inkData.strokeMap != null ? inkData.strokeMap.strokes.containsKey(Integer.valueOf(a)) : false) {
                        if (!distinctColors.contains(color)) {
                            distinctColors.add(color);
                        }

                        if (lightColors != null && greyColors != null) {
                            float r = Color.red(color) / 255.0f;
                            float b = Color.blue(color) / 255.0f;
                            float g = Color.green(color) / 255.0f;
                            float alpha = Color.alpha(color) / 255.0f;

                            // Standard luma weights turn the colour into a grey. The light tint is
                            // that grey halfway to white, so luminance 0.4 gives 0.7, and marker
                            // strokes start out drawn in their light tint.
                            float luminance = 0.114f * b + (0.587f * g + 0.299f * r);

                            grey = Color.argb(alpha, luminance, luminance, luminance);
                            greyColors.set(a, grey);

                            luminanceLight = luminance * 0.5f + 0.5f;
                            color = Color.argb(alpha, luminanceLight, luminanceLight, luminanceLight);

                            lightColors.set(a, color);
                            labelColors.set(a, Color.BLACK);
                        } else {
                            // Outside marker mode, colourable strokes start white, or black in
                            // eraser mode.
                            color = Color.WHITE;

                            if (eraseMode) {
                                color = Color.BLACK;
                            }
                        }
                    } else {
                        color = Color.BLACK;
                    }
                } else if (isDarkColor(color)) {
                    color = Color.BLACK;
                }
            }

            // The chosen colour goes to both currentColors and the paint, and drawable alpha
            // returns to 255, ending any cleared state that drawStrokes set.
            currentColors.set(a, color);
            obj.getPaint().setColor(color);
            obj.setAlpha(255);
        }
    }

    /**
     * Does anything only in marker mode, where both tint lists exist. Renderable, unlocked strokes
     * switch to their grey tint when isGrey is true and to their light tint otherwise.
     */
    public final void applyTint(boolean isGrey) {
        if ((greyColors == null) || (lightColors == null)) {
            return;
        }

        for (int a = 0; a < currentColors.size(); a++) {
            if (hasRenderableStroke(a) && !isExcluded(a)) {
                int tintColor = isGrey ? greyColors.get(a) : lightColors.get(a);
                currentColors.set(a, tintColor);
            }
        }
    }

    

    /**
     * Creates one empty ColorGroup per distinct colour among strokes that are not highlighted,
     * after clearing the groups from any earlier call.
     */
    public final void buildGroups() {
        groups.clear();

        for (int index : (Set<Integer>) inkData.strokeMap.strokes.keySet()) {
            boolean highlighted = isHighlighted(index);
            final InkStroke obj = (InkStroke) inkData.strokeMap.strokes.get(index);

            if (obj == null || highlighted) {
                continue;
            }

            ColorGroup group = groups.get(obj.color);

            if (group == null) {
                group = new ColorGroup();
                groups.put(obj.color, group);
            }

            boolean locked = isExcluded(index);
        }
    }
}
