/*
 * Stand-in for the QuickSDK sign-in SDK's application class, which is not rebuilt here: a plain
 * Application, with nothing the game uses beyond being one.
 */
package com.quicksdk;

import android.app.Application;

public class QuickSdkApplication extends Application {
}
