/*
 * Callbacks through which a PK countdown reports the shown time, the progress bar, the punishment
 * start and the end of the countdown.
 */
package com.alsania.show.utils.pk.countdown;

public interface PkCountdownListener {
    /**
     * 当前是惩罚阶段。
     */
    void onPunishStart();

    /**
     * pk进度条。
     */
    void setProgress(float progress);

    /**
     * pk倒计时结束。
     */
    void onCountdownEnd();

    /**
     * 显示倒计时。
     */
    void showTime(String time);
}
