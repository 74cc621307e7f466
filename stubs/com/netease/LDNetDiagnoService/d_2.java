/*
 * Stand-in for NetEase's LDNetDiagnoService (network diagnosis), which is not served: its listener
 * as the app calls it (minified names kept as the app's code has them).
 */
package com.netease.LDNetDiagnoService;

/** Receives a diagnosis run's progress, log lines and final report. */
public interface d_2 {

    /** Step index of count steps is done. */
    void a(int count, int index);

    /** The run finished; result is the whole report. */
    void b(String result);

    /** One more line of the report. */
    void c(String log);
}
