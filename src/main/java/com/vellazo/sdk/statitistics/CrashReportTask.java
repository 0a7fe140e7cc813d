package com.vellazo.sdk.statitistics;

import android.content.Context;

/**
 * Reports one throwable through GFAgent when run, setting up the agent first if needed.
 */
final class CrashReportTask implements Runnable {
  final Context context;
  final Throwable throwable;

  CrashReportTask(Context context, Throwable throwable) {
    this.context = context;
    this.throwable = throwable;
  }

  @Override
  public void run() {
    // make sure the agent is set up before the crash is reported
    if (!GFAgent.initialized) {
      GFAgent.init(context);
    }
    GFAgent.reportError(throwable);
  }
}
