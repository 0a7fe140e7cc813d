package com.ixberix.sxxc;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
