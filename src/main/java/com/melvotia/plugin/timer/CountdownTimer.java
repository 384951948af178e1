/*
 * Wraps android.os.CountDownTimer so callers supply only a finish callback. Ticks are ignored.
 */
package com.melvotia.plugin.timer;

import android.os.CountDownTimer;

/**
 * 倒计时，结束时通知监听者
 */
public class CountdownTimer {

    public interface Listener {
        void onFinish();
    }

    private final CountDownTimer mTimer;

    /**
     * The listener is captured without a check; a null listener fails only when the countdown
     * finishes.
     */
    public CountdownTimer(long millisInFuture, long countDownInterval, final Listener listener) {
        mTimer = new CountDownTimer(millisInFuture, countDownInterval) {
            @Override
            public void onTick(long millisUntilFinished) {
            }

            @Override
            public void onFinish() {
                listener.onFinish();
            }
        };
    }

    public void start() {
        mTimer.start();
    }

    /**
     * Cancelling before the end means the listener's onFinish never runs.
     */
    public void cancel() {
        mTimer.cancel();
    }
}
