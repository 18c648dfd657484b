package de.syrenex.AntenneBayern;

public final class BuildConfig {
    public final static boolean DEBUG = false;
}
