package com.quavora.icoupon.ui;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
