/*
 * Supplies two pager tabs, a publish fragment at position 0 and an apply fragment at position 1,
 * and keeps a reference to each so onRefresh can reach it. getItem creates the fragments, while
 * instantiateItem replaces the references with whatever instance the pager actually attaches.
 */
package com.pelvelio.bangmang.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.view.ViewGroup;

import com.pelvelio.bangmang.fragment.ApplyFregment;
import com.pelvelio.bangmang.fragment.PublishFregment;

public class FragmentAdapter extends FragmentPagerAdapter {

    public static final int TAB_COUNT = 2;
    private PublishFregment publishFragment;
    private ApplyFregment applyFragment;

    public FragmentAdapter(FragmentManager fm) {
        super(fm);
    }

    @Override
    public Fragment getItem(int position) {
        switch (position) {
            case 0:
                publishFragment = new PublishFregment();
                return publishFragment;
            case 1:
                applyFragment = new ApplyFregment();
                return applyFragment;
        }
        // Positions other than 0 and 1 get no fragment.
        return null;
    }

    @Override
    public int getCount() {
        return TAB_COUNT;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // The superclass may return an existing fragment instead of calling getItem, so the stored
        // reference is updated here to that instance.
        Object item = super.instantiateItem(container, position);
        if (item instanceof PublishFregment) {
            publishFragment = (PublishFregment) item;
        } else if (item instanceof ApplyFregment) {
            applyFragment = (ApplyFregment) item;
        }
        return item;
    }

    public void onRefresh(int position) {
        switch (position) {
            case 0:
                // If no fragment is held yet, a new one is created and refreshed here without
                // being added through the pager. Positions other than 0 and 1 do nothing.
                if (publishFragment == null) {
                    publishFragment = new PublishFregment();
                    publishFragment.onRefresh();
                } else publishFragment.onRefresh();
                break;
            case 1:
                if (applyFragment == null) {
                    applyFragment = new ApplyFregment();
                    applyFragment.onRefresh();
                } else applyFragment.onRefresh();
                break;
        }
    }
}
