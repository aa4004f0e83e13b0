package com.weather.pm;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
