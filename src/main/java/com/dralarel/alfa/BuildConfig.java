package com.dralarel.alfa;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
