package com.talritix.host;

import org.junit.runner.Description;
import org.junit.runner.notification.RunListener;

/**
 * One test JVM hosts the app many times over. The crash reporter that a test's start screen installs (Bugly:
 * it ends the process on any uncaught exception) ends with that test's app; left on, a thread that app left
 * behind would end the JVM in a later test. Each test starts with the JVM's own handler (set in the pom).
 */
public class CrashReporterReset extends RunListener {

    @Override
    public void testStarted(Description description) {
        Thread.setDefaultUncaughtExceptionHandler(null);
    }
}
