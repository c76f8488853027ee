/*
 * Subclasses fill the body with put() in their constructors, so nothing is sent until run(), which
 * blocks on the network and calls the listener on the thread that ran it. Only an HTTP 200 yields
 * status 0; any other code or an IOException yields 1. Running the same request again sends the
 * same body on a new connection.
 */
package com.calranor.orion.monetisationcore.houston;

import static java.nio.charset.StandardCharsets.UTF_8;

import com.calranor.orion.monetisationcore.Utils;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One request to the Houston backend at the system property houston.url: run() posts the body to
 * the path and reports, as the Amazon callbacks do, the answer's JSON or "" on failure.
 */
public abstract class HoustonRequest implements Runnable {
    public interface OnHoustonResponseListener {
        void OnHoustonResponse(int status, String statusName, String json);
    }

    /**
     * Only ordinal and name leave this class, so reordering the constants would swap the status
     * numbers the engine receives.
     */
    private enum HoustonRequestStatus {
        SUCCESSFUL,
        FAILED
    }

    private final String path;
    private final OnHoustonResponseListener listener;
    private final JSONObject body = new JSONObject();

    protected HoustonRequest(String _path, OnHoustonResponseListener _listener) {
        path = _path;
        listener = _listener;
    }

    /**
     * A failed put, such as a non-finite number, is only logged and the field is left out; a null
     * value stores nothing.
     */
    protected void put(String name, Object value) {
        try {
            body.put(name, value);
        } catch (JSONException e) {
            Utils.LogWarning("[Houston] " + e);
        }
    }

    @Override
    public void run() {
        // Start from the failure answer, so every path that misses the 200 branch reports FAILED
        // with "".
        HoustonRequestStatus status = HoustonRequestStatus.FAILED;
        String json = "";
        try {
            // The property is read on each run, so tests can repoint requests between calls.
            HttpURLConnection connection = (HttpURLConnection) new URL(System.getProperty("houston.url", "http://localhost:8080") + path).openConnection();
            // With output enabled, writing a body turns HttpURLConnection's default GET into a
            // POST.
            connection.setDoOutput(true);
            connection.getOutputStream().write(body.toString().getBytes(UTF_8));
            // getResponseCode waits for the answer; any other code, such as HoustonServer's 400,
            // leaves FAILED and the body unread.
            if (connection.getResponseCode() == HttpURLConnection.HTTP_OK) {
                json = new String(connection.getInputStream().readAllBytes(), UTF_8);
                status = HoustonRequestStatus.SUCCESSFUL;
            }
        } catch (IOException e) {
            Utils.LogWarning("[Houston] " + path + ": " + e);
        }
        listener.OnHoustonResponse(status.ordinal(), status.name(), json);
    }
}
