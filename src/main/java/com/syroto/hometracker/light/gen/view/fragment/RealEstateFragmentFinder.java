/*
 * Resolves the four real-estate pager pages and the tab-content and list fragments from a
 * FragmentManager, returning an existing instance or a new, unattached one. Each page lookup tries
 * the pager tag for its position, then scans the manager's fragments for the first of the matching
 * class. The suffixes 0 to 3 line up with the page order in RealEstateTabContentFragment.getItem.
 */
package com.syroto.hometracker.light.gen.view.fragment;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

import com.syroto.hometracker.light.gen.R;

import java.util.Iterator;
import java.util.List;

public class RealEstateFragmentFinder {

  public static SelectionFragment findSelectionFragment(FragmentManager fm) {
    SelectionFragment f = null;
    List<Fragment> fragments;
    Fragment innerFragment;

    // Tag as FragmentPagerAdapter builds it: "android:switcher:", the pager view id, ":" and the
    // item id, here position 0; for the cost page it ends in ":2". A fragment of another class
    // under this tag makes the cast throw ClassCastException.
    f = (SelectionFragment) fm.findFragmentByTag("android:switcher:" + R.id.container + ":" + "0");

    // A null fragment list skips the scan. Only the first instance of the class is taken, so with
    // several in the list the earliest one wins.
    if ((f == null) && (fm.getFragments() != null)) {
      fragments = fm.getFragments();
      for (Iterator<Fragment> iterator = fragments.iterator(); iterator.hasNext();) {
        innerFragment = iterator.next();
        if (innerFragment instanceof SelectionFragment) {
          f = (SelectionFragment) innerFragment;
          break;
        }
      }
    }
    // Return found fragment or new instance
    return (f != null ? f : new SelectionFragment());
  }

  public static RealEstateFragment findRealEstateFragment(FragmentManager fm) {
    RealEstateFragment f = null;
    List<Fragment> fragments;
    Fragment innerFragment;

    f = (RealEstateFragment) fm.findFragmentByTag("android:switcher:" + R.id.container + ":" + "1");

    if ((f == null) && (fm.getFragments() != null)) {
      fragments = fm.getFragments();
      for (Iterator<Fragment> iterator = fragments.iterator(); iterator.hasNext();) {
        innerFragment = iterator.next();
        if (innerFragment instanceof RealEstateFragment) {
          f = (RealEstateFragment) innerFragment;
          break;
        }
      }
    }
    // Return found fragment or new instance
    return (f != null ? f : new RealEstateFragment());
  }

  public static CostFragment findCostFragment(FragmentManager fm) {
    CostFragment f = null;
    List<Fragment> fragments;
    Fragment innerFragment;

    // Position 2, the cost page; a miss falls back to the same first-of-type scan.
    f = (CostFragment) fm.findFragmentByTag("android:switcher:" + R.id.container + ":" + "2");

    if ((f == null) && (fm.getFragments() != null)) {
      fragments = fm.getFragments();
      for (Iterator<Fragment> iterator = fragments.iterator(); iterator.hasNext();) {
        innerFragment = iterator.next();
        if (innerFragment instanceof CostFragment) {
          f = (CostFragment) innerFragment;
          break;
        }
      }
    }
    // Return found fragment or new instance
    return (f != null ? f : new CostFragment());
  }

  public static ContactFragment findContactFragment(FragmentManager fm) {
    ContactFragment f = null;
    List<Fragment> fragments;
    Fragment innerFragment;

    f = (ContactFragment) fm.findFragmentByTag("android:switcher:" + R.id.container + ":" + "3");

    if ((f == null) && (fm.getFragments() != null)) {
      fragments = fm.getFragments();
      for (Iterator<Fragment> iterator = fragments.iterator(); iterator.hasNext();) {
        innerFragment = iterator.next();
        if (innerFragment instanceof ContactFragment) {
          f = (ContactFragment) innerFragment;
          break;
        }
      }
    }
    // Return found fragment or new instance
    return (f != null ? f : new ContactFragment());
  }

  /**
   * No fallback scan here: if nothing sits under this exact tag, a new instance is returned.
   */
  public static RealEstateTabContentFragment findRealEstateTabContentFragment(FragmentManager fm) {
    RealEstateTabContentFragment f = null;

    f = (RealEstateTabContentFragment) fm.findFragmentByTag("RealEstateTabContentFragment");

    // Return found fragment or new instance
    return (f != null ? f : new RealEstateTabContentFragment());
  }

  public static RealEstateListFragment findRealEstateListFragment(FragmentManager fm) {
    RealEstateListFragment f = null;

    // The tag equals the fragmentTag field declared in RealEstateListFragment; a list fragment
    // added under any other tag is not found.
    f = (RealEstateListFragment) fm.findFragmentByTag("RealEstateListFragment");

    // Return found fragment or new instance
    return (f != null ? f : new RealEstateListFragment());
  }

}
