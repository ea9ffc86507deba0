/*
 * Resolves the fragments of the Pro screens from a given FragmentManager, returning an existing
 * instance when one is found and a new, unattached one otherwise. The description page is looked
 * up first by its pager tag and then by type, while the tab-content and list fragments are looked
 * up by fixed tag only.
 */
package com.syroto.hometracker.light.gen.view.fragment;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

import com.syroto.hometracker.light.gen.R;

import java.util.Iterator;
import java.util.List;

public class ProFragmentFinder {

  public static ProDescriptionFragment findProDescriptionFragment(FragmentManager fm) {
    ProDescriptionFragment f = null;
    List<Fragment> fragments;
    Fragment innerFragment;

    // FragmentPagerAdapter tags each page it adds as "android:switcher:", the pager view id, ":"
    // and the item id (the position by default), so this matches page 0 inside R.id.container.
    f = (ProDescriptionFragment) fm.findFragmentByTag("android:switcher:" + R.id.container + ":" + "0");

    if ((f == null) && (fm.getFragments() != null)) {
      fragments = fm.getFragments();
      for (Iterator<Fragment> iterator = fragments.iterator(); iterator.hasNext();) {
        innerFragment = iterator.next();
        if (innerFragment instanceof ProDescriptionFragment) {
          f = (ProDescriptionFragment) innerFragment;
          break;
        }
      }
    }
    // Return found fragment or new instance
    return (f != null ? f : new ProDescriptionFragment());
  }

  public static ProTabContentFragment findProTabContentFragment(FragmentManager fm) {
    ProTabContentFragment f = null;

    f = (ProTabContentFragment) fm.findFragmentByTag("ProTabContentFragment");

    // Return found fragment or new instance
    return (f != null ? f : new ProTabContentFragment());
  }

  public static ProListFragment findProListFragment(FragmentManager fm) {
    ProListFragment f = null;

    f = (ProListFragment) fm.findFragmentByTag("ProListFragment");

    // Return found fragment or new instance
    return (f != null ? f : new ProListFragment());
  }

}
