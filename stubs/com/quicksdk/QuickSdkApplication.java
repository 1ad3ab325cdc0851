/*
 * Stand-in for the QuickSDK sign-in SDK's application class, not rebuilt here: a plain Application.
 */
package com.quicksdk;

import android.app.Application;

public class QuickSdkApplication extends Application {
}
