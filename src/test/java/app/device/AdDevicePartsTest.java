/*
 * Tests ad, network, input and device helpers one at a time. Each is built directly, with its
 * collaborators replaced by small local subclasses or lambdas that record what they are given.
 * Results can then be checked without a network or a device. The job runners report through return
 * codes and by rewriting their bundle, and the crash guard keeps a static set of disabled classes
 * that one test has to restore.
 */
package app.device;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.ClipDescription;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.BaseInputConnection;
import android.view.inputmethod.InputContentInfo;

import androidx.core.view.ContentInfoCompat;
import androidx.core.view.ViewCompat;

import analytics.AdAnalytics;

import app.ink.jobs.ActionJobRunner;
import app.ink.jobs.JobInfo;
import app.ink.jobs.RequestJobRunner;

import com.google.android.gms.appset.AppSetIdInfo;

import crashguard.CrashGuard;

import input.CallbackAdapter;
import input.ContentInputConnection;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.lang.reflect.Field;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Set;

import buffer.DataSource;

import json.JsonRecord;

import ml.Model;
import ml.ModelCatalog;

import model.StoredValue;

import net.jalvovia.Address;
import net.jalvovia.MimeType;
import net.jalvovia.ResponseBody;
import net.jalvovia.Route;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowWebSettings;

import placement.LoadRequest;
import placement.RequestStore;

import request.ProviderHolder;

import serialization.JsonKey;

import storage.KeyValueStore;

