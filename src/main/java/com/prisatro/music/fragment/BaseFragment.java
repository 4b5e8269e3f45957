/*
 * Base class for the app's fragments, providing helpers that add, replace, show, hide or pop
 * fragments through the fragment manager, plus showing and hiding the soft keyboard for a given
 * view. Every transaction commits with commitAllowingStateLoss, so a call made after the activity
 * has saved its state still goes through instead of throwing, but that change may be missing after
 * a restore. onStart and onStop report each started and stopped fragment to New Relic's
 * ApplicationStateMonitor, and _nr_setTrace stores the tracing hook it is handed.
 */
package com.prisatro.music.fragment;

import android.app.Activity;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.newrelic.agent.android.api.v2.TraceFieldInterface;
import com.newrelic.agent.android.background.ApplicationStateMonitor;
import com.newrelic.agent.android.instrumentation.Instrumented;
import com.newrelic.agent.android.tracing.Trace;

@Instrumented
public class BaseFragment extends Fragment implements TraceFieldInterface {
    private Trace _nr_trace;

    // Hook for New Relic tracing
    public void _nr_setTrace(Trace trace) {
        _nr_trace = trace;
    }

    protected void addFragment(int cont, BaseFragment frag, String tag) {
        // Defaults to no back stack entry, so the back button will not undo this add.
        addFragment(cont, frag, tag, false);
    }

    protected void addFragment(int cont, BaseFragment frag, String tag, boolean addBackStack) {
        // Without an attached activity the call is dropped silently.
        if (getActivity() != null) {
            FragmentTransaction ft = getFragmentManager().beginTransaction();
            ft.add(cont, frag, tag);
            if (addBackStack) {
                // With a back stack entry, finish() (which pops the top entry) removes the added
                // fragment again.
                ft.addToBackStack(null);
            }
            ft.commitAllowingStateLoss();
        }
    }

    protected void addNHideFragment(int cont, BaseFragment frag, String tag, boolean addBackStack) {
        FragmentTransaction ft = getFragmentManager().beginTransaction();
        // Adding and hiding in one transaction creates the fragment without it ever appearing;
        // showFragment or switchFragment reveals it later.
        ft.add(cont, frag, tag).hide(frag);
        if (addBackStack) {
            ft.addToBackStack(null);
        }
        ft.commitAllowingStateLoss();
    }

    protected void replaceFragment(int cont, BaseFragment frag, String tag) {
        FragmentTransaction ft = getFragmentManager().beginTransaction();
        // Replace removes whatever fragments sit in that container, and no back stack entry is
        // recorded.
        ft.replace(cont, frag, tag).commitAllowingStateLoss();
    }

    protected void finish() {
        if (getFragmentManager() != null) {
            // Undoes the most recent back stack transaction, which is not necessarily the one that
            // added this fragment.
            getFragmentManager().popBackStack();
        }
    }

    protected void showFragment(BaseFragment frag) {
        if (frag != null) {
            FragmentTransaction ft = getFragmentManager().beginTransaction();
            ft.show(frag).commitAllowingStateLoss();
        }
    }

    protected void hideFragment(BaseFragment frag) {
        if (frag != null) {
            FragmentTransaction ft = getFragmentManager().beginTransaction();
            ft.hide(frag).commitAllowingStateLoss();
        }
    }

    protected void switchFragment(BaseFragment hide, BaseFragment show) {
        // Both changes share one commit, so the swap is applied at once; either argument may be
        // null.
        FragmentTransaction ft = getFragmentManager().beginTransaction();
        if (hide != null) {
            ft.hide(hide);
        }
        if (show != null) {
            ft.show(show);
        }

        ft.commitAllowingStateLoss();
    }

    protected void hideKeyboard(View editText) {
        if (getActivity() != null) {
            InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(
                    Activity.INPUT_METHOD_SERVICE);
            // HIDE_NOT_ALWAYS hides the keyboard unless it was originally shown with SHOW_FORCED.
            imm.hideSoftInputFromWindow(editText.getWindowToken(),
                    InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    protected void showKeyboard(View editText) {
        if (getActivity() != null) {
            InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(
                    Activity.INPUT_METHOD_SERVICE);
            // SHOW_IMPLICIT marks the request as not user-initiated, so the system may choose not
            // to show the keyboard.
            imm.showSoftInput(editText, InputMethodManager.SHOW_IMPLICIT);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // Paired with the call in onStop so the monitor sees a matching stop for each start.
        ApplicationStateMonitor.getInstance().activityStarted();
    }

    @Override
    public void onStop() {
        super.onStop();
        ApplicationStateMonitor.getInstance().activityStopped();
    }
}
