// Stand-in for androidx recyclerview (androidx.recyclerview.widget.RecyclerView): a list that
// creates and binds one view for every item its adapter has, rebuilt whenever the adapter
// reports a change, and lays them out in a column (items are not recycled, the list does not
// scroll). Item decorations reserve their offsets around each item and draw in onDraw.
package androidx.recyclerview.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

public class RecyclerView extends ViewGroup {

    public static final int HORIZONTAL = 0;
    public static final int VERTICAL = 1;

    private Adapter adapter;
    private LayoutManager layoutManager;
    private final List<ItemDecoration> itemDecorations = new ArrayList<>();
    private final State state = new State();

    public RecyclerView(Context context) {
        super(context);
    }

    public RecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RecyclerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setLayoutManager(LayoutManager layout) {
        // The layout manager only supplies default layout params here; items are laid out in a
        // column even with none set, while the AndroidX RecyclerView lays out nothing without one.
        layoutManager = layout;
        requestLayout();
    }

    public void setAdapter(Adapter adapter) {
        if (this.adapter != null) {
            this.adapter.recyclerView = null;
        }
        this.adapter = adapter;
        if (adapter != null) {
            adapter.recyclerView = this;
        }
        // Every position is created and bound right here, synchronously; the AndroidX RecyclerView
        // creates and binds items later, during layout, and only for the visible ones.
        bindItems();
    }

    public void addItemDecoration(ItemDecoration decor) {
        itemDecorations.add(decor);
        setWillNotDraw(false);
        requestLayout();
    }

    @SuppressWarnings("unchecked")
    private void bindItems() {
        removeAllViews();
        if (adapter == null) {
            return;
        }
        for (int position = 0; position < adapter.getItemCount(); position++) {
            ViewHolder holder = adapter.onCreateViewHolder(this, adapter.getItemViewType(position));
            adapter.onBindViewHolder(holder, position);
            ViewGroup.LayoutParams params = holder.itemView.getLayoutParams();
            if (params == null) {
                params = generateDefaultLayoutParams();
            } else if (!checkLayoutParams(params)) {
                params = generateLayoutParams(params);
            }
            addView(holder.itemView, params);
        }
    }

    @Override
    protected void onMeasure(int widthSpec, int heightSpec) {
        int unspecified = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
        int width = 0;
        int height = getPaddingTop() + getPaddingBottom();
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            LayoutParams params = (LayoutParams) child.getLayoutParams();
            Rect insets = params.decorInsets;
            insets.setEmpty();
            Rect offsets = new Rect();
            for (ItemDecoration decor : itemDecorations) {
                offsets.setEmpty();
                decor.getItemOffsets(offsets, child, this, state);
                insets.left += offsets.left;
                insets.top += offsets.top;
                insets.right += offsets.right;
                insets.bottom += offsets.bottom;
            }
            int horizontalUsed = getPaddingLeft() + getPaddingRight() + params.leftMargin + params.rightMargin
                    + insets.left + insets.right;
            int verticalUsed = params.topMargin + params.bottomMargin + insets.top + insets.bottom;
            child.measure(getChildMeasureSpec(widthSpec, horizontalUsed, params.width),
                    getChildMeasureSpec(unspecified, verticalUsed, params.height));
            width = Math.max(width, child.getMeasuredWidth() + horizontalUsed);
            height += child.getMeasuredHeight() + verticalUsed;
        }
        setMeasuredDimension(resolveSize(width, widthSpec), resolveSize(height, heightSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int top = getPaddingTop();
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            LayoutParams params = (LayoutParams) child.getLayoutParams();
            Rect insets = params.decorInsets;
            int left = getPaddingLeft() + params.leftMargin + insets.left;
            top += params.topMargin + insets.top;
            child.layout(left, top, left + child.getMeasuredWidth(), top + child.getMeasuredHeight());
            top += child.getMeasuredHeight() + params.bottomMargin + insets.bottom;
        }
    }

    @Override
    protected void onDraw(Canvas c) {
        super.onDraw(c);
        for (ItemDecoration decor : itemDecorations) {
            decor.onDraw(c, this, state);
        }
    }

    @Override
    protected LayoutParams generateDefaultLayoutParams() {
        // With no layout manager set this falls back to wrap-content params, where the AndroidX
        // RecyclerView throws IllegalStateException.
        return layoutManager != null ? layoutManager.generateDefaultLayoutParams()
                : new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
    }

    @Override
    public LayoutParams generateLayoutParams(AttributeSet attrs) {
        return new LayoutParams(getContext(), attrs);
    }

    @Override
    protected LayoutParams generateLayoutParams(ViewGroup.LayoutParams p) {
        if (p instanceof MarginLayoutParams) {
            return new LayoutParams((MarginLayoutParams) p);
        }
        return new LayoutParams(p);
    }

    @Override
    protected boolean checkLayoutParams(ViewGroup.LayoutParams p) {
        return p instanceof LayoutParams;
    }

    public abstract static class Adapter<VH extends ViewHolder> {

        /**
         * Links one list only: setting this adapter on a second RecyclerView makes
         * notifyDataSetChanged rebuild just that one, while the AndroidX adapter notifies every
         * RecyclerView it is attached to.
         */
        RecyclerView recyclerView;

        public abstract VH onCreateViewHolder(ViewGroup parent, int viewType);

        public abstract void onBindViewHolder(VH holder, int position);

        public abstract int getItemCount();

        public int getItemViewType(int position) {
            return 0;
        }

        public final void notifyDataSetChanged() {
            if (recyclerView != null) {
                recyclerView.bindItems();
            }
        }
    }

    public abstract static class ViewHolder {

        public final View itemView;

        public ViewHolder(View itemView) {
            this.itemView = itemView;
        }
    }

    public abstract static class LayoutManager {

        public abstract LayoutParams generateDefaultLayoutParams();
    }

    public abstract static class ItemDecoration {

        public void onDraw(Canvas c, RecyclerView parent, State state) {
        }

        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, State state) {
            outRect.set(0, 0, 0, 0);
        }
    }

    public static class State {
    }

    public static class LayoutParams extends ViewGroup.MarginLayoutParams {

        final Rect decorInsets = new Rect();

        public LayoutParams(Context c, AttributeSet attrs) {
            super(c, attrs);
        }

        public LayoutParams(int width, int height) {
            super(width, height);
        }

        public LayoutParams(ViewGroup.MarginLayoutParams source) {
            super(source);
        }

        public LayoutParams(ViewGroup.LayoutParams source) {
            super(source);
        }
    }
}
