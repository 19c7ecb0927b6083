package com.rallevo.pengpeng360;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
