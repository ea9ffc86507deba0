package com.welbelix.core.view.fragment;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.welbelix.core.R;
import com.welbelix.core.view.labels.Labeled;

import java.util.ArrayList;
import java.util.List;

/**
 * Dialog fragment showing the list of available export processors.
 */
public class ExportManagerFragment extends android.support.v4.app.DialogFragment {
    // The container parameter
    private ViewGroup container = null;
    // Resource id for the dialog fragment title
    private int titleResourceId;

    /**
     * Inflate the fragment layout.
     *
     * @param inflater  Layout inflater provided by the system.
     * @param container The container the fragment will be attached to
     * @return The inflated layout
     */
    private View inflateLayout(LayoutInflater inflater, ViewGroup container) {
        return inflater.inflate(R.layout.fragment_export_manager, container, false);
    }
    
    private void populateList(View rootView) {
        List<Labeled> items = new ArrayList<>();
        
        // Fixed sample entries; getCode supplies the drawable shown as the row icon.
        items.add(new Labeled(){
            @Override public String getLabel(){ return "test 1";}
            @Override public int getCode(){ return R.drawable.ic_action_alarm;}
        });
    
        items.add(new Labeled(){
            @Override public String getLabel(){ return "test 2";}
            @Override public int getCode(){ return R.drawable.ic_action_balloon;}
        });
        
        ListView l = (ListView) rootView.findViewById(R.id.lv_export_manager);
        l.setAdapter(new ExportListAdapter(getContext(),items));
    }
    

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Keep a reference to the container for use when the dialog is created
        this.container = container;
        
        return getShowsDialog() ? super.onCreateView(inflater, container, savedInstanceState) : inflateLayout(inflater, container);
    }
    
    @Override public void onViewCreated(View view, Bundle savedInstanceState){
        super.onViewCreated(view, savedInstanceState);
    }
    
    
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        
        // Set title resource id to the one provided in the configuration if any, otherwise fall back to a default
        try {
            // titleResourceId is never assigned, so it stays 0 and a NotFoundException leads to
            // the default title.
            builder.setTitle(titleResourceId);
        } catch (Resources.NotFoundException exception) {
            builder.setTitle(R.string.export_default_title);
        }
        
        // Initialize a layout inflater and inflate the fragment layout
        LayoutInflater inflater = LayoutInflater.from(getContext());
        View rootView = inflateLayout(inflater, container);
        
        // Add the layout to the dialog
        builder.setView(rootView);
    
        populateList(rootView);
        
        builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        
        builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                dialog.dismiss();
            }
        });
        
        // Create and return the AlertDialog object
        return builder.create();
    }
    
    @Override
    public void onStop() {
        super.onStop();
    }
    
    /**
     * Used to show a customized list in the export manager
     */
    public class ExportListAdapter extends ArrayAdapter<Labeled> {
        Context context;
        /**
         * White is the fallback when the theme does not define the row color attributes.
         */
        int evenRowColor = Color.WHITE;
        int oddRowColor = Color.WHITE;
    
        public ExportListAdapter(Context context, List<Labeled> items) {
            // Resource id -1 is passed because getView inflates its own row layout and never uses
            // the adapter's default one.
            super(context, -1, items);
            this.context = context;
    
            TypedValue typedValue = new TypedValue();
            if (getContext().getTheme().resolveAttribute(R.attr.colorEvenRow, typedValue, true)) {
                evenRowColor = typedValue.data;
            }
    
            typedValue = new TypedValue();
            if (getContext().getTheme().resolveAttribute(R.attr.colorOddRow, typedValue, true)) {
                oddRowColor = typedValue.data;
            }
        }
    
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            final Labeled item = getItem(position);
            View row = convertView;
            
            // Recycled rows are reused; every field is set again below so no value left from an
            // earlier position remains.
            if (row == null) {
                LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                row = inflater.inflate(R.layout.fragment_export_manager_list_item, null);
            }
            
            // Set row color
            if (position % 2 == 0) {
                row.findViewById(R.id.ll_row).setBackgroundColor(evenRowColor);
            } else {
                row.findViewById(R.id.ll_row).setBackgroundColor(oddRowColor);
            }

            ((TextView) row.findViewById(R.id.tv_export_processor_title)).setText(item.getLabel());
            ((ImageView) row.findViewById(R.id.iv_export_processor_icon)).setImageResource(item.getCode());
            
            return row;
        }
    }
}
