/*
 * Passes each scroll change of this horizontal scroll view on to one listener, so another view can
 * follow the scroll position; RuleView.onScrolled has the matching signature.
 */
package com.elribex.magnifier.flash.magnifyingglass.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.HorizontalScrollView;

/**
 * A HorizontalScrollView that reports every scroll to its listener.
 */
public class MyHorizontalScrollView extends HorizontalScrollView {
    public interface ScrollListener {
        void onScrolled(int oldScrollX, int oldScrollY, int scrollX, int scrollY);
    }

    /**
     * Only one listener: setting another replaces it, and null stops the reports.
     */
    private ScrollListener scrollListener;

    public MyHorizontalScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnScrollListener(ScrollListener listener) {
        scrollListener = listener;
    }

    @Override
    protected void onScrollChanged(int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
        super.onScrollChanged(scrollX, scrollY, oldScrollX, oldScrollY);
        if (scrollListener != null) {
            // The arguments are reordered: the listener gets the old values first, the opposite of
            // onScrollChanged.
            scrollListener.onScrolled(oldScrollX, oldScrollY, scrollX, scrollY);
        }
    }
}
