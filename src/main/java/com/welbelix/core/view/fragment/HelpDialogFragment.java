package com.welbelix.core.view.fragment;

import android.app.Dialog;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.welbelix.core.R;

/**
 * Help dialog fragment to show some helpful information to the user.
 */
public class HelpDialogFragment extends android.support.v4.app.DialogFragment {
    // The container parameter
    private ViewGroup container = null;
    // Resource id for the dialog fragment title
    private int titleResourceId;
    // Name of the raw resource file shown in the dialog
    private String rawFileName;
    
    /**
     * Inflate the fragment layout.
     *
     * @param inflater  Layout inflater provided by the system.
     * @param container The container the fragment will be attached to
     * @return The inflated layout
     */
    private View inflateLayout(LayoutInflater inflater, ViewGroup container) {
        return inflater.inflate(R.layout.fragment_help, container, false);
    }
    
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Keep a reference to the container for use when the dialog is created
        this.container = container;
        
        return getShowsDialog() ? super.onCreateView(inflater, container, savedInstanceState) : inflateLayout(inflater, container);
    }
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        // The fragment must be created with arguments holding "rawFileName", since a missing
        // argument bundle throws here.
        rawFileName = getArguments().getString("rawFileName");
    }
    
    @Override public void onViewCreated(View view, Bundle savedInstanceState){
        super.onViewCreated(view, savedInstanceState);
    }
    
    
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        
        // Set title resource id to the one provided in the configuration if any, otherwise fall back to a default
        try {
            builder.setTitle(titleResourceId);
        } catch (Resources.NotFoundException exception) {
            builder.setTitle(R.string.help_default_title);
        }
        
        // Tint the help icon with the primary text color of the theme
        TypedValue typedValue = new TypedValue();
        int backgroundColor;
        // The theme lookup uses the dialog builder's context, so the tint follows the dialog
        // theme; black is used when the attribute is missing.
        if (builder.getContext().getTheme().resolveAttribute(android.R.attr.textColorPrimary, typedValue, true)) {
            backgroundColor = typedValue.data;
        } else {
            backgroundColor = Color.BLACK;
        }
    
        Drawable drawable = getResources().getDrawable(R.drawable.ic_action_help);
        // MULTIPLY tints the icon's pixels with the text color while keeping its alpha.
        drawable.setColorFilter(backgroundColor, PorterDuff.Mode.MULTIPLY);
        builder.setIcon(drawable);
    
        // Initialize a layout inflater and inflate the fragment layout
        LayoutInflater inflater = LayoutInflater.from(getContext());
        View rootView = inflateLayout(inflater, container);
    
        WebView w = (WebView) rootView.findViewById(R.id.wv_content);
        // The page is read from res/raw under the name given in the arguments.
        w.loadUrl("file:///android_res/raw/"+rawFileName);
        
        // Add the layout to the dialog
        builder.setView(rootView);
        
        // Create and return the AlertDialog object
        return builder.create();
    }
    
    @Override
    public void onStop() {
        super.onStop();
    }
    
    @Override
    public void onResume() {
        super.onResume();
    }
}
