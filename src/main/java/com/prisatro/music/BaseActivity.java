/*
 * Wraps the support FragmentManager so subclasses and their fragments can add, replace and look up
 * fragments by container id or tag in one call. The add overloads chain down to the eight-argument
 * version, which builds and commits the transaction. replaceFragment commits the same way but uses
 * no back stack and no animations.
 */
package com.prisatro.music;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;

import com.prisatro.music.fragment.BaseFragment;

/**
 * Base for the app's activities, with fragment-transaction helpers on the support fragment
 * manager. It sets no content, so subclasses can still request window features after
 * super.onCreate.
 */
public class BaseActivity extends FragmentActivity {

    /**
     * Adds with no back stack and no animation, so the back key does not remove this fragment.
     */
    protected void addFragment(int containerId, BaseFragment frag, String tag) {
        addFragment(containerId, frag, tag, false);
    }

    /**
     * With addToBackStack, the back key undoes the add.
     */
    public void addFragment(int containerId, BaseFragment frag, String tag, boolean addToBackStack) {
        addFragment(containerId, frag, tag, addToBackStack, 0, 0, 0, 0);
    }

    /**
     * The four animations are R.animator (property animator) or R.anim resources, 0 for none; the
     * pop pair runs when the back stack undoes the add.
     */
    public void addFragment(int containerId, BaseFragment frag, String tag, boolean addToBackStack,
            int enter, int exit, int popEnter, int popExit) {
        // The animations are set before add because setCustomAnimations applies only to operations
        // added after it in the transaction.
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        ft.setCustomAnimations(enter, exit, popEnter, popExit);
        ft.add(containerId, frag, tag);
        if (addToBackStack) {
            // A null entry name means the entry can be popped by position only, not by name.
            ft.addToBackStack(null);
        }
        // This commits even after the activity has saved its state. A transaction made then
        // can be lost if that state is restored.
        ft.commitAllowingStateLoss();
    }

    public void replaceFragment(int containerId, BaseFragment frag, String tag) {
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        // replace removes every fragment currently in the container before adding this one, and
        // with no back stack the back key cannot bring the removed ones back.
        ft.replace(containerId, frag, tag).commitAllowingStateLoss();
    }

    /**
     * Matches fragments placed in containers as well as ones added without a view; null when no
     * fragment has the tag.
     */
    public Fragment findFragmentByTag(String tag) {
        return getSupportFragmentManager().findFragmentByTag(tag);
    }

    /**
     * The fragment on top of the container, or null when it holds none or one that is not a
     * BaseFragment.
     */
    public BaseFragment findFragmentById(int id) {
        Fragment frag = getSupportFragmentManager().findFragmentById(id);
        return (frag instanceof BaseFragment) ? (BaseFragment) frag : null;
    }
}
