/*
 * Logs page resume and pause and error reports, keeping the page that resumed last. The first call
 * to onResume or onPause installs CrashHandler as the default uncaught exception handler.
 */
package com.vellazo.sdk.statitistics;

import android.content.Context;
import android.util.Log;

/**
 * Statistics: page visits and crash reports, written to the log.
 */
public class GFAgent {

  private static final String TAG = "GFAgent";

  /**
   * Public and never reset, so after the first init, later calls skip the handler installation.
   */
  public static boolean initialized = false;

  /** The page that was resumed last, null after it pauses. */
  private static String currentPage;

  /**
   * Installs the crash handler as the default handler.
   */
  public static void init(Context context) {
    // Replaces any earlier default handler for every thread.
    Thread.setDefaultUncaughtExceptionHandler(CrashHandler.getInstance());
    initialized = true;
  }

  public static void onResume(Context context) {
    if (!initialized) {
      init(context);
    }
    currentPage = context.getClass().getName();
    Log.i(TAG, "onResume " + currentPage);
  }

  public static void onPause(Context context) {
    if (!initialized) {
      init(context);
    }
    Log.i(TAG, "onPause " + currentPage);
    // Cleared so that an error logged between pages reports null instead of a page that has
    // already paused.
    currentPage = null;
  }

  public static void reportError(Throwable throwable) {
    Log.e(TAG, "error on page " + currentPage, throwable);
  }
}