/** The ad and device parts that do work of their own (not their SDK stand-ins). */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class AdDevicePartsTest {

    /** Records what the job runner hands to the analytics stand-in. */
    static final class Recorder extends AdAnalytics {
        /**
         * Holds calls in order: the request object, then the URL arrays passed to send and delete.
         */
        final List<Object> calls = new ArrayList<>();

        @Override public void reportAdRequest(Object request) { calls.add(request); }
        /**
         * Always treats the second URL as unsent and returns it, so callers must pass at least
         * two.
         */
        @Override public String[] sendUrls(String[] urls) { calls.add(urls); return new String[]{urls[1]}; }
        @Override public String[] getPendingUrls() { return new String[]{"p"}; }
        @Override public void deleteUrls(String[] urls) { calls.add(urls); }
    }

    @Test
    public void actionJobsRunByTheirAction() throws Exception {
        Recorder analytics = new Recorder();
        ActionJobRunner runner = new ActionJobRunner(analytics);
        // Action 0 reports an ad request; the job gets tag "a" and a 2000 ms timeout.
        JobInfo job = ActionJobRunner.createJob(0, 3, "{\"ads\":[1]}", null);
        assertEquals("a", job.tag);
        assertEquals(2000L, job.timeoutMs);
        // 0 means done; the JSON text reached analytics wrapped in a JsonRecord holding a
        // JSONObject.
        assertEquals(0, runner.runJob(job.extras, null));
        assertEquals(1, ((JSONObject) ((JsonRecord) analytics.calls.get(0)).value).getJSONArray("ads").getInt(0));
        // URLs still unsent are kept in the bundle and the job asks to run again.
        Bundle send = ActionJobRunner.createJob(1, 0, null, new String[]{"u1", "u2"}).extras;
        // Action 1 sends u1 and u2. The recorder returns u2 as unsent, so extra_urls is rewritten
        // to hold just u2 and the runner returns 2 to run again.
        assertEquals(2, runner.runJob(send, null));
        assertArrayEquals(new String[]{"u2"}, send.getStringArray("extra_urls"));
        Bundle pending = ActionJobRunner.createJob(2, 0, null, null).extras;
        // Action 2 with no URLs takes the list from getPendingUrls.
        assertEquals(2, runner.runJob(pending, null));
        assertArrayEquals(new String[]{"p"}, pending.getStringArray("extra_urls"));
        assertEquals(0, runner.runJob(ActionJobRunner.createJob(3, 0, null, new String[]{"d"}).extras, null));
        // Action 3 deletes the given URLs and finishes; its array is the third recorded call,
        // after the request and the send.
        assertArrayEquals(new String[]{"d"}, (String[]) analytics.calls.get(2));
    }

    @Test
    public void requestJobResumesOnlyKnownPlacements() {
        com.vungle.warren.c_2 loader = new com.vungle.warren.c_2();
        RequestStore store = new RequestStore();
        store.placementIds.add("known");
        LoadRequest known = new LoadRequest("known");
        loader.b.put(known, new com.vungle.warren.c_2.f(known).a(5000L));
        RequestJobRunner runner = new RequestJobRunner(loader, store);
        Bundle bundle = new Bundle();
        bundle.putSerializable("request", new LoadRequest("other"));
        // A request whose placement is not in the store returns 1.
        assertEquals(1, runner.runJob(bundle, null));
        bundle.putSerializable("request", new LoadRequest("known"));
        // The known placement returns 0, and the map the test filled ends up empty.
        assertEquals(0, runner.runJob(bundle, null));
        assertTrue(loader.b.isEmpty());
    }

    @Test
    public void deviceInfoCollectsUserAgentAndAppSetId() {
        // Robolectric's web settings hand this out as the default user agent.
        ShadowWebSettings.setDefaultUserAgent("Agent/1.0");
        DeviceCache cache = new DeviceCache(RuntimeEnvironment.getApplication(), new KeyValueStore());
        List<String> got = new ArrayList<>();
        // The collector passes the agent to its callback and also saves it in the cache.
        new UserAgentCollector(cache, got::add).run();
        assertEquals(List.of("Agent/1.0"), got);
        assertEquals("Agent/1.0", cache.store.values.get("userAgent").values.get("userAgent"));

        new AppSetIdListener(cache).onSuccess(new AppSetIdInfo(""));
        assertNull(cache.store.values.get("appSetIdCookie")); // an empty id is not saved
        new AppSetIdListener(cache).onSuccess(new AppSetIdInfo("set-1"));
        StoredValue cookie = cache.store.values.get("appSetIdCookie");
        assertEquals("set-1", cookie.values.get("appSetId"));
        // A non-empty id is both stored under appSetIdCookie and kept on the cache.
        assertEquals("set-1", cache.appSetId);
    }

    @Test
    public void telemetryFieldsUseSnakeCaseJsonNames() throws Exception {
        Class<?>[] models = {telemetry.ConsentRecord.class, telemetry.CoppaInfo.class, telemetry.DeviceExtension.class,
                telemetry.DeviceIds.class, telemetry.DeviceInfo.class, telemetry.PrivacySettings.class,
                telemetry.PrivacyStatus.class, telemetry.SdkConfig.class};
        for (Class<?> model : models) {
            for (Field f : model.getDeclaredFields()) {
                if (f.isSynthetic()) continue;
                // The JSON key must be the field name with an underscore before each capital,
                // lowercased; deviceId, for example, must be tagged device_id. Synthetic fields
                // are skipped since source annotations cannot reach them.
                assertEquals(model + "." + f.getName(), f.getName().replaceAll("([A-Z])", "_$1").toLowerCase(),
                        f.getAnnotation(JsonKey.class).value());
            }
        }
        telemetry.ConsentRecord gdpr = new telemetry.ConsentRecord("opted_in", "pub", "1", 5L);
        // ConsentRecord compares by value, the final long included.
        assertEquals(gdpr, new telemetry.ConsentRecord("opted_in", "pub", "1", 5L));
        assertNotEquals(gdpr, new telemetry.ConsentRecord("opted_in", "pub", "1", 6L));
    }

    private static ResponseBody body(byte[] bytes, String charset) {
        // Serves the given bytes once; a null charset means the body has no content type at all.
        return new ResponseBody() {
            final DataSource source = new DataSource(new ByteArrayInputStream(bytes));
            @Override public long contentLength() { return bytes.length; }
            @Override public MimeType contentType() { return charset == null ? null : new MimeType("text/plain", charset); }
            @Override public DataSource source() { return source; }
        };
    }

    @Test
    public void responseBodyCharsetAndBom() throws Exception {
        assertEquals("caf\u00e9", body("caf\u00e9".getBytes(StandardCharsets.ISO_8859_1), "ISO-8859-1").string());
        // Without a content type, and with a charset name that does not exist, the bytes decode as
        // UTF-8.
        assertEquals("caf\u00e9", body("caf\u00e9".getBytes(StandardCharsets.UTF_8), null).string());
        assertEquals("caf\u00e9", body("caf\u00e9".getBytes(StandardCharsets.UTF_8), "no-such-charset").string());
        // A byte order mark wins over the declared charset and is not part of the text.
        byte[] le = "\ufeffhi".getBytes(StandardCharsets.UTF_16LE);
        assertEquals("hi", body(le, "ISO-8859-1").string());
        assertEquals("hi", body("\ufeffhi".getBytes(StandardCharsets.UTF_8), "UTF-16").string());
        assertEquals("hi", body("\ufeffhi".getBytes("UTF-32BE"), null).string());
        assertEquals("hi", body("\ufeffhi".getBytes("UTF-32LE"), null).string());
    }

    @Test
    public void routesEqualByAllThreePartsAndProviderHolderAsksEachTime() {
        Address address = new Address("cdn.example", 443);
        InetSocketAddress socket = InetSocketAddress.createUnresolved("cdn.example", 443);
        Route route = new Route(address, Proxy.NO_PROXY, socket);
        Route same = new Route(new Address("cdn.example", 443), Proxy.NO_PROXY, socket);
        assertEquals(route, same);
        assertEquals(route.hashCode(), same.hashCode());
        // Changing only the socket's port makes the routes differ.
        assertNotEquals(route, new Route(address, Proxy.NO_PROXY, InetSocketAddress.createUnresolved("cdn.example", 80)));
        // toString shows only the socket address.
        assertEquals("Route{" + socket + "}", route.toString());

        int[] calls = {0};
        ProviderHolder holder = new ProviderHolder(() -> { calls[0]++; return new provider.Provider() { }; }) { };
        // The holder asks its supplier on every get, so two gets give two distinct providers and
        // two calls.
        assertNotEquals(holder.get(), holder.get());
        assertEquals(2, calls[0]);
    }

    @Test
    public void imeContentGoesToTheViewsReceiverElseToTheWrappedConnection() {
        View view = new View(RuntimeEnvironment.getApplication());
        List<ContentInfoCompat> received = new ArrayList<>();
        boolean[] passedOn = {false};
        BaseInputConnection target = new BaseInputConnection(view, false) {
            @Override public boolean commitContent(InputContentInfo info, int flags, Bundle opts) {
                passedOn[0] = true;
                return false;
            }
        };
        // Wraps the BaseInputConnection, which only records whether commitContent reached it.
        ContentInputConnection ic = new ContentInputConnection(target, new CallbackAdapter(view, 0));
        InputContentInfo info = new InputContentInfo(Uri.parse("content://media/1"),
                new ClipDescription("img", new String[]{"image/png"}), Uri.parse("https://example.com/1"));
        // No receiver: the view gives everything back, so the wrapped connection gets the call.
        assertFalse(ic.commitContent(info, 0, null));
        assertTrue(passedOn[0]);

        passedOn[0] = false;
        // Returning null tells the view the whole payload was consumed, so commitContent reports
        // true and the wrapped connection is not called.
        ViewCompat.setOnReceiveContentListener(view, new String[]{"image/*"}, (v, payload) -> {
            received.add(payload);
            return null;
        });
        assertTrue(ic.commitContent(info, 0, null));
        assertFalse(passedOn[0]);
        ContentInfoCompat payload = received.get(0);
        assertEquals(Uri.parse("content://media/1"), payload.getClip().getItemAt(0).getUri());
        assertEquals(Uri.parse("https://example.com/1"), payload.getLinkUri());
        // The payload carries the content URI as its first clip item, the link URI, and the
        // input-method source.
        assertEquals(ContentInfoCompat.SOURCE_INPUT_METHOD, payload.getSource());
    }

    @Test
    public void weightsBuildTheModelExceptWhileTheCrashGuardHasDisabledIt() throws Exception {
        // a 4-byte header length, the JSON shapes, then the floats
        byte[] header = "{\"w\":[2]}".getBytes(StandardCharsets.UTF_8);
        File file = new File(RuntimeEnvironment.getApplication().getFilesDir(), "weights");
        // The header is 9 bytes, so the file is 21 bytes: the little-endian int 9, the header,
        // then two little-endian floats.
        Files.write(file.toPath(), ByteBuffer.allocate(4 + header.length + 8).order(ByteOrder.LITTLE_ENDIAN)
                .putInt(header.length).put(header).putFloat(1).putFloat(2).array());
        ModelCatalog.Task task = new ModelCatalog.Task(); // no rule URL: the rule step runs at once
        // The task at index 0 of the list is given the file and builds a model whose tensor w, of
        // shape 2, holds 1 and 2.
        new CallbackAdapter(Collections.singletonList(task), 0).onFileReady(file);
        assertArrayEquals(new float[]{1, 2}, task.model.weights.get("w").data, 0f);

        // Recording a throwable against Model marks it as crashed, and after that loading leaves
        // the task's model and file null.
        CrashGuard.handleThrowable(Model.class, new Error("an earlier crash"));
        ModelCatalog.Task later = new ModelCatalog.Task();
        try {
            new CallbackAdapter(Collections.singletonList(later), 0).onFileReady(file);
        } finally {
            // The crashed set is static, so Model is taken out again in finally, whatever happens,
            // to let other tests build models.
            Field crashed = CrashGuard.class.getDeclaredField("crashed");
            crashed.setAccessible(true);
            ((Set<?>) crashed.get(null)).remove(Model.class);
        }
        assertNull(later.model);
        assertNull(later.file);
    }

    /** A reward report task as the AppLovin SDK subclasses it; records what comes back. */
    static final class RewardTask extends com.applovin.impl.sdk.tasks.w_2 {
        final com.applovin.impl.sdk.b.c_2 reward;
        JSONObject body;
        Integer failure;
        boolean noReward;

        /**
         * Supplies the path and the reward, keeps the request body for the test, and records
         * whether a failure code or the no-reward hook came back.
         */
        RewardTask(com.applovin.impl.sdk.p_2 sdk, com.applovin.impl.sdk.b.c_2 reward) {
            super("TaskReportReward", sdk);
            this.reward = reward;
        }

        @Override public String a() { return "2.0/cr"; }
        /**
         * Keeps the body object it is handed, so fields added to it after this call are seen too.
         */
        @Override public void a(JSONObject body) { this.body = body; com.applovin.impl.sdk.utils.JsonUtils.putString(body, "zone_id", "z1"); }
        @Override public com.applovin.impl.sdk.b.c_2 b() { return reward; }
        /**
         * Throws so any successful response fails the test.
         */
        @Override public void b(JSONObject response) { throw new AssertionError("no server here"); }
        @Override public void c() { noReward = true; }
        @Override public void a(int failureCode) { failure = failureCode; }
    }

    @Test
    public void rewardReportSendsResultAndParamsAndReportsFailure() throws Exception {
        com.applovin.impl.sdk.p_2 sdk = new com.applovin.impl.sdk.p_2();
        sdk.userId = "user-7";
        RewardTask task = new RewardTask(sdk, new com.applovin.impl.sdk.b.c_2("accepted", Map.of("amount", "5")));
        assertEquals(30000, task.h());
        // Runs in the calling thread, so every hook has fired by the time it returns.
        task.run();
        assertEquals("accepted", task.body.getString("result"));
        assertEquals("5", task.body.getJSONObject("params").getString("amount"));
        // Besides the reward's result and params, the body carries the sdk's user id as cuid and
        // the two tokens the sdk object returns.
        assertEquals("user-7", task.body.getString("cuid"));
        assertEquals(sdk.p(), task.body.getString("compass_random_token"));
        assertEquals(sdk.q(), task.body.getString("applovin_random_token"));
        assertEquals("z1", task.body.getString("zone_id"));
        assertEquals(Integer.valueOf(-1), task.failure); // the stand-in network fails with -1

        RewardTask none = new RewardTask(sdk, null);
        // With no reward the no-reward hook runs and no body is ever built.
        none.run();
        assertTrue(none.noReward);
        assertNull(none.body);
    }
}
