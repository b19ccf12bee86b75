package com.galbevan.TheIronFists;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
