/*
 * Finds the fragments that a FragmentManager may already hold, so a recreated screen reuses
 * existing instances rather than stacking duplicates. Each finder looks up by tag and returns a
 * new, unattached instance when nothing matches. The description lookup uses the tag
 * FragmentPagerAdapter gives page 0 of the pager whose id is R.id.container, then scans all
 * fragments in the manager as a fallback.
 */
package com.syroto.hometracker.light.gen.view.fragment;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

import com.syroto.hometracker.light.gen.R;

public class FragmentFinder {

    
    // Find Description fragment
    public static DescriptionFragment findDescriptionFragment(FragmentManager fragmentManager) {
        // Retrieve by fragment id
        DescriptionFragment descriptionFragment = (DescriptionFragment) fragmentManager.findFragmentByTag("android:switcher:" + R.id.container + ":0");
        // When the pager tag misses, the first DescriptionFragment in the manager's list is taken;
        // the list is null-checked before iterating.
        if(descriptionFragment == null) {
            // Search iterating through all fragments in fragment manager
            if(fragmentManager.getFragments() != null) {
                for(Fragment fragment : fragmentManager.getFragments()) {
                    if(fragment instanceof DescriptionFragment) {
                        descriptionFragment = (DescriptionFragment) fragment;
                        break;
                    }
                }
            }
        }
        // Not found, new instance
        if(descriptionFragment == null) {
            // The new instance is not added to any manager here; the caller decides where it goes.
            descriptionFragment = new DescriptionFragment();
        }
        return descriptionFragment;
    }


    // Find Tab content fragment
    public static 
              TabContentFragment findTabContentFragment(FragmentManager fragmentManager) {

        // Looked up by the fixed tag "ConTabContentFragment", which the code that adds it must use
        // for this reuse to work; the same rule holds for "ConListFragment" below.
        TabContentFragment tabContentFragment = (TabContentFragment) fragmentManager.findFragmentByTag("ConTabContentFragment");
        if(tabContentFragment == null) {
            tabContentFragment = new TabContentFragment();
        }
        return tabContentFragment;
    }

    
    // Find ConList fragment
    public static 
              ConListFragment findConListFragment(FragmentManager fragmentManager) {

        ConListFragment conListFragment = (ConListFragment) fragmentManager.findFragmentByTag("ConListFragment");
        if(conListFragment == null) {
            conListFragment = new ConListFragment();
        }
        return conListFragment;
    }

}
