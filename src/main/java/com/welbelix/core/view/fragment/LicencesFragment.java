/*
 * Shows the bundled licences HTML page in a WebView inflated from the fragment layout.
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

public class LicencesFragment extends Fragment
{



    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        super.onCreateView(inflater, container, savedInstanceState);
        // We now inflate the layout base for this fragment
        View mainView = inflater.inflate(R.layout.fragment_licences, container, false);
        WebView licencesWebView = (WebView) mainView.findViewById(R.id.wv_licences_content);
        licencesWebView.loadUrl("file:///android_res/raw/licences.html");
        return mainView;
    }


    @Override
    public void onAttach(Context context)
    {
        // Only delegates; no host interface is required.
        super.onAttach(context);
    }
}
