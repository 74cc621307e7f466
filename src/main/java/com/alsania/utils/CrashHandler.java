/*
 * Installs a process-wide handler for uncaught exceptions: once register has run, any thread that
 * dies with an uncaught throwable has its stack trace logged and the process is ended.
 */
package com.alsania.utils;

import android.content.Context;
import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.PrintWriter;

/**
 * 异常捕获
 */
public class CrashHandler implements Thread.UncaughtExceptionHandler {
    private static CrashHandler instance;

    private CrashHandler() {
    }

    public static CrashHandler getInstance(Context appContext) {
        return instance != null ? instance : new CrashHandler();
    }

    /**
     * 设置为默认的未捕获异常处理器
     */
    public void register() {
        // Replaces whatever default handler was set before; the earlier one is neither kept nor
        // called.
        Thread.setDefaultUncaughtExceptionHandler(this);
    }

    @Override
    public void uncaughtException(Thread thread, Throwable ex) {
        //捕获异常后直接退出进程
        try {
            ByteArrayOutputStream stream = new ByteArrayOutputStream();
            PrintWriter writer = new PrintWriter(stream);
            ex.printStackTrace(writer);
            // Closing the writer flushes its buffer into the byte stream, so the toString below
            // sees the whole trace.
            writer.close();
            stream.close();
            Log.e("CrashHandler", "Uncaught exception in thread " + thread.getName() + "\n" + stream.toString());
            // The process exits with a non-zero status. If anything before this throws, the handler
            // returns without exiting.
            System.exit(1);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
