/*
 * Job that performs one of four ad reporting actions, chosen by the action_extra integer in its
 * bundle, using the analytics object for the work. createJob builds the matching JobInfo. runJob
 * returns 2 when URLs remain after the action, writing them back into the bundle, and 0 otherwise.
 */
package app.ink.jobs;

import android.os.Bundle;

import analytics.AdAnalytics;

import json.JsonMapper;
import json.JsonNode;
import json.JsonRecord;

public final class ActionJobRunner implements Job {
    public static final int defaultResult;
    public final AdAnalytics actionHandler;

    public ActionJobRunner(AdAnalytics actionHandler) {
        this.actionHandler = actionHandler;
    }

    /**
     * Packs the action, body and URLs into the job extras; the job gets a 2000 ms timeout,
     * priority 5, network type 1 and no charging requirement.
     */
    public static JobInfo createJob(int action, int flags, String body, String[] urls) {
        Bundle jobData = new Bundle();
        jobData.putInt("action_extra", action);
        jobData.putString("extra_body", body);
        jobData.putStringArray("extra_urls", urls);
        JobInfo job = new JobInfo("a");
        job.requireCharging = false;
        job.extras = jobData;
        job.timeoutMs = 2000L;
        job.networkType = 1;
        job.flags = flags;
        job.priority = 5;
        return job;
    }

    @Override
    public final int runJob(Bundle bundle, JobRunner jobCallback) {
        int action = bundle.getInt("action_extra", -1);
        // Action 0 parses the serialized body into a JSON record and reports it as an ad request.
        if (action == 0) {
            String responseSerialized = bundle.getString("extra_body");
            JsonNode response = (JsonNode) (new JsonMapper()).fromJson(JsonNode.class, responseSerialized);
            JsonRecord endpoints = response.asRecord();
            this.actionHandler.reportAdRequest(endpoints);
        } else {
            String[] urls;
            if (action == 1) {
                urls = bundle.getStringArray("extra_urls");
                if (urls != null) {
                    urls = this.actionHandler.sendUrls(urls);
                    // Whatever sendUrls returns is written back for the next run; an empty result
                    // ends the job with 0.
                    if (urls.length != 0) {
                        bundle.putStringArray("extra_urls", urls);
                        return 2;
                    }
                }
            } else if (action == 2) {
                // Action 2 takes its URLs from the analytics object rather than from the bundle.
                urls = this.actionHandler.getPendingUrls();
                if (urls.length != 0) {
                    bundle.putStringArray("extra_urls", urls);
                    return 2;
                }
            } else if (action == 3) {
                urls = bundle.getStringArray("extra_urls");
                if (urls != null)
                    this.actionHandler.deleteUrls(urls);
            }
        }
        // Unknown actions, including -1 when action_extra is absent, and null URL arrays all fall
        // through to 0.
        return defaultResult;
    }

    static {
        defaultResult = 0;
    }
}
