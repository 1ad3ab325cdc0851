/*
 * Transparent splash screen that opens MainActivity when the SDK splash stops.
 */
package com.quavotor.jtys;

import android.content.Intent;
import android.graphics.Color;

import com.quicksdk.QuickSdkSplashActivity;

public class SplashActivity extends QuickSdkSplashActivity {

	@Override
	public void onSplashStop() {
		// 启动工程页面
		Intent intent = new Intent(SplashActivity.this, MainActivity.class);
		startActivity(intent);
		// Finishing keeps back navigation from returning to the splash.
		this.finish();
	}

	@Override
	public int getBackgroundColor() {
		return Color.TRANSPARENT;
	}
}
