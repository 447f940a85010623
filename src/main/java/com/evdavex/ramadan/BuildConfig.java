package com.evdavex.ramadan;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
