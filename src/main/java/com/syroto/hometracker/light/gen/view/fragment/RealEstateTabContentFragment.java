/*
 * Hosts a four-page swipeable pager with a visible tab strip for the selection, real-estate, cost
 * and contact pages. onAttach takes the swipe-out listener from the host, onCreate builds the
 * adapter over the child fragment manager, and onCreateView wires both into the pager; Android
 * runs these in that order, so both fields are set before the view is built. Each page comes from
 * RealEstateFragmentFinder, which reuses a fragment already present before creating a new one.
 */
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

import com.welbelix.core.view.fragment.ViewModelFragment;
import com.welbelix.core.view.widget.CustomViewPager;
import com.syroto.hometracker.light.gen.R;

public class RealEstateTabContentFragment extends Fragment {
  private CustomViewPager.OnSwipeOutListener swipeOutListener;

  // View related data
  private RealEstateTabPagerAdapter pagerAdapter;

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    // Let the related base-class do its job
    super.onCreateView(inflater, container, savedInstanceState);

    // Initialize variables
    View v = inflater.inflate(R.layout.fragment_tab_content, container, false);

    // Set custom pager and configure it
    CustomViewPager viewPager = (CustomViewPager) v.findViewById(R.id.container);
    viewPager.setAdapter(this.pagerAdapter);
    // Set offscreen page limit
    viewPager.setOffscreenPageLimit(4);
    // Specify the class analyzing manual page swipes
    viewPager.setOnSwipeOutListener(this.swipeOutListener);

    // Set tab layout and bind to custom pager
    TabLayout tabLayout = (TabLayout) v.findViewById(R.id.tabs);
    // Tab labels come from getPageTitle; unlike the room and pro screens, the strip stays visible.
    tabLayout.setupWithViewPager(viewPager);

    return v;
  }

  @Override
  public void onAttach(Context context) {
    super.onAttach(context);
    // Attaching to a context that does not implement OnSwipeOutListener throws
    // IllegalArgumentException.
    if (!(context instanceof CustomViewPager.OnSwipeOutListener)) {
      throw new IllegalArgumentException("Context not implementing OnSwipeOutListener");
    } else {
      this.swipeOutListener = (CustomViewPager.OnSwipeOutListener) context;
    }
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    this.pagerAdapter = new RealEstateTabPagerAdapter(new FragmentManager(getChildFragmentManager()));
  }

  /**
   * A convenient pager adapter for view presentation
   *
   */
  private class RealEstateTabPagerAdapter extends FragmentPagerAdapter {

    public RealEstateTabPagerAdapter(FragmentManager fm) {
      super(fm);
    }

    @Override
    public Fragment getItem(int position) {
      ViewModelFragment result = null;

      // Positions map to the finder tags: 0 selection, 1 real estate, 2 cost, 3 contact. Any other
      // position returns null, which the pager does not request since getCount is 4.
      switch (position) {
        case 1:
          result = RealEstateFragmentFinder.findRealEstateFragment(new FragmentManager(RealEstateTabContentFragment.this.getChildFragmentManager()));
          break;

        case 2:
          result = RealEstateFragmentFinder.findCostFragment(new FragmentManager(RealEstateTabContentFragment.this.getChildFragmentManager()));
          break;

        case 3:
          result = RealEstateFragmentFinder.findContactFragment(new FragmentManager(RealEstateTabContentFragment.this.getChildFragmentManager()));
          break;

        case 0:
          result = RealEstateFragmentFinder.findSelectionFragment(new FragmentManager(RealEstateTabContentFragment.this.getChildFragmentManager()));
          break;

        default:
          break;
      }
      return result;
    }

    @Override
    public int getCount() {
      return 4;
    }

    @Override
    public CharSequence getPageTitle(int position) {
      // Positions outside 0 to 3 give a null title.
      String title = null;

      switch (position) {
        case 0:
          title = RealEstateTabContentFragment.this.getResources().getString(R.string.selection_view_label);
          break;

        case 1:
          title = RealEstateTabContentFragment.this.getResources().getString(R.string.real_estate_01_view_label);
          break;

        case 2:
          title = RealEstateTabContentFragment.this.getResources().getString(R.string.cost_view_label);
          break;

        case 3:
          title = RealEstateTabContentFragment.this.getResources().getString(R.string.contact_view_label);
          break;

        default:
          break;
      }
      return title;
    }
  }

}
