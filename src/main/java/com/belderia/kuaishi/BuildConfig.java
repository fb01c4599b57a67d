package com.belderia.kuaishi;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
