/*
 * Renders Entity items as striped cards for a view-model fragment. CardAdapter reads the even, odd
 * and selected row colours from the theme once, when it is constructed. In getView it reuses or
 * inflates a row and picks a colour by row parity. It switches to the selected colour when the
 * host activity is itself an Entity matching the item, paints the row's background view, then
 * passes the row to onBindItemView. CardAdapter is an inner class, so its selection check goes
 * through the enclosing fragment's activity.
 */
package com.welbelix.core.view.fragment;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.CardView;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import com.welbelix.core.R;
import com.welbelix.core.view.callback.ResultCallback;
import com.welbelix.core.view.model.Entity;

import java.util.List;

public abstract class CardListFragment  extends ViewModelFragment
{

    public interface ItemSelectionListener
    {
        public void onItemSelected(long id, ResultCallback callback);
    }

    /**
     * Adapter whose rows are inflated from layoutResId. Each row's background view, found by
     * backgroundViewId, is coloured by position and selection.
     */
    public class CardAdapter<T extends Entity> extends ArrayAdapter<T>
    {

        private int layoutResId;
        private Context context;
        /**
         * White defaults stay in place when the theme does not define the matching attribute.
         */
        private int evenRowColor = Color.WHITE;
        private int oddRowColor = Color.WHITE;
        private int selectedRowColor = 0xFFDDDDDD;
        /**
         * Id of the view inside each row that receives the colour; it must exist in the row layout
         * because getView calls it without a null check.
         */
        private int backgroundViewId;

        public CardAdapter(Context context, List<T> listItems, int layoutResId, int backgroundViewId)
        {
            // The -1 layout resource is never used by ArrayAdapter, because getView is overridden
            // and inflates layoutResId itself.
            super(context, -1, listItems);
            this.context = context;
            this.layoutResId = layoutResId;
            this.backgroundViewId = backgroundViewId;

            // Passing true resolves theme references down to the final value, so data holds the
            // colour itself.
            TypedValue typedValue = new TypedValue();
            if (getContext().getTheme().resolveAttribute(R.attr.colorEvenRow, typedValue, true))
            {
                evenRowColor = typedValue.data;
            }

            // Each lookup gets a fresh TypedValue so a failed resolution cannot leave the previous
            // colour in data.
            typedValue = new TypedValue();
            if (getContext().getTheme().resolveAttribute(R.attr.colorOddRow, typedValue, true))
            {
                oddRowColor = typedValue.data;
            }

            typedValue = new TypedValue();
            if (getContext().getTheme().resolveAttribute(R.attr.colorSelectedRow, typedValue, true))
            {
                selectedRowColor = typedValue.data;
            }

        }

        @Override
        public long getItemId(int position)
        {
            T item = getItem(position);
            Long id = item.getId();
            // Items that have no id yet report -1 instead of throwing on unboxing.
            return (id == null) ? -1L : id;
        }


        @Override
        public View getView(int position, View view, ViewGroup parent)
        {
            T item = getItem(position);
            View itemView = view;

            // A recycled row is reused as is; only a missing row is inflated, with no parent, so
            // the row's own root layout params are not applied.
            if (itemView == null)
            {
                LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                itemView = inflater.inflate(layoutResId, null);
            }

            // Positions 0, 2 and 4 get the even colour and positions 1, 3 and 5 get the odd
            // colour, which makes the stripes.
            int color = (position % 2 == 0) ? evenRowColor : oddRowColor;

            // This will mark the selected item...
            // For this, we need to make up out how we want to show the selection
            // and what entity to use as selection criteria.
            if (getActivity() instanceof Entity)
            {
                Entity selectedEntity = (Entity)getActivity();
                if (selectedEntity != null)
                {
                    // A row counts as selected only when both the display name and a non-null id
                    // match the activity's entity.
                    if ((item.getDisplayName().equals(selectedEntity.getDisplayName())) && (item.getId() != null) && (item.getId().equals(selectedEntity.getId())))
                    {
                        color = selectedRowColor;
                    }
                }

            }

            View backgroundView =  itemView.findViewById(backgroundViewId);
            // A CardView draws its own card background, so it is coloured through
            // setCardBackgroundColor; any other view has its background replaced.
            if (backgroundView instanceof CardView)
            {
                ((CardView)backgroundView).setCardBackgroundColor(color);
            }
            else
            {
                backgroundView.setBackgroundColor(color);
            }

            // The hook runs after the colour is set, so subclasses can still change the row,
            // background included.
            onBindItemView(position, itemView);
            return itemView;
        }

        /**
         * Default does nothing; subclasses override it to bind item data onto the row view.
         */
        public void onBindItemView(int position, View itemView)
        {
            // Can be used ot change the item view in the view list once it is retrieved
            // Can be used by sub-classes in a template pattern to modify the view

        }
    }

}
