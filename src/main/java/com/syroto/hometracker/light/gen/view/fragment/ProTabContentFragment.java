package com.syroto.hometracker.light.gen.view.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.welbelix.core.view.widget.CustomViewPager;
import com.syroto.hometracker.light.gen.R;

/**
 * Hosts a one-page pager for the Pro view. The activity must implement OnSwipeOutListener.
 */
public class ProTabContentFragment extends Fragment {
  private CustomViewPager.OnSwipeOutListener swipeOutListener;

  // View related data
  private ProTabPagerAdapter pagerAdapter;

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    CustomViewPager viewPager = null;

    // Let the related base-class do its job
    super.onCreateView(inflater, container, savedInstanceState);

    // Initialize variables
    View v = inflater.inflate(R.layout.fragment_tab_content, container, false);

    // Set custom pager and configure it
    viewPager = (CustomViewPager) v.findViewById(R.id.container);
    // The adapter is created in onCreate, which runs before onCreateView, so it is non-null here.
    viewPager.setAdapter(this.pagerAdapter);
    // Set offscreen page limit
    viewPager.setOffscreenPageLimit(1);
    // Specify the class analyzing manual page swipes
    viewPager.setOnSwipeOutListener(this.swipeOutListener);

    // Set tab layout and bind to custom pager
    TabLayout tabLayout = (TabLayout) v.findViewById(R.id.tabs);
    tabLayout.setupWithViewPager(viewPager);
    // With a single page the tab strip has nothing to switch between, so it stays bound to the
    // pager but hidden.
    tabLayout.setVisibility(View.GONE);

    return v;
  }

  @Override
  public void onAttach(Context context) {
    super.onAttach(context);
    if (!(context instanceof CustomViewPager.OnSwipeOutListener)) {
      throw new IllegalArgumentException("Context not implementing OnSwipeOutListener");
    } else {
      this.swipeOutListener = (CustomViewPager.OnSwipeOutListener) context;
    }
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // The adapter uses the manager returned by getChildFragmentManager(), the same manager the finder searches, so
    // restored pages are reused instead of duplicated.
    this.pagerAdapter = new ProTabPagerAdapter(new FragmentManager(getChildFragmentManager()));
  }

  /**
   * A convenient pager adapter for view presentation
   *
   */
  private class ProTabPagerAdapter extends FragmentPagerAdapter {

    public ProTabPagerAdapter(FragmentManager fm) {
      super(fm);
    }

    @Override
    public Fragment getItem(int position) {
      ProDescriptionFragment result = null;

      switch (position) {
        case 0:
          result = ProFragmentFinder.findProDescriptionFragment(new FragmentManager(ProTabContentFragment.this.getChildFragmentManager()));
          break;

        default:
          break;
      }
      return result;
    }

    @Override
    public int getCount() {
      return 1;
    }

    @Override
    public CharSequence getPageTitle(int position) {
      String title = null;

      switch (position) {
        case 0:
          title = ProTabContentFragment.this.getResources().getString(R.string.pro_01_view_label);
          break;

        default:
          break;
      }
      return title;
    }
  }

}
