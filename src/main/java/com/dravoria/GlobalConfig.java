package com.dravoria;

/**
 * Build-wide settings: the servers the dealer-code screen can point the app at, the speed-test
 * target, and the age after which a recorded video counts as old.
 */
public final class GlobalConfig {

    /** Server base URLs; the first is the production server and the default base URL. */
    public static final String[] ENDPOINTS = {
            "https://app.videoservice.example",
            "http://localhost:8080"
    };

    /** Names shown for ENDPOINTS in the endpoint chooser, index for index. */
    public static final String[] ENDPOINTS_NAMES = {
            "Production",
            "Local server"
    };

    /**
     * Default target of the Support upload speed test; the preference
     * com.dravoria.sharedprefs.speedTestUrl overrides it (e.g. {base}/stub/speedtest on a local server).
     */
    public static final String SPEED_TEST_URL = "http://ipv4.ikoula.testdebit.info/";

    /** Videos older than this many milliseconds (7 days) count as old. */
    public static final long MAX_VIDEOS_AGE = 7L * 24 * 60 * 60 * 1000;

    private GlobalConfig() {
    }
}
