package com.solrovia.retal;

public final class BuildConfig {
    public static final boolean DEBUG = false;
}
