/*
 * Fragment that shows a bundled HTML page: onCreateView inflates a layout holding a WebView and
 * points it at about.html in the app's raw resources; onAttach adds nothing beyond the default.
 */
package com.welbelix.core.view.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.welbelix.core.R;

@SuppressWarnings("unused")
public class AboutUsFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);

        View todoView = inflater.inflate(R.layout.fragment_about_us, container, false);

        WebView privacyPolicyView = (WebView)todoView.findViewById(R.id.wv_about_us_content);
        privacyPolicyView.loadUrl("file:///android_res/raw/about.html");

        return todoView;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }
}
