package com.lordalin.greedyspiders2.free;

public final class BuildConfig {
    public final static boolean DEBUG = false;
}
