package com.elriren.broker.core.sync;

import android.content.Context;

import com.elriren.broker.core.util.SharedUtils;

import java.io.Serializable;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The form fields of one request. Serializable, so it travels in Intents and Bundles.
 */
public class RequestParams implements Serializable {

    public static final String PARAM_TOKEN = "token";

    private final LinkedHashMap<String, String> params = new LinkedHashMap<>();

    /** Without a session, as for the login itself. */
    public RequestParams() {
    }

    /** Carries the stored session token. */
    public RequestParams(Context context) {
        String token = SharedUtils.getSharedPreferences(context).getString("TOKEN", null);
        if (token != null) {
            put(PARAM_TOKEN, token);
        }
    }

    public void put(String key, String value) {
        params.put(key, value);
    }

    public void remove(String key) {
        params.remove(key);
    }

    public Map<String, String> get() {
        return params;
    }

    @Override
    public String toString() {
        return params.toString();
    }
}
