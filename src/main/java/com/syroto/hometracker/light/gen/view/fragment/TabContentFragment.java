/*
 * Hosts a one-page CustomViewPager whose single page is the DescriptionFragment, with a TabLayout
 * linked to the pager but hidden. onCreate builds the pager adapter over the child fragment
 * manager, onCreateView installs it together with the swipe-out listener, and onAttach requires
 * the host activity to provide that listener. getItem fetches page 0 through FragmentFinder, so an
 * existing DescriptionFragment is reused when the pager is rebuilt.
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

/**
 * Description Con tab content
 */
public class TabContentFragment extends Fragment {


    // Member variables (private attributes) -----------------------------------------------------

    private TabPagerAdapter pagerAdapter;
    /**
     * The host activity, cast in onAttach; it is passed to the pager so swipes past the last page
     * reach the host.
     */
    private CustomViewPager.OnSwipeOutListener swipeOutListener;


    // AndroidFragment ---------------------------------------------------------------------------

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);

        View view = inflater.inflate(R.layout.fragment_tab_content, container, false);

        // Set up the ViewPager with the sections adapter.
        CustomViewPager mViewPager = (CustomViewPager) view.findViewById(R.id.container);
        // The adapter is created in onCreate(), which must run before this view is built.
        mViewPager.setAdapter(pagerAdapter);
        // Keep in memory adjacent pages with Tab selection
        mViewPager.setOffscreenPageLimit(1);
        // onAttach runs before onCreateView, so the listener is already set here.
        mViewPager.setOnSwipeOutListener(swipeOutListener);

        TabLayout tabLayout = (TabLayout) view.findViewById(R.id.tabs);
        // The tabs are still linked to the pager and take their labels from getPageTitle, even
        // though the bar is hidden on the next line.
        tabLayout.setupWithViewPager(mViewPager);
        // Hide tab layout
        tabLayout.setVisibility(View.GONE);

        return view;
    }

    // Attaching interface checker ---------------------------------------------------------------

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        // The host must implement OnSwipeOutListener, or the fragment cannot attach.
        if(context instanceof CustomViewPager.OnSwipeOutListener) {
            swipeOutListener = (CustomViewPager.OnSwipeOutListener) context;
        }
        else {
            throw new IllegalArgumentException("Context not implementing OnSwipeOutListener");
        }
    }
    
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //------------ Initialize member data
        pagerAdapter = new TabPagerAdapter(new FragmentManager(getChildFragmentManager()));
        
    }
    
    
    private class TabPagerAdapter extends android.support.v4.app.FragmentPagerAdapter {

        public TabPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            // getItem is called to instantiate the fragment for the given page.
            DescriptionFragment retFragment = null;
            
            switch (position) {
                case 0: {
                    // The pager's id is R.id.container, which matches the tag FragmentFinder tries
                    // first.
                    retFragment = FragmentFinder.findDescriptionFragment(new FragmentManager(TabContentFragment.this.getChildFragmentManager()));
                    break;
                }
            }
            
            // Any position other than 0 returns null, but getCount is 1, so the pager only asks
            // for position 0.
            return retFragment;
        }

        @Override
        public int getCount() {
            // Show 1 total page.
            return 1;
        }

        @Override
        public CharSequence getPageTitle(int position) {

            CharSequence charSequence = null;
            switch (position) {
                case 0: {
                    // Returns the label for page 0 only; other positions get null.
                    charSequence = TabContentFragment.this.getResources().getString(R.string.con_01_view_label);
                    break;
                }
            }
            return charSequence;
        }
    }
}
