/*
 * Application class that inherits all behavior from the SDK base.
 */
package com.quavotor.jtys;

import com.quicksdk.QuickSdkApplication;

public class GameApplication extends QuickSdkApplication {

}
