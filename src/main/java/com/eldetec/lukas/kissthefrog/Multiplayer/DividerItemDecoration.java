/*
 * Draws a divider after each item of a RecyclerView, using the theme's android:listDivider
 * drawable. getItemOffsets reserves a gap the size of the drawable below each item in vertical
 * lists, or to its right in horizontal lists. onDraw then paints the drawable into that gap for
 * each child that is currently laid out. The orientation set in the constructor chooses both the
 * offset side and the drawing routine, so the two always agree.
 */
package com.eldetec.lukas.kissthefrog.Multiplayer;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class DividerItemDecoration extends RecyclerView.ItemDecoration {

    /**
     * This array holds a single attribute, so obtainStyledAttributes returns the theme's list
     * divider at index 0.
     */
    private static final int[] ATTRS = new int[] {
            android.R.attr.listDivider
    };

    private Drawable divider;

    private int orientation;

    /**
     * Konstruktor des DividerItemDecoration
     *
     * @param context     the context for obtaining styled attributes
     * @param orientation the orientation (horizontal or vertical)
     */
    public DividerItemDecoration(Context context, int orientation) {
        TypedArray a = context.obtainStyledAttributes(ATTRS);
        divider = a.getDrawable(0);
        // The TypedArray is recycled as soon as the drawable has been read, and it must not be
        // used after this call.
        a.recycle();
        // Goes through setOrientation, so an invalid value already fails in the constructor.
        setOrientation(orientation);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // Space is added only below or to the right of an item. For example, a divider 2 px tall
        // adds a 2 px gap under every row.
        if (orientation == RecyclerView.VERTICAL) {
            outRect.set(0, 0, 0, divider.getIntrinsicHeight());
        } else {
            outRect.set(0, 0, divider.getIntrinsicWidth(), 0);
        }
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        if (orientation == RecyclerView.VERTICAL) {
            // A vertical list stacks its rows, so the separators between them are horizontal
            // lines, and drawHorizontal is used here.
            drawHorizontal(c, parent);
        } else {
            drawVertical(c, parent);
        }
    }

    /**
     * Zeichnen eines vertikalen Separators
     * @param c  canvas um das Zeichnen durchzuführen
     * @param parent  RecyclerView, das die Views enthält
     */
    public void drawVertical(Canvas c, RecyclerView parent) {
        // The vertical line spans the parent's height inside its top and bottom padding.
        final int top = parent.getPaddingTop();
        final int bottom = parent.getHeight() - parent.getPaddingBottom();

        final int childCount = parent.getChildCount();
        for (int i = 0; i < childCount; i++) {
            final View child = parent.getChildAt(i);
            final RecyclerView.LayoutParams params =
                    (RecyclerView.LayoutParams) child.getLayoutParams();
            // The line starts past the child's right edge and its right margin, which is where
            // getItemOffsets left the gap.
            final int left = child.getRight() + params.rightMargin;
            final int right = left + divider.getIntrinsicWidth();
            divider.setBounds(left, top, right, bottom);
            divider.draw(c);
        }
    }

    /**
     * Zeichnen eines horizontalen Separators
     * @param c  canvas um das Zeichnen durchzuführen
     * @param parent  RecyclerView, das die Views enthält
     */
    public void drawHorizontal(Canvas c, RecyclerView parent) {
        final int left = parent.getPaddingLeft();
        final int right = parent.getWidth() - parent.getPaddingRight();

        final int childCount = parent.getChildCount();
        for (int i = 0; i < childCount; i++) {
            final View child = parent.getChildAt(i);
            final RecyclerView.LayoutParams params =
                    (RecyclerView.LayoutParams) child.getLayoutParams();
            // The line starts below the child's bottom edge and its bottom margin, inside the gap
            // reserved by getItemOffsets.
            final int top = child.getBottom() + params.bottomMargin;
            final int bottom = top + divider.getIntrinsicHeight();
            divider.setBounds(left, top, right, bottom);
            divider.draw(c);
        }
    }

    /**
     * Setzt die Ausrichtung; nur HORIZONTAL oder VERTICAL sind erlaubt
     */
    public void setOrientation(int orientation) {
        // Only the two RecyclerView orientation constants are accepted; any other value throws.
        if (orientation != RecyclerView.HORIZONTAL && orientation != RecyclerView.VERTICAL) {
            throw new IllegalArgumentException(
                    "invalid orientation");
        }
        this.orientation = orientation;
    }
}
