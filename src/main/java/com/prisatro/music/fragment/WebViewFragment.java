/*
 * Settings page that loads one URL given at creation. newInstance stores the URL in the arguments
 * bundle, onCreate reads it back into m_url, and onCreateView loads it. The URL survives
 * recreation because it lives in the arguments.
 */
package com.prisatro.music.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.prisatro.music.R;

/**
 * Shows one page, such as the licence asset, under the settings title bar. Back pops it.
 */
public class WebViewFragment extends BaseFragment {
    private static final String ARG_URL = "arg_url";

    /**
     * When empty, nothing is loaded and the WebView stays blank.
     */
    private String m_url = "";

    public static WebViewFragment newInstance(String url) {
        WebViewFragment fragment = new WebViewFragment();
        Bundle args = new Bundle();
        args.putString(ARG_URL, url);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            // The default is returned both for a missing key and for a stored null, so m_url is
            // never null after this.
            m_url = getArguments().getString(ARG_URL, "");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_webview, container, false);

        ((TextView) view.findViewById(R.id.custom_title)).setText(R.string.app_name);
        view.findViewById(R.id.action_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        WebView web = (WebView) view.findViewById(R.id.webview_content);
        // Links open inside this view rather than in a browser.
        web.setWebViewClient(new WebViewClient());
        if (m_url != null && m_url.length() > 0) {
            web.loadUrl(m_url);
        }
        return view;
    }
}
