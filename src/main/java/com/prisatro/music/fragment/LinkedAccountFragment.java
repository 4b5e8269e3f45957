/*
 * Settings screen that shows and toggles the link state of two accounts. onStart and every click
 * call updateStates, which reads the active Facebook session and the stored Instagram token. A
 * click either unlinks at once or starts the matching login. The Instagram login is added to
 * R.id.container with the back stack, and its success listener refreshes the labels.
 */
package com.prisatro.music.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.facebook.Session;
import com.prisatro.music.R;
import com.prisatro.music.ShareActivity;

/**
 * The Facebook and Instagram accounts with their state. Tapping a linked account unlinks it
 * (Facebook: the session is closed and its token cleared; Instagram: the stored token is
 * removed); tapping an unlinked one opens its login (ShareActivity or InstagramLoginFragment).
 * The states are read again on every start, so they follow a login made in ShareActivity.
 */
public class LinkedAccountFragment extends BaseFragment implements View.OnClickListener {
    /**
     * Null until onCreateView runs; updateStates returns early while it is null.
     */
    private TextView m_fbState = null;
    private TextView m_instaState = null;

    public static LinkedAccountFragment newInstance() {
        return new LinkedAccountFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_linked_account, container, false);

        ((TextView) view.findViewById(R.id.custom_title)).setText(R.string.linked_accounts);
        view.findViewById(R.id.action_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        view.findViewById(R.id.linked_account_facebook).setOnClickListener(this);
        view.findViewById(R.id.linked_account_instagram).setOnClickListener(this);
        m_fbState = (TextView) view.findViewById(R.id.linked_account_facebook_state);
        m_instaState = (TextView) view.findViewById(R.id.linked_account_instagram_state);

        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        updateStates();
    }

    @Override
    public void onClick(View v) {
        // The activity is needed for the preferences and the Intent, so a detached fragment
        // ignores the click.
        if (getActivity() == null) {
            return;
        }
        int id = v.getId();
        if (id == R.id.linked_account_facebook) {
            if (isFacebookLinked()) {
                // isFacebookLinked has just confirmed the active session is non-null and open.
                Session.getActiveSession().closeAndClearTokenInformation();
            } else {
                // Login is not finished when startActivity returns, so the refresh below still
                // shows not linked; the new state appears when onStart runs on return from
                // ShareActivity.
                startActivity(new Intent(getActivity(), ShareActivity.class));
            }
        } else if (id == R.id.linked_account_instagram) {
            if (InstagramLoginFragment.getAccessToken(getActivity()) != null) {
                InstagramLoginFragment.clearAccessToken(getActivity());
            } else {
                InstagramLoginFragment login = InstagramLoginFragment.newInstance();
                login.addOnSucceedListener(new InstagramLoginFragment.InstagramOnLoginSucceed() {
                    @Override
                    public void onLoginSucceed() {
                        updateStates();
                    }
                });
                // Added with the back stack so back closes the login page; the refresh below runs
                // before login completes, and the listener refreshes again afterwards.
                addFragment(R.id.container, login, MultiSelectImageFragment.TAG_Frag_Insta_Login, true);
            }
        }
        // The unlink paths change state synchronously, so this refresh shows the new state at
        // once.
        updateStates();
    }

    private boolean isFacebookLinked() {
        return Session.getActiveSession() != null && Session.getActiveSession().isOpened();
    }

    private void updateStates() {
        // Checking m_fbState also covers m_instaState, since onCreateView assigns both together.
        if (getActivity() == null || m_fbState == null) {
            return;
        }
        m_fbState.setText(isFacebookLinked() ? R.string.account_linked : R.string.account_not_linked);
        m_instaState.setText(InstagramLoginFragment.getAccessToken(getActivity()) != null
                ? R.string.account_linked : R.string.account_not_linked);
    }
}
