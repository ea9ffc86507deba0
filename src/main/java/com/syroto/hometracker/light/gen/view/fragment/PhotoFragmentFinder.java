/*
 * Looks up fragments a FragmentManager already holds and returns a new instance, not yet added,
 * when none is found. Callers can therefore reuse a fragment the framework restored instead of
 * creating a second one.
 */
package com.syroto.hometracker.light.gen.view.fragment;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

import com.syroto.hometracker.light.gen.R;

public class PhotoFragmentFinder {

    /**
     * First tries the tag FragmentPagerAdapter gives page 0 of the pager with id R.id.container,
     * then takes the first PhotoDescriptionFragment in the manager's list. Otherwise it creates a
     * new one, so the result is never null.
     */
    public static PhotoDescriptionFragment findPhotoFragment(FragmentManager supportFragmentManager) {
        PhotoDescriptionFragment fragment;

        fragment = (PhotoDescriptionFragment) supportFragmentManager.findFragmentByTag(
                "android:switcher:" + R.id.container + ":" + 0
        );

        if (fragment == null) {
            if (supportFragmentManager.getFragments() != null) {
                for (Fragment each : supportFragmentManager.getFragments()) {
                    if (each instanceof PhotoDescriptionFragment) {
                        fragment = (PhotoDescriptionFragment) each;
                        break;
                    }
                }
            }
        }

        if(fragment == null){
            fragment = new PhotoDescriptionFragment();
        }

        return  fragment;
    }

    /**
     * When the tag is unknown, a new fragment is returned that has not been added; it must be
     * added under this tag for later lookups to find it.
     */
    public static TabContentFragment2 findTabContentFragment(FragmentManager supportFragmentManager){
        Fragment fragment = supportFragmentManager.findFragmentByTag("PhotoTabContentFragment");
        if(fragment == null){
            fragment = new TabContentFragment2();
        }
        return (TabContentFragment2) fragment;
    }

    /**
     * Same rule as findTabContentFragment, for the "PhotoListFragment" tag.
     */
    public static PhotoListFragment findPhotoListFragment(FragmentManager supportFragmentManager){
        Fragment fragment = supportFragmentManager.findFragmentByTag("PhotoListFragment");
        if(fragment == null){
            fragment = new PhotoListFragment();
        }
        return (PhotoListFragment) fragment;
    }

}
