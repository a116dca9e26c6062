/*
 * onMeasure and onLayout walk the visible children with the same wrap test and the same gap, so
 * the rows that are measured are the rows that are laid out. The measured width is the widest row,
 * not the width on offer. onLayout uses only each child's size from the last onMeasure.
 */
package cn.zendelio.pc.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import com.blankj.utilcode.util.SizeUtils;

/**
 * Lays its children left to right in rows. A child that does not fit in what is left of the row
 * starts a new row below the tallest child of the current one.
 */
public class WarpLinearLayout extends ViewGroup {
    /**
     * One gap of 10 dp, converted once, used both between neighbours in a row and between rows.
     */
    private final int space = SizeUtils.dp2px(10);

    public WarpLinearLayout(Context context) {
        super(context);
    }

    public WarpLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // An UNSPECIFIED width sets no limit, so nothing wraps and every child stays on one row.
        int maxWidth = MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.UNSPECIFIED
                ? Integer.MAX_VALUE
                : MeasureSpec.getSize(widthMeasureSpec) - getPaddingLeft() - getPaddingRight();
        int x = 0, rowHeight = 0, height = 0, usedWidth = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) continue;
            measureChild(child, widthMeasureSpec, heightMeasureSpec);
            int w = child.getMeasuredWidth();
            // The x > 0 test keeps a child wider than the whole row from leaving an empty row
            // above it; such a child gets a row to itself. With maxWidth 200, space 10 and three
            // children 80 wide: the first sits at 0 and x becomes 90, the second fits at 90 (90 +
            // 80 = 170), and the third would reach 260 + 80 = 340 > 200, so it wraps.
            if (x > 0 && x + w > maxWidth) {
                height += rowHeight + space;
                x = 0;
                rowHeight = 0;
            }
            // x + w leaves out the trailing gap, so in that example usedWidth stops at 170, not
            // 260.
            usedWidth = Math.max(usedWidth, x + w);
            rowHeight = Math.max(rowHeight, child.getMeasuredHeight());
            x += w + space;
        }
        // The last row is added with no gap after it; with no visible children only the padding
        // remains.
        height += rowHeight;
        setMeasuredDimension(
                resolveSize(usedWidth + getPaddingLeft() + getPaddingRight(), widthMeasureSpec),
                resolveSize(height + getPaddingTop() + getPaddingBottom(), heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // When the width resolved to usedWidth plus padding, this is the widest row, which every
        // row still fits, so no row wraps differently from onMeasure.
        int maxWidth = r - l - getPaddingLeft() - getPaddingRight();
        int x = 0, y = 0, rowHeight = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) continue;
            int w = child.getMeasuredWidth();
            int h = child.getMeasuredHeight();
            if (x > 0 && x + w > maxWidth) {
                y += rowHeight + space;
                x = 0;
                rowHeight = 0;
            }
            int left = getPaddingLeft() + x;
            int top = getPaddingTop() + y;
            child.layout(left, top, left + w, top + h);
            rowHeight = Math.max(rowHeight, h);
            x += w + space;
        }
    }
}
