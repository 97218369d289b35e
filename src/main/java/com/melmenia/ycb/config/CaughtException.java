/*
 * Installs itself as the process-wide handler for uncaught exceptions. It prints each crash's
 * stack trace and then passes the crash to whatever handler was installed before init. Nothing is
 * handled until init has been called.
 */
package com.melmenia.ycb.config;

import android.content.Context;

/**
 * 全局异常捕获：记录崩溃后交给原来的处理器
 */
public class CaughtException implements Thread.UncaughtExceptionHandler {

    private Thread.UncaughtExceptionHandler mDefaultHandler;

    public void init(Context context) {
        // The previous handler is saved before the replacement, so a crash still reaches it
        // afterwards.
        mDefaultHandler = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler(this);
    }

    @Override
    public void uncaughtException(Thread thread, Throwable ex) {
        ex.printStackTrace();
        // If no handler was installed before init, the trace is printed and nothing else runs.
        if (mDefaultHandler != null) {
            mDefaultHandler.uncaughtException(thread, ex);
        }
    }
}
