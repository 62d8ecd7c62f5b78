/*
 * Base activity that adds itself to ActivityManager while it exists, binds @FindViewById fields
 * each time a content view is set, and swaps fragments inside one container. setDefaultFragment
 * records the first fragment so later switchFragment calls know which one to hide. A fragment
 * switched away from is hidden rather than removed, so its views and state stay in place.
 */
package com.eldetec.android.geek;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.eldetec.android.geek.manager.ActivityManager;
import com.eldetec.android.geek.view.InjectedView;

public class GeekActivity extends AppCompatActivity {

    public GeekActivity mActivity;
    public LayoutInflater mInflater;
    private Fragment currentFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mActivity = this;
        mInflater = LayoutInflater.from(this);
        // Added here and removed in onDestroy, so ActivityManager's list holds this activity only
        // between those two callbacks.
        ActivityManager.addActivity(this);
    }

    @Override
    protected void onDestroy() {
        ActivityManager.removeActivity(this);
        super.onDestroy();
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Injection runs after the layout is attached, so the decor view already contains the ids
        // that the annotated fields name.
        InjectedView.init(this, getWindow().getDecorView());
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        InjectedView.init(this, getWindow().getDecorView());
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        super.setContentView(view, params);
        InjectedView.init(this, getWindow().getDecorView());
    }

    public void setDefaultFragment(Fragment fragment, int containerId) {
        getSupportFragmentManager().beginTransaction().add(containerId, fragment).commit();
        currentFragment = fragment;
    }

    public void switchFragment(Fragment fragment, int containerId) {
        if (fragment == currentFragment) {
            return;
        }
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        if (currentFragment != null) {
            transaction.hide(currentFragment);
        }
        // A fragment that is already added is only shown again and keeps its views; a new one is
        // added into containerId.
        if (fragment.isAdded()) {
            transaction.show(fragment);
        } else {
            transaction.add(containerId, fragment);
        }
        transaction.commit();
        // Runs the commit now instead of later, so a quick second switch already sees this
        // fragment as added and shows it instead of adding it twice.
        getSupportFragmentManager().executePendingTransactions();
        currentFragment = fragment;
    }
}
