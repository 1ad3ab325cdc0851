/*
 * Stand-in for the QuickSDK Unity proxy activity and the Unity player behind it, not rebuilt here:
 * it asks for the product code and key, and shows a plain view where the player would be.
 */
package com.quicksdk.unity;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.widget.TextView;

public abstract class QuickUnityPlayerproxyActivity extends Activity {

    public abstract String getProductCode();

    public abstract String getProductKey();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.i("QuickSDK", "init with product code " + getProductCode() + ", key " + getProductKey());
        TextView player = new TextView(this);
        player.setText("Unity player");
        setContentView(player);
    }
}
