/*
 * Runs a per-second Android CountDownTimer and reports each run to a PkCountdownListener, with the
 * current stage held in phase. Each tick shows the remaining time as mm:ss. In phase 1, within the
 * last warnSeconds seconds, the progress bar is set once, and tickFlag blocks further calls until
 * it is cleared. When a run finishes, phase 1 moves to 2 via onPunishStart, and phase 2 returns to
 * 0 via onCountdownEnd. Callers therefore set the phase before startCountdown to choose which
 * stage the next run counts.
 */
package com.alsania.show.utils.pk.countdown;

import android.os.CountDownTimer;

import com.alsania.manager.ResourceConfig;
import com.alsania.ui.show.AudioShowActivity;

/**
 * PK倒计时。
 */
public class PkCountdownTimer {
    /**
     * pk时间状态
     * 0-pk前各个阶段，1-pk期间，2-pk惩罚期间
     */
    private int phase = 0;
    private CountDownTimer timer;
    private int warnSeconds;
    /**
     * 是否已更新pk进度条。
     */
    private boolean tickFlag;
    private PkCountdownListener listener;

    public PkCountdownTimer(AudioShowActivity mBaseActivity, PkCountdownListener listener) {
        this.listener = listener;
        // Read once at construction, so later config changes do not affect this timer.
        warnSeconds = ResourceConfig.getTimeLimitPkLastNotify();
    }

    public int getPhase() {
        return phase;
    }

    public void setTickFlag(boolean tickFlag) {
        this.tickFlag = tickFlag;
    }

    public void setPhase(int phase) {
        this.phase = phase;
    }

    /**
     * 开始倒计时。
     *
     * @param millisInFuture 毫秒数。
     */
    public void startCountdown(int millisInFuture) {
        // Cancelling first keeps a single timer ticking; a non-positive duration leaves nothing
        // running.
        cancelTimer();
        if (millisInFuture > 0) {
            // A 1000 ms interval makes onTick fire about once per second.
            timer = new CountdownTick(millisInFuture, 1000l);
            timer.start();
        }
    }

    public void cancelTimer() {
        if (timer != null) {
            timer.cancel();
        }
    }

    class CountdownTick extends CountDownTimer {
        CountdownTick(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        private String formatTime(int time) {
            StringBuffer sb = new StringBuffer();
            // Example: 75 seconds gives 1 minute and 15 seconds, formatted "01:15"; 600 gives
            // "10:00"; 0 gives "00:00".
            int minutes = time / 60;
            if (minutes >= 10) {
                sb.append(minutes).append(":");
            } else if (minutes < 10 && minutes > 0) {
                sb.append("0").append(minutes).append(":");
            } else {
                sb.append("00:");
            }

            int seconds = time % 60;
            if (seconds >= 10) {
                sb.append(seconds);
            } else if (seconds < 10 && seconds > 0) {
                sb.append("0").append(seconds);
            } else {
                sb.append("00");
            }
            return sb.toString();
        }

        @Override
        public void onFinish() {
            listener.showTime("00:00");
            // Clearing the flag lets the next phase-1 run set the progress bar again.
            tickFlag = false;
            // Phases other than 1 and 2 only show "00:00" and stay unchanged.
            if (phase == 1) {
                listener.onPunishStart();
                phase = 2;
            } else if (phase == 2) {
                listener.onCountdownEnd();
                phase = 0;
            }
        }

        @Override
        public void onTick(long millisUntilFinished) {
            // Integer division truncates, so 9500 ms remaining shows as 9 seconds.
            int time = (int) (millisUntilFinished / 1000);
            listener.showTime(formatTime(time));
            if (phase == 1 && time < warnSeconds + 1 && time > 0 && !tickFlag) {
                tickFlag = true;
                // Example: 4 seconds left gives 1 - 4/10 = 0.6.
                listener.setProgress(1f * (1 - time / 10f));
            }
        }
    }
}
