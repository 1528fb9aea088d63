/*
 * Runs one of several deferred jobs, chosen by kind, on whichever thread executes it; first and
 * second carry that job's two arguments and are cast to the types the chosen branch expects. Most
 * branches are short: advancing a serial queue, rethrowing a strict-mode violation, forwarding to
 * other classes, tracking an input field, sending an event, restarting a timer or refreshing an
 * adapter row. Kind 8 loads a level's ink data and SVG into a new InkRenderer and reports progress
 * to the GameViewModel between steps. Along the way it pauses once for work posted to the main
 * thread, prepares colors, restores saved progress from disk and draws an index-coded map of the
 * strokes. Whether loading succeeds or fails, it posts the renderer, or null, back to the main
 * thread.
 */
package app.core;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ShapeDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.EditText;

import androidx.fragment.app.strictmode.Violation;

import com.cynetro.ink.InkAplication;
import com.cynetro.ink.game.GameViewModel;
import com.cynetro.ink.game.InkRenderer;

import app.catalog.CatalogEntry;
import app.catalog.GameCatalog;
import app.cardpage.CardListAdapter;
import app.download.RequestSpec;
import checks.NullChecks;
import dispatch.SignalingTask;
import events.EventForwarder;
import events.IndexingScheduler;
import inkdata.InkData;
import inkdata.InkStroke;
import inkdata.StrokeMap;
import inputtracking.InputFieldTracker;
import safety.CrashGuard;
import sdkcore.SdkEnvironment;
import serial.SerialTaskQueue;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.StringReader;
import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.channels.FileChannel;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.atomic.AtomicBoolean;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.xml.sax.InputSource;

/**
 * Instances never change after construction, and one class serves every kind, so a caller must
 * pair each kind with arguments of the matching types or run throws ClassCastException.
 */
public final class BackgroundTask implements Runnable {
    /**
     * Selects the branch in run; any value other than 0 to 8 falls to the default adapter-refresh
     * branch.
     */
    public final int kind;
    public final Object first;
    public final Object second;

    public BackgroundTask(int kind, Object first, Object second) {
        this.kind = kind;
        this.first = first;
        this.second = second;
    }

