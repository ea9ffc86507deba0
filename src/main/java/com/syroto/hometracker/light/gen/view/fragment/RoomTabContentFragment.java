/*
 * Hosts a one-page pager showing the room page, with the tab strip bound but hidden. onAttach
 * takes the swipe-out listener from the host, onCreate builds the adapter over the child fragment
 * manager, and onCreateView wires both into the pager, relying on Android's attach, create,
 * create-view order.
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

import com.welbelix.core.view.widget.CustomViewPager;
import com.syroto.hometracker.light.gen.R;

public class RoomTabContentFragment extends Fragment {
  private CustomViewPager.OnSwipeOutListener swipeOutListener;

  // View related data
  private RoomTabPagerAdapter pagerAdapter;

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    CustomViewPager viewPager = null;

    // Let the related base-class do its job
    super.onCreateView(inflater, container, savedInstanceState);

    // Initialize variables
    View v = inflater.inflate(R.layout.fragment_tab_content, container, false);

    // Set custom pager and configure it
    viewPager = (CustomViewPager) v.findViewById(R.id.container);
    // pagerAdapter is already set here, because onCreate runs before onCreateView.
    viewPager.setAdapter(this.pagerAdapter);
    // Set offscreen page limit
    viewPager.setOffscreenPageLimit(1);
    // Specify the class analyzing manual page swipes
    viewPager.setOnSwipeOutListener(this.swipeOutListener);

    // Set tab layout and bind to custom pager
    TabLayout tabLayout = (TabLayout) v.findViewById(R.id.tabs);
    // Binding still runs even though the next line hides the strip; with a single page there would
    // be only one tab.
    tabLayout.setupWithViewPager(viewPager);
    tabLayout.setVisibility(View.GONE);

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
    this.pagerAdapter = new RoomTabPagerAdapter(new FragmentManager(getChildFragmentManager()));
  }

  /**
   * A convenient pager adapter for view presentation
   *
   */
  private class RoomTabPagerAdapter extends FragmentPagerAdapter {

    public RoomTabPagerAdapter(FragmentManager fm) {
      super(fm);
    }

    @Override
    public Fragment getItem(int position) {
      RoomFragment result = null;

      // Only position 0 yields a fragment, from RoomFragmentFinder, matching getCount of 1; other
      // positions return null.
      switch (position) {
        case 0:
          result = RoomFragmentFinder.findRoomFragment(new FragmentManager(RoomTabContentFragment.this.getChildFragmentManager()));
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

      // Title for the single page, read by the bound tab layout even while it is hidden.
      switch (position) {
        case 0:
          title = RoomTabContentFragment.this.getResources().getString(R.string.room_01_view_label);
          break;

        default:
          break;
      }
      return title;
    }
  }

}
