/*
 * Provides logging entry points whose bodies are all empty, so every call, including logMessage's
 * forward to logTagged with a null tag, does nothing.
 */
package com.alsania.utils;

public class LogUtil {
    public static void info(String tag, String message){

    }

    public static void error(String tag, String message, Throwable throwable) {

    }

    public static void debug(String tag, String message) {

    }

    public static void warn(String tag, String message) {

    }

    public static void logMessage(String message) {
        logTagged(null, message);
    }

    public static void logTagged(String tag, String message) {
    }
}
