/*
 * Static helpers that return the fragment manager's existing instance of one fragment class, or a
 * new unattached instance when none is present. Each helper scans getFragments() in order and
 * keeps the first instanceof match, so a subclass instance also matches. A null fragment list is
 * treated like an empty one. When a new instance is returned, adding it to the manager is left to
 * the caller.
 */
package com.welbelix.core.view.fragment;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

public class FragmentLookup
{

    public static Fragment findAboutUsFragment(FragmentManager fragmentManager)
    {
        Fragment frag = null;

        // The fragment list is checked for null before iterating, so an absent list falls through
        // to creating a new fragment.
        if (fragmentManager.getFragments() != null)
        {
            for (Fragment f : fragmentManager.getFragments())
            {
                if (f instanceof AboutUsFragment)
                {
                    frag = f;
                    break;
                }
            }
        }
        // Without a match, the result is a fresh AboutUsFragment that is not yet attached to any
        // manager.
        return frag == null ? new AboutUsFragment() : frag;
    }

    public static Fragment findTermsAndConditionsFragment(FragmentManager fragmentManager)
    {
        Fragment frag = null;

        if (fragmentManager.getFragments() != null)
        {
            for (Fragment f : fragmentManager.getFragments())
            {
                if (f instanceof TermsAndConditionsFragment)
                {
                    frag = f;
                    break;
                }
            }
        }
        // Without a match, the result is a fresh TermsAndConditionsFragment that is not yet
        // attached to any manager.
        return frag == null ? new TermsAndConditionsFragment() : frag;
    }

    public static Fragment findLicencesFragment(FragmentManager fragmentManager)
    {
        Fragment frag = null;

        if (fragmentManager.getFragments() != null)
        {
            for (Fragment f : fragmentManager.getFragments())
            {
                if (f instanceof LicencesFragment)
                {
                    frag = f;
                    break;
                }
            }
        }
        // Without a match, the result is a fresh LicencesFragment that is not yet attached to any
        // manager.
        return frag == null ? new LicencesFragment() : frag;
    }

    /**
     * Looks only for a ConsultantsFragment and creates one when none is
     * found.
     */
    public static Fragment findConsultantsFragment(FragmentManager fragmentManager)
    {
        Fragment frag = null;

        if (fragmentManager.getFragments() != null)
        {
            for (Fragment f : fragmentManager.getFragments())
            {
                if (f instanceof ConsultantsFragment)
                {
                    frag = f;
                    break;
                }
            }
        }

        // Without a match, the result is a new instance, so a caller that adds it gets a second
        // lookup hit next time.
        return frag == null ? new ConsultantsFragment() : frag;
    }
}
