/*
 * Inflates a layout and has its web view show an HTML page packaged in the app's raw resources;
 * attaching adds nothing beyond the base class.
 */
package com.welbelix.core.view.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.welbelix.core.R;

/**
 * Show information about the app consultants.
 */
public class ConsultantsFragment extends android.support.v4.app.Fragment {
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // Passing false leaves adding the view to the container to the fragment framework, which
        // does it with the returned view.
        View rootView = inflater.inflate(R.layout.fragment_consultants, container, false);
        
        WebView w = (WebView) rootView.findViewById(R.id.wv_consultants_content);
        // The android_res scheme makes WebView read the page from the app's packaged raw
        // resources.
        w.loadUrl("file:///android_res/raw/consultants.html");
        
        return rootView;
    }
    
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }
}
