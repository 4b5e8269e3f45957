/*
 * Inflates the splash layout and nothing else; it holds no state and handles no input.
 */
package com.prisatro.music.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.prisatro.music.R;

/**
 * Full-screen app name and logo, shown while the slide list is being prepared.
 */
public class SplashFragment extends BaseFragment {

    public static SplashFragment newInstance() {
        return new SplashFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager attaches the returned view itself.
        return inflater.inflate(R.layout.fragment_splash, container, false);
    }
}
