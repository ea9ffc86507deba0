// Stand-in for the Android support library's RecyclerView (adapter a, view holder v): a platform ViewGroup holding one bound view per adapter item, placed by its LayoutManager with its item decorations' offsets.
package android.support.v7.widget;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

public class RecyclerView extends ViewGroup {

    /** Measures and places the children; returns the height they take. */
    public abstract static class LayoutManager {
        abstract int layoutChildren(RecyclerView parent, int width, boolean place);
    }

    /** Gives the space to leave around each item. */
    public abstract static class ItemDecoration {
        public abstract void getItemOffsets(Rect outRect, View view, RecyclerView parent);
    }

    /** Adapter: a() = getItemCount, b(ViewGroup, int) = onCreateViewHolder, a(VH, int) = onBindViewHolder. */
    public abstract static class a<VH extends v> {
        private RecyclerView recyclerView;

        public abstract int a();

        public abstract void a(VH holder, int position);

        public abstract VH b(ViewGroup parent, int viewType);

        /** notifyDataSetChanged: rebuilds the items' views. */
        public final void e() {
            if (recyclerView != null) {
                fill(recyclerView);
            }
        }

        void fill(RecyclerView parent) {
            parent.removeAllViews();
            for (int i = 0; i < a(); i++) {
                VH holder = b(parent, 0);
                a(holder, i);
                parent.addView(holder.itemView);
            }
        }
    }

    /** ViewHolder */
    public abstract static class v {
        public final View itemView;

        public v(View itemView) {
            this.itemView = itemView;
        }
    }

    private LayoutManager layoutManager;
    private final List<ItemDecoration> decorations = new ArrayList<>();
    private a adapter;

    public RecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setLayoutManager(LayoutManager layoutManager) {
        this.layoutManager = layoutManager;
        requestLayout();
    }

    /** addItemDecoration */
    public void a(ItemDecoration decoration) {
        decorations.add(decoration);
        requestLayout();
    }

    public void setAdapter(a adapter) {
        this.adapter = adapter;
        adapter.recyclerView = this;
        adapter.fill(this);
    }

    public a getAdapter() {
        return adapter;
    }

    public int getChildAdapterPosition(View child) {
        return indexOfChild(child);
    }

    /** The sum of the decorations' offsets for a child. */
    Rect itemOffsets(View child) {
        Rect offsets = new Rect();
        Rect one = new Rect();
        for (ItemDecoration decoration : decorations) {
            one.setEmpty();
            decoration.getItemOffsets(one, child, this);
            offsets.left += one.left;
            offsets.top += one.top;
            offsets.right += one.right;
            offsets.bottom += one.bottom;
        }
        return offsets;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = layoutManager == null ? 0 : layoutManager.layoutChildren(this, width, false);
        setMeasuredDimension(width, resolveSize(height + getPaddingTop() + getPaddingBottom(), heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        if (layoutManager != null) {
            layoutManager.layoutChildren(this, r - l, true);
        }
    }
}
