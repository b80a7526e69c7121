package com.fentarel.smartflying;

public final class BuildConfig {
    public final static boolean DEBUG = false;
}
