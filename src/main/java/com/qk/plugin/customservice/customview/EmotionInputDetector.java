/*
 * Switches the chat input between the soft keyboard and an emotion panel. It is configured by
 * chaining with, setEmotionView and the bind methods. setEmotionView and bindToEditText must run
 * before any click, touch or back press reaches it, because every handler uses those views.
 * Tapping the emotion button swaps keyboard and panel, touching the content or edit text hides the
 * panel, and interceptBackPress lets the activity close the panel before leaving.
 */
package com.qk.plugin.customservice.customview;

import android.app.Activity;
import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

/**
 * 表情面板与软键盘的切换
 */
public class EmotionInputDetector implements View.OnClickListener, View.OnTouchListener {

    private InputMethodManager inputMethodManager;
    private View emotionView;
    private EditText editText;

    public static EmotionInputDetector with(Activity activity) {
        EmotionInputDetector detector = new EmotionInputDetector();
        // Keeps the keyboard hidden when the window opens and resizes the layout around it, so the
        // input row stays above the keyboard.
        activity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN
                | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        detector.inputMethodManager = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        return detector;
    }

    public EmotionInputDetector setEmotionView(View emotionView) {
        this.emotionView = emotionView;
        return this;
    }

    public EmotionInputDetector bindToContent(View contentView) {
        contentView.setOnTouchListener(this);
        return this;
    }

    public EmotionInputDetector bindToEditText(EditText editText) {
        this.editText = editText;
        editText.setOnTouchListener(this);
        return this;
    }

    public EmotionInputDetector bindToEmotionButton(View emotionButton) {
        emotionButton.setOnClickListener(this);
        return this;
    }

    public EmotionInputDetector build() {
        return this;
    }

    public boolean interceptBackPress() {
        if (emotionView.getVisibility() == View.VISIBLE) {
            emotionView.setVisibility(View.GONE);
            return true;
        }
        return false;
    }

    @Override
    public void onClick(View emotionButton) {
        // Panel open: close it and bring the keyboard back on the edit text. Panel closed: hide
        // the keyboard first, then show the panel in its place.
        if (emotionView.getVisibility() == View.VISIBLE) {
            emotionView.setVisibility(View.GONE);
            editText.requestFocus();
            inputMethodManager.showSoftInput(editText, 0);
        } else {
            inputMethodManager.hideSoftInputFromWindow(editText.getWindowToken(), 0);
            emotionView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP) {
            emotionView.setVisibility(View.GONE);
        }
        // Returning false lets the touched view handle the event as usual, so the edit text still
        // gains focus and opens the keyboard.
        return false;
    }
}
