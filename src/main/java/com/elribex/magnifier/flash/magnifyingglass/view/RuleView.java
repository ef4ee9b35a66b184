/*
 * Draws the ruler and turns its scroll offset into a scale. onScrolled divides the scroll by unit,
 * clamps the result to 0..10, redraws and tells the listener. setScaleScroll moves the scroll view
 * the other way. setHorizontalScrollView must be called before setScaleScroll, and before the
 * position marker can be drawn.
 */
package com.elribex.magnifier.flash.magnifyingglass.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;
import android.widget.HorizontalScrollView;

import com.elribex.magnifier.flash.magnifyingglass.util.DensityUtils;
import com.elribex.magnifier.flash.magnifyingglass.util.ScreenUtil;

import java.util.Locale;

/**
 * The zoom ruler: a scale from 0 to 10 (labelled 1.0x to 11.0x) inside a horizontal scroll view.
 * Half a screen of margin on each side puts the scale value under the middle of the scroll view,
 * so scrolling over the whole range covers the whole scale.
 */
public class RuleView extends View {
    public interface OnScaleListener {
        void onScale(float scale);
    }

    private static final int MAX_SCALE = 10;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /** Pixels between two whole scale values. */
    private final int unit;
    private HorizontalScrollView scrollView;
    private OnScaleListener scaleListener;

    public RuleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // 60 dp per whole value; at density 2, unit is 120 px, so the ten values span 1200 px.
        unit = DensityUtils.dpToPx(context, 60);
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setTextSize(DensityUtils.dpToPx(context, 12));
    }

    public void setHorizontalScrollView(HorizontalScrollView scrollView) {
        this.scrollView = scrollView;
    }

    public void setOnScaleListener(OnScaleListener listener) {
        scaleListener = listener;
    }

    public void onScrolled(int oldScrollX, int oldScrollY, int scrollX, int scrollY) {
        // With unit 120, scrollX 360 gives 3.0; a scroll past the end, such as 1300 (10.83),
        // clamps to 10.
        float scale = Math.max(0, Math.min(MAX_SCALE, scrollX / (float) unit));
        // Needed because onDraw reads the current scroll to place the yellow marker.
        invalidate();
        if (scaleListener != null) {
            scaleListener.onScale(scale);
        }
    }

    public void setScaleScroll(float scale) {
        // The inverse of onScrolled: scale 3 with unit 120 scrolls to 360. Without a scroll view
        // set, this throws.
        scrollView.scrollTo(Math.round(scale * unit), 0);
    }

    private int margin() {
        return ScreenUtil.getScreenWidth(getContext()) / 2;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The width is both margins plus ten units, so in a screen-wide scroll view the scroll
        // range is exactly ten units.
        setMeasuredDimension(2 * margin() + MAX_SCALE * unit,
                getDefaultSize(getSuggestedMinimumHeight(), heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int height = getHeight();
        int margin = margin();
        paint.setColor(Color.WHITE);
        for (int i = 0; i <= MAX_SCALE * 10; i++) {
            float x = margin + i * unit / 10f;
            // Ticks every tenth of a unit: whole values reach half the height, halves reach a
            // third, and the rest reach a fifth.
            float tick = i % 10 == 0 ? height / 2f : i % 5 == 0 ? height / 3f : height / 5f;
            canvas.drawLine(x, 0, x, tick, paint);
            if (i % 10 == 0) {
                // i / 10 is integer division, so i = 30 gives 3 + 1 and the label 4.0x, one more
                // than the scale value under it.
                canvas.drawText(String.format(Locale.US, "%.1fx", i / 10 + 1f), x, height - paint.descent(), paint);
            }
        }
        if (scrollView != null) {
            paint.setColor(Color.YELLOW);
            // The scroll offset plus half a screen is the content x under the middle of a
            // screen-wide viewport, so the marker sits at the current scale.
            float x = scrollView.getScrollX() + margin;
            canvas.drawRect(x - 2, 0, x + 2, height * 0.6f, paint);
        }
    }
}
