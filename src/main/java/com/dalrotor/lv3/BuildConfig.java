package com.dalrotor.lv3;

public final class BuildConfig {
    public static final boolean DEBUG = true;
}
