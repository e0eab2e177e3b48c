package eu.jalvirix.live.emt;

public final class BuildConfig {
    public final static boolean DEBUG = Boolean.parseBoolean("true");
}