    @Override
    public final void run() {
        switch (this.kind) {
            case 0:
                SerialTaskQueue lock = (SerialTaskQueue) this.first;
                Runnable task = (Runnable) this.second;
                lock.getClass();
                // The finally calls runNext even when the task throws, so a failing task does not
                // stall the queue behind it; the task's exception still leaves run after runNext
                // returns.
                try {
                    task.run();
                    return;
                } finally {
                    lock.runNext();
                }
            case 1:
                String callerName = (String) this.first;
                Violation violation = (Violation) this.second;
                NullChecks.requireParameter(violation, "$violation");
                // The violation is logged together with the caller's name and then thrown out of
                // run.
                Log.e("FragmentStrictMode", "Policy violation with PENALTY_DEATH in " + callerName, violation);
                throw violation;
            case 2:
                // Kinds 2 to 4 only pass both arguments on to static methods of other classes.
                com.applovin.exoplayer2.b.g_2.a_2.h((com.applovin.exoplayer2.b.g_2.a_2) this.first, (com.applovin.exoplayer2.c.e_2) this.second);
                return;
            case 3:
                com.applovin.exoplayer2.b.g_2.a_2.j((com.applovin.exoplayer2.b.g_2.a_2) this.first, (Exception) this.second);
                return;
            case 4:
                com.applovin.exoplayer2.d.g_2.a_2.c((com.applovin.exoplayer2.d.g_2.a_2) this.first, (com.applovin.exoplayer2.d.g_2) this.second);
                return;
            case 5:
                View view = (View) this.first;
                InputFieldTracker tracker = (InputFieldTracker) this.second;
                HashMap hashMap = InputFieldTracker.trackers;
                // When CrashGuard has disabled this class the task does nothing; otherwise any
                // Throwable, including a failed null check, is handed to CrashGuard instead of
                // escaping.
                if (!CrashGuard.isDisabled(InputFieldTracker.class)) {
                    try {
                        NullChecks.requireParameter(view, "$view");
                        NullChecks.requireParameter(tracker, "this$0");
                        // Only EditText views are tracked; any other view is ignored without
                        // error.
                        if (view instanceof EditText) {
                            tracker.track(view);
                            return;
                        }
                        return;
                    } catch (Throwable throwable) {
                        CrashGuard.handle(InputFieldTracker.class, throwable);
                        return;
                    }
                }
                return;
            case 6:
                String eventName = (String) this.first;
                Bundle parameters = (Bundle) this.second;
                EventForwarder forwarder = EventForwarder.INSTANCE;
                // Same CrashGuard pattern as kind 5; the event is sent with the application
                // context taken from SdkEnvironment.
                if (!CrashGuard.isDisabled(EventForwarder.class)) {
                    try {
                        NullChecks.requireParameter(eventName, "$eventName");
                        NullChecks.requireParameter(parameters, "$parameters");
                        Context context = SdkEnvironment.getApplicationContext();
                        new com.facebook.appevents.k_2(context, null).d(parameters, eventName);
                        return;
                    } catch (Throwable throwable) {
                        CrashGuard.handle(EventForwarder.class, throwable);
                        return;
                    }
                }
                return;
            case 7:
                IndexingScheduler scheduler = (IndexingScheduler) this.first;
                TimerTask indexingTask = (TimerTask) this.second;
                String tag = IndexingScheduler.TAG;
                if (!CrashGuard.isDisabled(IndexingScheduler.class)) {
                    try {
                        NullChecks.requireParameter(scheduler, "this$0");
                        NullChecks.requireParameter(indexingTask, "$indexingTask");
                        try {
                            // The old timer is cancelled before the new one is stored, so this
                            // path leaves only one of its timers firing the indexing task;
                            // Timer.cancel also drops that timer's pending tasks.
                            Timer timer = scheduler.timer;
                            if (timer != null) {
                                timer.cancel();
                            }
                            scheduler.pendingTask = null;
                            Timer newTimer = new Timer();
                            // Starts at once, then repeats every 1000 ms at a fixed rate, so a
                            // late run is followed by catch-up runs.
                            newTimer.scheduleAtFixedRate(indexingTask, 0L, 1000L);
                            scheduler.timer = newTimer;
                            return;
                        } catch (Exception e) {
                            Log.e(IndexingScheduler.TAG, "Error scheduling indexing job", e);
                            return;
                        }
                    } catch (Throwable throwable) {
                        CrashGuard.handle(IndexingScheduler.class, throwable);
                        return;
                    }
                }
                return;
            case 8:
                final GameViewModel gameViewModel = (GameViewModel) this.first;
                final CatalogEntry catalogData = (CatalogEntry) this.second;
                gameViewModel.getClass();
                // Loading runs at normal thread priority whatever priority the thread had before.
                Thread.currentThread().setPriority(Thread.NORM_PRIORITY);
                InkRenderer inkRenderer = new InkRenderer(catalogData);
                try {
                    // Progress goes 0, 5, 6, 7, 8, 10, 20, 30, then 50 or 90 during parsing; 60,
                    // 70, 75, 90 and 100 follow in post-processing.
                    gameViewModel.setProgress(0);
                    // The renderer's lists start empty before parsing fills them; strokeDrawables
                    // and boundsList are later indexed by stroke index.
                    inkRenderer.strokeDrawables = new ArrayList();
                    inkRenderer.pathList = new ArrayList();
                    inkRenderer.boundsList = new ArrayList();
                    InputStream levelStream = GameCatalog.getInstance().openLevelStream(catalogData.name);
                    gameViewModel.setProgress(5);
                    // The whole level is read into memory in 1 KB chunks, because InkData works on
                    // a ByteBuffer over all of its bytes.
                    ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
                    byte[] chunk = new byte[1024];
                    while (true) {
                        int read = levelStream.read(chunk);
                        if (read == -1) {
                            break;
                        } else {
                            byteArrayOutputStream.write(chunk, 0, read);
                        }
                    }
                    // Closed once read, whatever the stream, so a failed parse below leaves it closed.
                    levelStream.close();
                    ByteBuffer levelBuffer = ByteBuffer.wrap(byteArrayOutputStream.toByteArray());
                    inkRenderer.inkData = new InkData(levelBuffer);
                    gameViewModel.setProgress(6);
                    DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
                    gameViewModel.setProgress(7);
                    DocumentBuilder builder = factory.newDocumentBuilder();
                    gameViewModel.setProgress(8);
                    // The SVG text is taken out of the level data and parsed as XML into a DOM.
                    StringReader stringReader = new StringReader(inkRenderer.inkData.readSvg());
                    InputSource inputSource = new InputSource(stringReader);
                    gameViewModel.setProgress(10);
                    Node document = builder.parse(inputSource);
                    gameViewModel.setProgress(20);
                    // Skip leading non-element nodes to reach the root element
                    Node rootNode = document.getFirstChild();
                    // If there is no element, the sibling becomes null and
                    // the loop throws, which the catch turns into a failed load.
                    while (rootNode.getNodeType() != Node.ELEMENT_NODE) {
                        rootNode = rootNode.getNextSibling();
                    }
                    // viewBox holds x, y, width and height separated by single spaces; width and
                    // height are added to x and y, so 10 20 800 600 gives bounds 10, 20, 810, 620.
                    // A missing attribute or fewer than four numbers throws and fails the load.
                    String[] viewBox = ((Element) rootNode).getAttribute("viewBox").split(" ");
                    float left = Float.parseFloat(viewBox[0]);
                    float top = Float.parseFloat(viewBox[1]);
                    inkRenderer.bounds = new RectF(left, top, Float.parseFloat(viewBox[2]) + left, Float.parseFloat(viewBox[3]) + top);
                    GameViewModel.prepareCanvas(inkRenderer);
                    gameViewModel.setProgress(30);
                    // The posted SignalingTask receives the monitor and the flag, which are what
                    // this thread waits on below.
                    final AtomicBoolean atomicBoolean = new AtomicBoolean(false);
                    final Object monitor = new Object();
                    SignalingTask signalingTask = new SignalingTask(gameViewModel, inkRenderer, monitor, atomicBoolean, 1);
                    // Block until the posted task has set the flag
                    synchronized (monitor) {
                        gameViewModel.mainHandler.post(signalingTask);
                        // The flag is rechecked after each wake-up, so a spurious wake-up does not
                        // resume early, and no wait happens if the flag is already set.
                        while (!atomicBoolean.get()) {
                            monitor.wait();
                        }
                    }
                    gameViewModel.parseSvgNodes(rootNode.getFirstChild(), null, inkRenderer, null, 0);
                    gameViewModel.setProgress(inkRenderer.hasFlaggedItems() ? 50 : 90);
                    Log.d("Ink", "done!!!");
                } catch (Exception e) {
                    e.printStackTrace();
                    inkRenderer = null;
                }
                if (inkRenderer != null) {
                    if (inkRenderer.hasFlaggedItems()) {
                        InkData inkData = inkRenderer.inkData;
                        StrokeMap imageInfo = inkData.strokeMap;
                        BitmapDrawable background = null;
                        // An embedded image is decoded only when the stroke map records a positive
                        // length and a non-negative offset into the level buffer.
                        if (imageInfo != null && imageInfo.imageLength > 0 && imageInfo.imageOffset >= 0) {
                            byte[] imageBytes = new byte[imageInfo.imageLength];
                            ((Buffer) inkData.buffer).position(imageInfo.imageOffset);
                            inkData.buffer.get(imageBytes, 0, inkData.strokeMap.imageLength);
                            background = new BitmapDrawable(InkAplication.appContext.getResources(), new ByteArrayInputStream(imageBytes));
                        }
                        inkRenderer.backgroundDrawable = background;
                        if (background != null && background.getBitmap() != null) {
                            int scaledWidth = 4000;
                            // A side above 4000 is scaled down keeping the aspect ratio: 8000 by
                            // 6000 has ratio 1.33, takes the else branch and becomes 4000 by 3000,
                            // while 3000 by 6000 has ratio 0.5 and becomes 2000 by 4000.
                            if (inkRenderer.backgroundDrawable.getBitmap().getWidth() > 4000 || inkRenderer.backgroundDrawable.getBitmap().getHeight() > 4000) {
                                // Scale the image down so that no side exceeds 4000 px
                                Bitmap source = inkRenderer.backgroundDrawable.getBitmap();
                                float aspectRatio = (float) source.getWidth() / source.getHeight();
                                float maxSize = 4000;
                                int scaledHeight;
                                if (maxSize / maxSize > aspectRatio) {
                                    scaledHeight = 4000;
                                    scaledWidth = (int) (maxSize * aspectRatio);
                                } else {
                                    scaledHeight = (int) (maxSize / aspectRatio);
                                }
                                Bitmap scaled = Bitmap.createScaledBitmap(source, scaledWidth, scaledHeight, true);
                                inkRenderer.backgroundDrawable = new BitmapDrawable(InkAplication.appContext.getResources(), scaled);
                            }
                        }
                        // The background is stretched to the SVG bounds rounded to whole pixels,
                        // so it covers the same area as the strokes.
                        Rect rect = new Rect();
                        inkRenderer.bounds.round(rect);
                        if (inkRenderer.backgroundDrawable != null) {
                            inkRenderer.backgroundDrawable.setBounds(rect);
                        }
                        gameViewModel.setProgress(60);
                        inkRenderer.quantizeColors(25);
                        gameViewModel.setProgress(70);
                    }
                    ArrayList strokes = inkRenderer.strokeDrawables;
                    // One flag per stroke drawable, all false at first; the loops below set it for
                    // strokes that are too small, have zero area, or are missing from the stroke
                    // map.
                    inkRenderer.highlightFlags = new ArrayList(Collections.nCopies(strokes.size(), Boolean.FALSE));
                    inkRenderer.resetColors();
                    // allColors is a snapshot of the distinct colors after resetColors, and
                    // colorCounts is aligned with it by index.
                    ArrayList allColors = new ArrayList(inkRenderer.distinctColors);
                    ArrayList colorCounts = new ArrayList(Collections.nCopies(allColors.size(), 0));
                    int tooSmallCount = 0;
                    for (InkStroke stroke : (Collection<InkStroke>) inkRenderer.inkData.strokeMap.strokes.values()) {
                        int colorIndex = allColors.indexOf(stroke.color);
                        if (colorIndex >= 0) {
                            // Bounds are looked up only for an index inside boundsList; otherwise
                            // they are null and the size test alone decides.
                            RectF strokeBounds = (stroke.index.intValue() < 0 || stroke.index.intValue() >= inkRenderer.boundsList.size()) ? null : (RectF) inkRenderer.boundsList.get(stroke.index);
                            // A stroke is flagged instead of counted when its size is below the
                            // configured limit or its bounds have zero area, so a 0 by 50 stroke
                            // is flagged whatever its size.
                            if (stroke.size < inkRenderer.config.limit || (strokeBounds != null && strokeBounds.width() * strokeBounds.height() == 0.0f)) {
                                inkRenderer.highlightFlags.set(stroke.index, Boolean.TRUE);
                                tooSmallCount++;
                            } else {
                                colorCounts.set(colorIndex, Integer.valueOf(((Integer) colorCounts.get(colorIndex)).intValue() + 1));
                            }
                        } else {
                            Log.d("Ink", "found a color that is not part of all colors,\n happens when a color was set as not being a contour when the database was generated but then it was set as contour,\n check if self.drawFakeContours matches");
                        }
                    }
                    int invisibleCount = 0;
                    for (int strokeIndex = 0; strokeIndex < strokes.size(); strokeIndex++) {
                        // Strokes missing from the stroke map are flagged too unless their color
                        // is the background color; strokes already flagged are skipped, so
                        // invisibleCount counts each stroke once.
                        if (!((Boolean) inkRenderer.highlightFlags.get(strokeIndex)).booleanValue() && (inkRenderer.inkData.strokeMap == null || !inkRenderer.inkData.strokeMap.strokes.containsKey(Integer.valueOf(strokeIndex))) && !inkRenderer.isBackgroundColor(inkRenderer.getStrokeColor(strokeIndex))) {
                            inkRenderer.highlightFlags.set(strokeIndex, Boolean.TRUE);
                            invisibleCount++;
                        }
                    }
                    // The log is written only when some strokes were too small; invisible strokes
                    // alone do not trigger it.
                    if (tooSmallCount > 0) {
                        StringBuilder message = new StringBuilder("svg with id:");
                        message.append(inkRenderer.config.name);
                        message.append(" has ");
                        message.append(tooSmallCount);
                        message.append(" areas too small and ");
                        message.append(invisibleCount);
                        message.append(" invisible areas so we paint it black and skip the label placement");
                        Log.d("Ink", message.toString());
                    }
                    final ArrayList usedColors = new ArrayList();
                    // Only colors used by at least one counted stroke are kept, so a color whose
                    // strokes were all flagged drops out of distinctColors.
                    for (int index = 0; index < colorCounts.size(); index++) {
                        if (((Integer) colorCounts.get(index)).intValue() > 0) {
                            usedColors.add((Integer) inkRenderer.distinctColors.get(index));
                        }
                    }
                    inkRenderer.distinctColors = usedColors;
                    final ArrayList remainingColors = new ArrayList();
                    ArrayList remainingCounts = new ArrayList();
                    for (int index = 0; index < inkRenderer.distinctColors.size(); index++) {
                        remainingColors.add((Integer) inkRenderer.distinctColors.get(index));
                        remainingCounts.add((Integer) colorCounts.get(index));
                    }
                    for (InkStroke stroke : (Collection<InkStroke>) inkRenderer.inkData.strokeMap.strokes.values()) {
                        remainingColors.indexOf(stroke.color);
                        // Strokes below the size limit are painted black in currentColors and on
                        // their drawable; when hasFlaggedItems is false their shape is also
                        // removed, which keeps them out of the index map drawn below because it
                        // skips null shapes.
                        if (stroke.size < inkRenderer.config.limit) {
                            inkRenderer.currentColors.set(stroke.index, Integer.valueOf(Color.BLACK));
                            ((ShapeDrawable) strokes.get(stroke.index)).getPaint().setColor(Color.BLACK);
                            if (!inkRenderer.hasFlaggedItems()) {
                                ((ShapeDrawable) strokes.get(stroke.index)).setShape(null);
                            }
                        }
                    }
                    gameViewModel.setProgress(75);
                    inkRenderer.lockedIndices = new ArrayList();
                    // The save file is named after the level's config name inside the catalog's
                    // save directory.
                    File file = new File(GameCatalog.getInstance().saveDir, inkRenderer.config.name);
                    if (file.exists()) {
                        // The stream, and with it the channel, is closed on every path.
                        try (FileInputStream fileInputStream = new FileInputStream(file)) {
                            FileChannel channel = fileInputStream.getChannel();
                            // An empty file is skipped; otherwise the whole file is read into one
                            // little-endian buffer.
                            int length = (int) file.length();
                            if (length != 0) {
                                ByteBuffer saveBuffer = ByteBuffer.allocate(length);
                                saveBuffer.order(ByteOrder.LITTLE_ENDIAN);
                                if (channel.read(saveBuffer) != -1) {
                                    ((Buffer) saveBuffer).position(0);
                                    // Header: byte 3 and stroke count + 1, followed by locked stroke indices + 1
                                    if (saveBuffer.get() == 3 && saveBuffer.getInt() - 1 == inkRenderer.strokeDrawables.size()) {
                                        // Entries fill the bytes after the 5-byte header four at a
                                        // time: a 13-byte file holds (13 - 1 - 4) / 4 = 2 indices,
                                        // and trailing bytes that do not make a full int are
                                        // ignored.
                                        for (int entry = 0; entry < ((length - 1) - 4) / 4; entry++) {
                                            int lockedIndex = saveBuffer.getInt() - 1;
                                            inkRenderer.lockedIndices.add(Integer.valueOf(lockedIndex));
                                            // The index is added before it is checked, and a bad
                                            // one clears the whole list and stops, so
                                            // lockedIndices ends empty, while color and alpha
                                            // changes already made for earlier entries remain.
                                            if (lockedIndex < 0 || lockedIndex >= inkRenderer.currentColors.size()) {
                                                inkRenderer.lockedIndices.clear();
                                                break;
                                            }
                                            if (inkRenderer.hasFlaggedItems()) {
                                                ((ShapeDrawable) inkRenderer.strokeDrawables.get(lockedIndex)).setAlpha(0);
                                            }
                                            // A locked stroke takes its color from getStrokeColor;
                                            // when there are flagged items its drawable is also
                                            // made fully transparent.
                                            inkRenderer.currentColors.set(lockedIndex, inkRenderer.getStrokeColor(lockedIndex));
                                        }
                                    }
                                }
                            }
                        } catch (IOException e) {
                            // A read error is printed and loading continues with whatever
                            // lockedIndices holds.
                            System.err.println("Could not load save file: " + e.getMessage());
                        }
                    }
                    gameViewModel.setProgress(90);
                    ArrayList drawables = inkRenderer.strokeDrawables;
                    drawing:
                    if (drawables != null && drawables.size() != 0) {
                        // The scale fits the larger side of the bounds to 4096 px: bounds of 1024
                        // by 768 give scale 4, so the drawing fills 4096 by 3072.
                        float scale = 4096.0f / Math.max(inkRenderer.bounds.width(), inkRenderer.bounds.height());
                        // The 4096 by 4096 bitmap is static, allocated once and reused for later
                        // levels; if allocation runs out of memory the labeled break skips drawing
                        // and loading still reports 100.
                        if (InkRenderer.placeholderBitmap == null) {
                            try {
                                InkRenderer.placeholderBitmap = Bitmap.createBitmap(InkAplication.appContext.getResources().getDisplayMetrics(), 4096, 4096, Bitmap.Config.ARGB_8888, true);
                            } catch (OutOfMemoryError error) {
                                break drawing;
                            }
                        }
                        // Clearing to white each time removes the previous level's drawing from
                        // the shared bitmap.
                        InkRenderer.placeholderBitmap.eraseColor(Color.WHITE);
                        Bitmap bitmap = InkRenderer.placeholderBitmap;
                        Canvas canvas = new Canvas(bitmap);
                        canvas.scale(scale, scale);
                        // Fill each stroke with an opaque color that encodes its index
                        for (int strokeIndex = 0; strokeIndex < drawables.size(); strokeIndex++) {
                            ShapeDrawable shapeDrawable = (ShapeDrawable) drawables.get(strokeIndex);
                            if (shapeDrawable.getShape() != null && inkRenderer.inkData.strokeMap.strokes.containsKey(strokeIndex)) {
                                shapeDrawable.getPaint().setStyle(Paint.Style.FILL);
                                // The stroke index becomes the RGB value with full alpha, so index
                                // 5 paints 0xFF000005 and each pixel's color identifies the stroke
                                // drawn there.
                                shapeDrawable.getPaint().setColor(strokeIndex | 0xff000000);
                                shapeDrawable.getPaint().setShader(null);
                                boolean antiAlias = shapeDrawable.getPaint().isAntiAlias();
                                // Anti-aliasing is off while drawing so edge pixels keep exact
                                // index colors instead of blends; the earlier setting is restored
                                // afterwards, while fill style, color and shader stay as set here.
                                shapeDrawable.getPaint().setAntiAlias(false);
                                shapeDrawable.draw(canvas);
                                shapeDrawable.getPaint().setAntiAlias(antiAlias);
                            }
                        }
                    }
                    gameViewModel.setProgress(100);
                }
                // Posted on every path, with a null renderer when loading failed; the loading flag
                // is cleared and the level info recorded after the post.
                gameViewModel.mainHandler.post(new MainThreadTask(9, gameViewModel, inkRenderer));
                gameViewModel.levelLoadingLiveData.postValue(Boolean.FALSE);
                gameViewModel.levelInfo = catalogData;
                return;
            default:
                CardListAdapter.DownloadListener listener = (CardListAdapter.DownloadListener) this.first;
                RequestSpec spec = (RequestSpec) this.second;
                // A null position means the scene is not in the adapter and nothing is refreshed;
                // otherwise the row is redrawn with the spec as the change payload.
                Integer position = listener.adapter.indexOfScene(spec.key);
                if (position != null) {
                    listener.adapter.notifyItemChanged(position.intValue(), spec);
                    return;
                }
                return;
        }
    }
}
