package com.torlavex;

/**
 * Server roots. All three share one root, taken from the system property "courier.server"
 * (default http://localhost:8080/); paths are appended without a leading slash.
 */
public class URLs {

    private static final String SERVER = root(System.getProperty("courier.server", "http://localhost:8080/"));

    public static final String BASE_URL = SERVER;
    public static final String COMMON_URL = SERVER;
    public static final String ACCOUNT_URL = SERVER;

    private static String root(String url) {
        return url.endsWith("/") ? url : url + "/";
    }
}
