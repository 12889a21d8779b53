package com.selvimex.androidutils.actionbar;

import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

/**
 * Moves a screen between fragments: puts a fragment into a container (kept on the back stack),
 * rebuilds the shown fragment, and remembers which fragment is current.
 */
public class NavigationHandler {

    private static NavigationHandler instance = new NavigationHandler();

    private Fragment currentFragment;

    public static NavigationHandler getInstance() {
        return instance;
    }

    public Fragment getCurrentFragment() {
        return currentFragment;
    }

    public void setCurrentFragment(Fragment currentFragment) {
        this.currentFragment = currentFragment;
    }

    public void navigateToFragment(int containerId, FragmentManager fragmentManager, FragmentTransaction transaction, Fragment fragment) {
        navigateToFragment(containerId, fragmentManager, transaction, fragment, null, false);
    }

    public void navigateToFragment(int containerId, FragmentManager fragmentManager, FragmentTransaction transaction, Fragment fragment, Bundle arguments) {
        navigateToFragment(containerId, fragmentManager, transaction, fragment, arguments, false);
    }

    public void navigateToFragment(int containerId, FragmentManager fragmentManager, FragmentTransaction transaction, Fragment fragment, boolean allowStateLoss) {
        navigateToFragment(containerId, fragmentManager, transaction, fragment, null, allowStateLoss);
    }

    /**
     * allowStateLoss lets the switch happen while the activity is stopped (for example on a
     * logout that the session ends in the background).
     */
    public void navigateToFragment(int containerId, FragmentManager fragmentManager, FragmentTransaction transaction, Fragment fragment,
                                   Bundle arguments, boolean allowStateLoss) {
        if (arguments != null)
            fragment.setArguments(arguments);
        transaction.replace(containerId, fragment, fragment.getClass().getName());
        transaction.addToBackStack(fragment.getClass().getName());
        if (allowStateLoss)
            transaction.commitAllowingStateLoss();
        else
            transaction.commit();
        currentFragment = fragment;
    }

    /**
     * Like navigateToFragment, but the back stack entry is named after the smart block as well, so
     * the same screen opened for another smart block stands as its own entry.
     */
    public void navigateExistingFragmentWithDifferentSmartBlock(int containerId, FragmentManager fragmentManager, FragmentTransaction transaction,
                                                                Fragment fragment, String smartBlockName) {
        String tag = fragment.getClass().getName() + "_" + smartBlockName;
        transaction.replace(containerId, fragment, tag);
        transaction.addToBackStack(tag);
        transaction.commit();
        currentFragment = fragment;
    }

    public void refreshFragment(FragmentManager fragmentManager, FragmentTransaction transaction) {
        refreshFragment(fragmentManager, transaction, currentFragment, false);
    }

    public void refreshFragment(FragmentManager fragmentManager, FragmentTransaction transaction, Fragment fragment) {
        refreshFragment(fragmentManager, transaction, fragment, false);
    }

    /**
     * Detaching and attaching again makes the fragment build its view anew. The attach goes in a
     * transaction of its own: within one transaction the fragment manager keeps the old view.
     */
    public void refreshFragment(FragmentManager fragmentManager, FragmentTransaction transaction, Fragment fragment, boolean allowStateLoss) {
        if (fragment == null)
            return;
        transaction.detach(fragment);
        FragmentTransaction attach = fragmentManager.beginTransaction().attach(fragment);
        if (allowStateLoss) {
            transaction.commitAllowingStateLoss();
            attach.commitAllowingStateLoss();
        } else {
            transaction.commit();
            attach.commit();
        }
    }

    public void commitAndExecutePendingTrans(FragmentManager fragmentManager, FragmentTransaction transaction) {
        transaction.commit();
        fragmentManager.executePendingTransactions();
    }

    public void clearBackStack(FragmentManager fragmentManager) {
        if (fragmentManager.getBackStackEntryCount() > 0)
            fragmentManager.popBackStackImmediate(fragmentManager.getBackStackEntryAt(0).getId(), FragmentManager.POP_BACK_STACK_INCLUSIVE);
    }
}
