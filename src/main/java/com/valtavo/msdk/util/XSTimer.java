/*
 * Runs a 60-second countdown on a TextView, disabling it and showing the seconds left before a
 * resend label each second, then re-enabling it with its original text when finished or stopped;
 * start is ignored while a countdown runs.
 */
package com.valtavo.msdk.util;

import android.os.CountDownTimer;
import android.widget.TextView;

public class XSTimer{
	private long millis = 60000;
	private TextView mTv;
	private String defStr;
	private CountDownTimer timer;
	public XSTimer(TextView textview) {
		mTv = textview;
		// This starting text is what timeClear restores.
		defStr = mTv.getText().toString();
	}
	
	public void start() {
		if(timer==null){
			timer = new CountDownTimer(millis, 1000) {

				@Override
				public void onTick(long millisUntilFinished) {
					millis = millisUntilFinished;
					String surplusTime = (millisUntilFinished / 1000) + "秒后重发";
					mTv.setText(surplusTime);
				}

				@Override
				public void onFinish() {
					timeClear();
				}
			};
			timer.start();
			mTv.setEnabled(false);
		}
	}
	
	public void stop() {
		if(timer!=null){
			timer.cancel();
			timeClear();
		}
	}
	
	private void timeClear() {
		if(mTv!=null){
			mTv.setEnabled(true);
			mTv.setText(defStr);
		}
		// Reset so the next start counts a full 60 seconds again.
		millis = 60000;
		timer = null;
	}
}
