package com.welbelix.core.view.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.welbelix.core.R;

/**
 * Shows the terms and conditions from a bundled raw HTML resource in a WebView.
 */
public class TermsAndConditionsFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);

        View todoView = inflater.inflate(R.layout.fragment_terms_and_conditions, container, false);

        WebView privacyPolicyView = (WebView)todoView.findViewById(R.id.wv_legal_notice_content);
        privacyPolicyView.loadUrl("file:///android_res/raw/terms_and_conditions.html");

        return todoView;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }
}
