package com.dalberio.mycat;

public final class BuildConfig {
    public final static boolean DEBUG = false;
}
