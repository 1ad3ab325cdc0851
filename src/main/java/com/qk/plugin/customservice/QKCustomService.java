/*
 * Entry point the game calls to open customer service and to manage a floating shortcut button.
 * Opening saves the player bean, starts QKService so its WebView loads the chat page, and starts
 * ChatActivity unless it is already showing. The float button is created once, added over the
 * activity's content view and kept in the singleton. isFloatMenuOpen remembers whether the game
 * wants the button, so onResume shows it again after onStop hid it, and onDestroy removes it and
 * stops the service.
 */
package com.qk.plugin.customservice;

import android.app.Activity;
import android.content.Intent;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;

import com.qk.plugin.customservice.service.QKService;
import com.qk.plugin.customservice.utils.QKResourceUtil;
import com.qk.plugin.customservice.view.ChatActivity;

/**
 * 客服插件入口
 */
public class QKCustomService {

    private static QKCustomService instance;
    private Button floatButton;
    private boolean isFloatMenuOpen = false;

    public static synchronized QKCustomService getInstance() {
        if (instance == null) {
            instance = new QKCustomService();
        }
        return instance;
    }

    public void launch(Activity activity, CustomServiceBean customServiceBean) {
        showCustomService(activity, customServiceBean);
    }

    public void showCustomService(Activity activity, CustomServiceBean customServiceBean) {
        customServiceBean.saveToSharedPreferences(activity);
        activity.startService(new Intent(activity, QKService.class));
        // Without this check a second call would stack another chat screen. The service is still
        // started, so the page reloads with the newly saved bean.
        if (!ChatActivity.isOpen()) {
            activity.startActivity(new Intent(activity, ChatActivity.class));
        }
    }

    public void showFloatMenu(final Activity activity) {
        isFloatMenuOpen = true;
        // Reusing the existing button means repeated calls only make it visible again instead of
        // adding another view.
        if (floatButton == null) {
            floatButton = new Button(activity);
            floatButton.setText(QKResourceUtil.getStringId(activity, "qk_cs_float_menu"));
            floatButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Reads the bean back from storage, so a click uses the player data from the
                    // last showCustomService call.
                    showCustomService(activity, CustomServiceBean.getFromSharedPreferences(activity));
                }
            });
            FrameLayout content = activity.findViewById(android.R.id.content);
            content.addView(floatButton, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.END | Gravity.CENTER_VERTICAL));
        }
        floatButton.setVisibility(View.VISIBLE);
    }

    public void closeFloatMenu(Activity activity) {
        isFloatMenuOpen = false;
        if (floatButton != null) {
            ((ViewGroup) floatButton.getParent()).removeView(floatButton);
            floatButton = null;
        }
    }

    public void onResume(Activity activity) {
        if (isFloatMenuOpen) {
            showFloatMenu(activity);
        }
    }

    public void onStop(Activity activity) {
        if (floatButton != null) {
            floatButton.setVisibility(View.GONE);
        }
    }

    public void onDestroy(Activity activity) {
        closeFloatMenu(activity);
        activity.stopService(new Intent(activity, QKService.class));
    }
}
