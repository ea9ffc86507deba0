/*
 * Hosts a one-page pager whose only page is the PhotoDescriptionFragment, with the tab strip
 * hidden. onAttach takes the swipe-out listener from the host activity, onCreate builds the
 * adapter over the child fragment manager, and onCreateView gives the pager both of them.
 */
package com.syroto.hometracker.light.gen.view.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.welbelix.core.view.widget.CustomViewPager;
import com.syroto.hometracker.light.gen.R;

public class TabContentFragment2 extends Fragment {

    /**
     * Created in onCreate and handed to the pager in onCreateView.
     */
    private TabPagerAdapter pagerAdapter;

    /**
     * Taken from the host activity in onAttach and passed to the pager unchanged.
     */
    private CustomViewPager.OnSwipeOutListener swipeOutListener;

    public TabContentFragment2() {
    }

    private class TabPagerAdapter extends android.support.v4.app.FragmentPagerAdapter {

        public TabPagerAdapter(FragmentManager fm) {

            super(fm);
        }

        /**
         * One page; getItem() and getPageTitle() return null for any other position.
         */
        @Override
        public int getCount() {
            return 1;
        }

        @Override
        public Fragment getItem(int position) {
            Fragment fragment = null;
            switch (position) {
                case 0:
                    // Reuses a PhotoDescriptionFragment the manager already holds, such as one
                    // restored after recreation, before creating a new one.
                    fragment = PhotoFragmentFinder.findPhotoFragment(new FragmentManager(TabContentFragment2.this.getChildFragmentManager()));
                    break;
            }
            return fragment;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            CharSequence title = null;
            switch (position) {
                case 0:
                    title = TabContentFragment2.this.getResources().getString(R.string.photo_01_view_label);
                    break;
            }
            return title;
        }

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);

        View rootView = inflater.inflate(R.layout.fragment_tab_content, container, false);

        CustomViewPager mViewPager = (CustomViewPager) rootView.findViewById(R.id.container);
        // pagerAdapter is built in onCreate(Bundle), which must run before onCreateView, or the pager
        // gets a null adapter.
        mViewPager.setAdapter(pagerAdapter);
        mViewPager.setOffscreenPageLimit(1);
        mViewPager.setOnSwipeOutListener(swipeOutListener);


        TabLayout mTabLayout = (TabLayout) rootView.findViewById(R.id.tabs);
        // Linking the tabs makes getPageTitle feed the tab strip, but the strip is hidden on the
        // next line, so the title is never shown.
        mTabLayout.setupWithViewPager(mViewPager);
        mTabLayout.setVisibility(View.GONE);

        return rootView;

    }

    /**
     * Throws IllegalArgumentException unless the host activity implements OnSwipeOutListener.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Get the listener for the swipe feature
        if (!(context instanceof CustomViewPager.OnSwipeOutListener)) {
            throw new IllegalArgumentException("Context not implementing OnSwipeOutListener");
        } else {
            swipeOutListener = (CustomViewPager.OnSwipeOutListener) context;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The adapter works through the child fragment manager, so the page fragment belongs to
        // this fragment and is restored together with it.
        pagerAdapter = new TabPagerAdapter(new FragmentManager(getChildFragmentManager()));


    }

}
