/*
 * When the countdown ends, clears the activity's isTimerStart flag and posts PAY_QUERY to its
 * mHandlerSafe.
 */
package com.melvotia.plugin.activity;

import com.melvotia.plugin.timer.CountdownTimer;

/**
 * 超时计时结束，查询订单
 */
class TimerTickListener implements CountdownTimer.Listener {
	private final MelvoTiaActivity mActivity;

	TimerTickListener(MelvoTiaActivity activity) {
		mActivity = activity;
	}

	@Override
	public void onFinish() {
		mActivity.isTimerStart = false;
		mActivity.mHandlerSafe.sendEmptyMessage(MelvoTiaActivity.PAY_QUERY);
	}
}
