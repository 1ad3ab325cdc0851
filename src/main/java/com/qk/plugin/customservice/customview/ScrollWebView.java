/*
 * A WebView that forwards each scroll change to one optional listener after the normal WebView
 * handling.
 */
package com.qk.plugin.customservice.customview;

import android.content.Context;
import android.webkit.WebView;

/**
 * 可监听滚动的WebView
 */
public class ScrollWebView extends WebView {

    private OnScrollChangeListener onScrollChangeListener;

    public ScrollWebView(Context context) {
        super(context);
    }

    public void setOnScrollChangeListener(OnScrollChangeListener onScrollChangeListener) {
        this.onScrollChangeListener = onScrollChangeListener;
    }

    @Override
    protected void onScrollChanged(int left, int top, int oldLeft, int oldTop) {
        // super runs first, so the view's own scroll handling is done before the listener sees the
        // new offsets. With no listener set, nothing else happens.
        super.onScrollChanged(left, top, oldLeft, oldTop);
        if (onScrollChangeListener != null) {
            onScrollChangeListener.onScrollChanged(left, top, oldLeft, oldTop);
        }
    }

    public interface OnScrollChangeListener {
        void onPageEnd(int left, int top, int oldLeft, int oldTop);

        void onPageTop(int left, int top, int oldLeft, int oldTop);

        void onScrollChanged(int left, int top, int oldLeft, int oldTop);
    }
}
