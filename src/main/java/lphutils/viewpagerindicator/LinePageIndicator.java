/*
 * Draws one short horizontal line per page of a ViewPager, with the current page's line in the
 * selected paint. It registers as the pager's page-change listener, stores the position from
 * onPageSelected and redraws. A positive count from setRealCount replaces the adapter's count, and
 * the position is taken modulo it, so a looping pager shows one line per real page. Line width,
 * gap, stroke, colours and centring come from style attributes, with resource defaults.
 */
package lphutils.viewpagerindicator;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;

import brirovo.com.lib_duoma.R;

/**
 * 线条形的ViewPager指示器。循环轮播的ViewPager页数很大时用 setRealCount 设置真实的页数，
 * 当前页 = currentItem % realCount。
 */
public class LinePageIndicator extends View implements ViewPager.OnPageChangeListener {

    private final Paint mPaintUnselected = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mPaintSelected = new Paint(Paint.ANTI_ALIAS_FLAG);
    private ViewPager mViewPager;
    private int mCurrentPage;
    private int mRealCount;
    private boolean mCentered;
    private float mLineWidth;
    private float mGapWidth;

    public LinePageIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        // In the layout editor the constructor stops here and the fields keep their zero defaults.
        if (isInEditMode()) return;

        final Resources res = getResources();

        //Load defaults from resources
        final int defaultSelectedColor = res.getColor(R.color.default_line_indicator_selected_color);
        final int defaultUnselectedColor = res.getColor(R.color.default_line_indicator_unselected_color);
        final float defaultLineWidth = res.getDimension(R.dimen.default_line_indicator_line_width);
        final float defaultGapWidth = res.getDimension(R.dimen.default_line_indicator_gap_width);
        final float defaultStrokeWidth = res.getDimension(R.dimen.default_line_indicator_stroke_width);
        final boolean defaultCentered = res.getBoolean(R.bool.default_line_indicator_centered);

        //Retrieve styles attributes
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.LinePageIndicator, R.attr.vpiLinePageIndicatorStyle, 0);

        // Each value comes from the XML tag or the theme style and falls back to the resource
        // default.
        mCentered = a.getBoolean(R.styleable.LinePageIndicator_centered, defaultCentered);
        mLineWidth = a.getDimension(R.styleable.LinePageIndicator_lineWidth, defaultLineWidth);
        mGapWidth = a.getDimension(R.styleable.LinePageIndicator_gapWidth, defaultGapWidth);
        final float strokeWidth = a.getDimension(R.styleable.LinePageIndicator_strokeWidth, defaultStrokeWidth);
        mPaintUnselected.setStrokeWidth(strokeWidth);
        mPaintUnselected.setColor(a.getColor(R.styleable.LinePageIndicator_unselectedColor, defaultUnselectedColor));
        mPaintSelected.setStrokeWidth(strokeWidth);
        mPaintSelected.setColor(a.getColor(R.styleable.LinePageIndicator_selectedColor, defaultSelectedColor));

        Drawable background = a.getDrawable(R.styleable.LinePageIndicator_android_background);
        if (background != null) {
            setBackgroundDrawable(background);
        }

        // The TypedArray must be recycled once it has been read.
        a.recycle();
    }

    private int getCount() {
        // A positive real count takes precedence over the adapter; zero means it is unset.
        if (mRealCount > 0) {
            return mRealCount;
        }
        if (mViewPager == null || mViewPager.getAdapter() == null) {
            return 0;
        }
        return mViewPager.getAdapter().getCount();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        final int count = getCount();
        if (count == 0) {
            return;
        }

        // n lines span n line widths and n - 1 gaps: 3 lines of 12 px with 4 px gaps give 3 * 16 -
        // 4 = 44 px.
        final float lineWidthAndGap = mLineWidth + mGapWidth;
        final float indicatorWidth = (count * lineWidthAndGap) - mGapWidth;
        final float paddingTop = getPaddingTop();
        final float paddingLeft = getPaddingLeft();
        final float paddingRight = getPaddingRight();

        float verticalOffset = paddingTop + ((getHeight() - paddingTop - getPaddingBottom()) / 2.0f);
        float horizontalOffset = paddingLeft;
        if (mCentered) {
            // When centred, the start moves so the indicator's middle meets the middle of the
            // padded width: 200 px and a 44 px indicator start 78 px past the left padding.
            horizontalOffset += ((getWidth() - paddingLeft - paddingRight) / 2.0f) - (indicatorWidth / 2.0f);
        }

        //Draw stroked lines
        final int current = mCurrentPage % count;
        for (int i = 0; i < count; i++) {
            float dx1 = horizontalOffset + (i * lineWidthAndGap);
            float dx2 = dx1 + mLineWidth;
            canvas.drawLine(dx1, verticalOffset, dx2, verticalOffset, (i == current) ? mPaintSelected : mPaintUnselected);
        }
    }

    public void setViewPager(ViewPager viewPager) {
        // The same pager again does nothing; a different one first detaches this listener from the
        // old pager.
        if (mViewPager == viewPager) {
            return;
        }
        if (mViewPager != null) {
            mViewPager.removeOnPageChangeListener(this);
        }
        mViewPager = viewPager;
        mViewPager.addOnPageChangeListener(this);
        // Takes the pager's current position at once instead of waiting for the next page change.
        mCurrentPage = mViewPager.getCurrentItem();
        invalidate();
    }

    /**
     * 设置真实的页数（循环轮播时适配器的页数是它的很多倍）
     */
    public void setRealCount(int realCount) {
        mRealCount = realCount;
        // requestLayout is needed because the measured width depends on the count.
        requestLayout();
        invalidate();
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        mCurrentPage = position;
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        final int count = getCount();
        // Desired width is the padding plus the lines and the gaps between them; desired height is
        // the stroke width plus vertical padding; resolveSize then applies the parent's limits.
        int width = (int) Math.ceil(getPaddingLeft() + getPaddingRight() + (count * mLineWidth) + (Math.max(count - 1, 0) * mGapWidth));
        int height = (int) Math.ceil(mPaintSelected.getStrokeWidth() + getPaddingTop() + getPaddingBottom());
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }
}
