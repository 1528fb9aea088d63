package com.cynetro.ink.game;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.cynetro.repaint.R;

import app.catalog.PatternType;
import app.game.handlers.ArtTouchListener;
import prefs.PreferenceStore;

import java.util.Collections;

/**
 * The drawing view. It is sized to the level's bounds in SVG units (ZoomLayout scales it), renders
 * viewModel.game into InkRenderer.cachedBitmap and shows that bitmap over the pattern background.
 * A tap fills the tapped cell when it has the selected colour.
 */
public final class ArtDrawable extends View {
    public GameViewModel viewModel;
    public Boolean showBackground;
    /**
     * The dark-mode value last recorded by refresh.
     */
    public Boolean appliedDarkMode;
    public Paint backgroundPaint;
    /**
     * Null means no colour is selected, and then taps fill nothing.
     */
    public Integer selectedColor;
    public boolean shareViewMode;
    public final GestureDetector gestureDetector;
    public final Paint highlightPaint = new Paint();
    public final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public final Paint bitmapPaint = new Paint(Paint.FILTER_BITMAP_FLAG);
    public final RectF destRect = new RectF();

    public ArtDrawable(Context context, AttributeSet attrs) {
        // With willNotDraw set, onDraw is skipped until setWillNotDraw(false) is called.
        super(context, attrs);
        // GameActivity turns drawing on once the level is revealed.
        setWillNotDraw(true);
        highlightPaint.setStyle(Paint.Style.FILL);
        highlightPaint.setColor(InkRenderer.MID_GREY);
        textPaint.setTextAlign(Paint.Align.CENTER);
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                return true;
            }

            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                fillAt(e.getX(), e.getY());
                return true;
            }
        });
        setOnTouchListener(new ArtTouchListener(this));
    }

    /** Follows the system night mode, as the view model reads it. */
    public final boolean isDarkModeActive() {
        return viewModel.isDarkMode();
    }

    /**
     * Records the current night-mode state before redrawing, so appliedDarkMode matches what is
     * drawn.
     */
    public final void refresh(boolean full) {
        appliedDarkMode = isDarkModeActive();
        redraw(full);
    }

    /**
     * Draws the changed cells into the cached bitmap; full starts over on an empty bitmap (a new
     * selection or share mode changes every label and highlight).
     */
    public final void redraw(boolean full) {
        InkRenderer game = viewModel == null ? null : viewModel.game;
        // Without a canvas or the remembered colours there is nothing to draw into, so only
        // invalidate runs.
        if (game != null && game.canvas != null && game.previousColors != null) {
            if (full) {
                // A full redraw clears the bitmap and sets every remembered colour to null
                // together, so the bitmap and the list stay in step.
                InkRenderer.cachedBitmap.eraseColor(Color.TRANSPARENT);
                Collections.fill(game.previousColors, null);
            }
            // Maps SVG units to bitmap pixels: (svg − bounds corner) × scale. With left 5 and
            // scale 2, x = 15 lands on pixel 20. restore resets the matrix, so the next redraw
            // starts clean.
            game.canvas.save();
            game.canvas.scale(game.scale, game.scale);
            game.canvas.translate(-game.bounds.left, -game.bounds.top);
            if (shareViewMode) {
                // Share mode passes no selected colour, highlight paint or label paint, so no
                // selection highlight or numbers are drawn.
                game.drawStrokes(game.canvas, null, null, null, true, true);
            } else {
                game.drawStrokes(game.canvas, selectedColor, highlightPaint, textPaint, false, true);
            }
            game.canvas.restore();
        }
        // Runs even when nothing was drawn, so onDraw still repaints the current state.
        invalidate();
    }

    public final void setShareViewMode(boolean shareViewMode) {
        this.shareViewMode = shareViewMode;
        redraw(true);
    }

    /** The view takes the level's size in SVG units; the zoom layout fits it to the screen. */
    public final void setArtBounds(RectF bounds) {
        // getLayoutParams must be non-null, so the view has to be in a parent already; sizes are
        // rounded to whole pixels (a width of 99.6 becomes 100).
        ViewGroup.LayoutParams params = getLayoutParams();
        params.width = Math.round(bounds.width());
        params.height = Math.round(bounds.height());
        setLayoutParams(params);
    }

    /** The pattern chosen in Settings ("ShaderType", a PatternType ordinal); -1 for none. */
    public final int getPatternDrawableId() {
        // The stored int indexes PatternType.values(); a value outside that range throws
        // ArrayIndexOutOfBoundsException, and pattern types without a case give -1.
        switch (PatternType.values()[PreferenceStore.getInt(1, "ShaderType")]) {
            case pattern1:
                return R.drawable.pattern1;
            case pattern2:
                return R.drawable.pattern2;
            case pattern3:
                return R.drawable.pattern3;
            default:
                return -1;
        }
    }

    public final Shader createPatternShader(int drawableRes) {
        // Decodes a new bitmap on every call and tiles it in both directions across whatever it
        // fills.
        return new BitmapShader(BitmapFactory.decodeResource(getResources(), drawableRes),
                Shader.TileMode.REPEAT, Shader.TileMode.REPEAT);
    }

    /**
     * x and y are view coordinates, that is SVG units from the bounds' corner. The index bitmap
     * holds each cell's stroke index in its low 24 bits (white: no cell).
     */
    public final void fillAt(float x, float y) {
        InkRenderer game = viewModel.game;
        if (game == null || shareViewMode || selectedColor == null || InkRenderer.placeholderBitmap == null) {
            return;
        }
        // Tap coordinates become index-bitmap pixels as (coordinate + bounds corner) × scale; with
        // x = 10, left = 5 and scale 2, px is 30. Anything outside the bitmap is ignored.
        int px = (int) ((x + game.bounds.left) * game.scale);
        int py = (int) ((y + game.bounds.top) * game.scale);
        if (px < 0 || py < 0 || px >= InkRenderer.placeholderBitmap.getWidth() || py >= InkRenderer.placeholderBitmap.getHeight()) {
            return;
        }
        // A white pixel gives 0xFFFFFF, which the size check below rejects unless the level has
        // that many strokes.
        int index = InkRenderer.placeholderBitmap.getPixel(px, py) & 0xFFFFFF;
        // A tap fills nothing when the index is out of range, missing from the stroke map,
        // highlighted, excluded, or when its colour differs from the selected one.
        if (index >= game.strokeDrawables.size() || !game.inkData.strokeMap.strokes.containsKey(index)
                || game.isHighlighted(index) || game.isExcluded(index)
                || !selectedColor.equals(game.getStrokeColor(index))) {
            return;
        }
        // The cell is recorded as locked and takes its colour before the partial redraw, so the
        // redraw paints it.
        game.lockedIndices.add(index);
        game.currentColors.set(index, game.getStrokeColor(index));
        // As when a save is loaded: a photo level reveals its photo under a filled cell.
        if (game.hasFlaggedItems()) {
            game.strokeDrawables.get(index).setAlpha(0);
        }
        redraw(false);
        // The callback gets true only when the filled cell is the level's background index.
        viewModel.callback.onStateChanged(game.backgroundIndex != null && game.backgroundIndex == index);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        InkRenderer game = viewModel.game;
        // Nothing is painted until the renderer has made its cached bitmap.
        if (game == null || InkRenderer.cachedBitmap == null) {
            return;
        }
        if (backgroundPaint != null) {
            canvas.drawRect(0, 0, getWidth(), getHeight(), backgroundPaint);
        }
        // The photo lies under the bitmap, where filled cells of a photo level are cut out.
        if (game.backgroundDrawable != null) {
            canvas.save();
            canvas.translate(-game.bounds.left, -game.bounds.top);
            game.backgroundDrawable.draw(canvas);
            canvas.restore();
        }
        destRect.set(0, 0, getWidth(), getHeight());
        // The viewport part of the bitmap is stretched over the view's full size; bitmapPaint
        // filters it, so scaling is smoothed.
        canvas.drawBitmap(InkRenderer.cachedBitmap, game.viewport, destRect, bitmapPaint);
    }

    /** Colours for one stroke label, set by InkRenderer.drawStrokes. */
    public static final class ArtState {
        public Integer textColor;
        public Integer ringColor;
        public Integer selectedTextColor;
        public Integer fillColor;
    }
}
