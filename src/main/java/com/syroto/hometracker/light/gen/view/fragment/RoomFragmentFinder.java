/*
 * Resolves room fragments from a FragmentManager, returning an existing one or a new, unattached
 * instance. RoomFragment is looked up by the pager tag for position 0, then by a first-of-type
 * scan; the tab-content and list fragments only by their fixed tags.
 */
package com.syroto.hometracker.light.gen.view.fragment;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

import com.syroto.hometracker.light.gen.R;

import java.util.Iterator;
import java.util.List;

public class RoomFragmentFinder {

  public static RoomFragment findRoomFragment(FragmentManager fm) {
    RoomFragment f = null;
    List<Fragment> fragments;
    Fragment innerFragment;

    // Matches the tag FragmentPagerAdapter gives page 0 of the pager with id R.id.container; a
    // fragment of another class under it makes the cast throw ClassCastException.
    f = (RoomFragment) fm.findFragmentByTag("android:switcher:" + R.id.container + ":" + "0");

    if ((f == null) && (fm.getFragments() != null)) {
      fragments = fm.getFragments();
      for (Iterator<Fragment> iterator = fragments.iterator(); iterator.hasNext();) {
        innerFragment = iterator.next();
        if (innerFragment instanceof RoomFragment) {
          f = (RoomFragment) innerFragment;
          break;
        }
      }
    }
    // Return found fragment or new instance
    return (f != null ? f : new RoomFragment());
  }

  public static RoomTabContentFragment findRoomTabContentFragment(FragmentManager fm) {
    RoomTabContentFragment f = null;

    f = (RoomTabContentFragment) fm.findFragmentByTag("RoomTabContentFragment");

    // Return found fragment or new instance
    return (f != null ? f : new RoomTabContentFragment());
  }

  public static RoomListFragment findRoomListFragment(FragmentManager fm) {
    RoomListFragment f = null;

    f = (RoomListFragment) fm.findFragmentByTag("RoomListFragment");

    // Return found fragment or new instance
    return (f != null ? f : new RoomListFragment());
  }

}
