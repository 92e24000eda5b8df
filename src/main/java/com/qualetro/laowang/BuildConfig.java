package com.qualetro.laowang;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
