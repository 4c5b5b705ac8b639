package com.elriren.broker.core.sync.http;

import com.elriren.broker.core.util.Config;

public class ServerAPI {

    /**
     * System property that points the app at another server, such as the local stand-in; without
     * it the app's own SERVER_URL is used.
     */
    public static final String SERVER_URL_PROPERTY = "broker.server.url";

    public static String getURL(String endpoint) {
        return System.getProperty(SERVER_URL_PROPERTY, Config.SERVER_URL) + endpoint;
    }
}
