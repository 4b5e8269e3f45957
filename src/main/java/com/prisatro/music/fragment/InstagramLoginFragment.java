/*
 * Drives the login through a WebView. onCreateView loads the authorize page, and the WebViewClient
 * checks each navigation; the one that reaches the redirect address goes to onRedirect and is not
 * loaded. onRedirect extracts the token, saves it and calls the listeners. The static
 * getAccessToken and clearAccessToken let other screens read or drop the same preference without
 * an instance. Listeners must be added before the redirect and last only as long as this instance.
 */
package com.prisatro.music.fragment;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.prisatro.music.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Instagram login in a WebView (OAuth implicit flow). The redirect carries the access token in
 * its fragment ("#access_token=..."); it is stored in the "TM_Preference" preferences, the
 * listeners are called and the fragment pops itself. A redirect without a token (the user
 * refused) only pops it.
 */
public class InstagramLoginFragment extends BaseFragment {
    private static final String TAG = InstagramLoginFragment.class.getSimpleName();

    /**
     * Key of the token in the "TM_Preference" file; onRedirect, getAccessToken and
     * clearAccessToken all use it.
     */
    public static final String Pref_Instagram_Token = "pref_instagram_token";
    private static final String CLIENT_ID = "INSTAGRAM_CLIENT_ID";
    private static final String REDIRECT_URI = "http://app.example/instagram";
    /**
     * Requests response_type=token, so the token comes back in the redirect's URL fragment instead
     * of as a code to exchange.
     */
    private static final String AUTH_URL = "https://api.instagram.com/oauth/authorize/?client_id="
            + CLIENT_ID + "&redirect_uri=" + REDIRECT_URI + "&response_type=token";

    /**
     * Not kept across recreation, so a recreated instance has no listeners and a successful login
     * then only stores the token.
     */
    private List<InstagramOnLoginSucceed> m_listeners = new ArrayList<InstagramOnLoginSucceed>();

    public interface InstagramOnLoginSucceed {
        void onLoginSucceed();
    }

    public static InstagramLoginFragment newInstance() {
        return new InstagramLoginFragment();
    }

    public void addOnSucceedListener(InstagramOnLoginSucceed listener) {
        // Null listeners are dropped, so the loop in onRedirect never meets one; a listener added
        // twice is called twice.
        if (listener != null) {
            m_listeners.add(listener);
        }
    }

    /**
     * The stored access token, or null when the user has not logged in.
     */
    public static String getAccessToken(Context context) {
        return context.getSharedPreferences("TM_Preference", Context.MODE_PRIVATE)
                .getString(Pref_Instagram_Token, null);
    }

    public static void clearAccessToken(Context context) {
        // commit writes synchronously, so a getAccessToken call right after this returns null.
        context.getSharedPreferences("TM_Preference", Context.MODE_PRIVATE).edit()
                .remove(Pref_Instagram_Token).commit();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_instagram_login, container, false);

        ((TextView) view.findViewById(R.id.custom_title)).setText(R.string.instagram_login);
        view.findViewById(R.id.action_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        WebView web = (WebView) view.findViewById(R.id.instagram_login_web);
        web.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Any URL starting with the redirect prefix is handled here and never loaded; all
                // other URLs load normally in the WebView.
                if (url != null && url.startsWith(REDIRECT_URI)) {
                    onRedirect(url);
                    return true;
                }
                return false;
            }
        });
        web.loadUrl(AUTH_URL);

        return view;
    }

    private void onRedirect(String url) {
        // getFragment returns the decoded part after '#', e.g. "access_token=abc&x=1".
        String fragment = Uri.parse(url).getFragment();
        String token = null;
        if (fragment != null) {
            // For "access_token=abc&x=1" the split gives two pairs and token becomes "abc"; if the
            // key appears twice, the last value wins.
            for (String pair : fragment.split("&")) {
                if (pair.startsWith("access_token=")) {
                    token = pair.substring("access_token=".length());
                }
            }
        }

        // An empty value or a fragment no longer attached to an activity stores nothing and skips
        // the listeners.
        if (token != null && token.length() > 0 && getActivity() != null) {
            // Stored before the listeners run, so a listener that calls getAccessToken already
            // sees the new token.
            getActivity().getSharedPreferences("TM_Preference", Context.MODE_PRIVATE).edit()
                    .putString(Pref_Instagram_Token, token).commit();
            for (InstagramOnLoginSucceed listener : m_listeners) {
                listener.onLoginSucceed();
            }
        } else {
            Log.w(TAG, "Instagram login gave no access token: " + url);
        }
        // Runs on both paths, so the login page closes whether or not a token came back.
        finish();
    }
}
