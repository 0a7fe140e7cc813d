/*
 * A lazily created singleton reports each uncaught throwable through GFAgent.reportError. It then
 * passes the throwable to the default handler captured when the class loaded, if there was one.
 */
package com.vellazo.sdk.statitistics;

class CrashHandler implements Thread.UncaughtExceptionHandler {

  private static Thread.UncaughtExceptionHandler defaultHandler = Thread
      .getDefaultUncaughtExceptionHandler();

  private static CrashHandler instance = null;

  public static CrashHandler getInstance() {
    if (instance == null) {
      instance = new CrashHandler();
    }
    return instance;
  }

  static Thread.UncaughtExceptionHandler getDefaultHandler() {
    return defaultHandler;
  }

  @Override
  public void uncaughtException(Thread thread, Throwable throwable) {
    GFAgent.reportError(throwable);

    if (defaultHandler != null) {
      defaultHandler.uncaughtException(thread, throwable);
    }
  }
}
