/*
 * Shows the information pages as tabs over a ViewPager: about us and terms and conditions always,
 * plus consultants and licences pages that the theme can hide. onCreate reads the two visibility
 * flags, then builds the adapter, whose page count, titles and fragments all shift with those
 * flags; indexOfTab maps page names onto the same shifted positions. The selected page is kept in
 * currentTab, which is taken from saved state or intent extras in onCreate, selected in onResume
 * and saved again in onSaveInstanceState.
 */
package com.welbelix.core.view.activity;

import android.content.res.TypedArray;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.welbelix.core.R;
import com.welbelix.core.view.fragment.FragmentLookup;

public class InformationActivity extends DrawerMenuActivity {
	private TabLayout tabLayout;
	private int currentTab;
	/**
	 * Both default to true and keep that value when the theme does not define the matching
	 * attribute.
	 */
	private boolean consultantsPageVisible = true;
	private boolean licencesPageVisible = true;
	
	/**
	 * The pager adapter, which provides the pages to the view pager widget.
	 */
	public class InformationTabsAdapter extends FragmentPagerAdapter {
		public InformationTabsAdapter(FragmentManager fragmentManager) {
			super(fragmentManager);
		}

		@Override
		public int getCount() {
			// Two fixed pages plus one per visible optional page: both shown gives 4, only
			// licences gives 3, neither gives 2.
			int result = 2;
			
			if(consultantsPageVisible) {
				result += 1;
			}
			
			if(licencesPageVisible) {
				result += 1;
			}
			
			return result;
		}

		@Override
		public CharSequence getPageTitle(int position) {
			switch (position) {
			case 0:
				return getResources().getString(
						R.string.about_us_menu_item_title);
			case 1:
				return getResources().getString(
						R.string.terms_and_conditions_menu_item_title);
			// Position 2 is consultants when shown; otherwise licences moves up into it, so no gap
			// appears.
			case 2:
				return consultantsPageVisible
						? getResources().getString(
								R.string.consultants_menu_item_title)
						: getResources().getString(
								R.string.licences_menu_item_title);
			// Reached only when both optional pages are visible, since getCount is then 4.
			case 3:
				return getResources().getString(
						R.string.licences_menu_item_title);
			default:
				return null;
			}
		}

		@Override
		public Fragment getItem(int position) {
			// Stays null for any position outside the cases below.
			Fragment fragment = null;
			
			switch (position) {
			case 0:
				fragment = FragmentLookup.findAboutUsFragment(InformationActivity.this.getSupportFragmentManager());
				break;
			case 1:
				fragment = FragmentLookup.findTermsAndConditionsFragment(InformationActivity.this.getSupportFragmentManager());
				break;
			case 2:
				// Must match the title choice in getPageTitle so each tab's label fits its
				// fragment.
				fragment = consultantsPageVisible
						? FragmentLookup.findConsultantsFragment(InformationActivity.this.getSupportFragmentManager())
						: FragmentLookup.findLicencesFragment(InformationActivity.this.getSupportFragmentManager());
				break;
			case 3:
				fragment = FragmentLookup.findLicencesFragment(InformationActivity.this.getSupportFragmentManager());
				break;
			}
			
			return fragment;
		}
	}

	/**
	 * Mirrors the positions used by getItem; returns -1 for a null or unknown name, or for a page
	 * the theme hides.
	 */
	protected int indexOfTab(String name) {
		int result = -1;
		if(name != null) {
			// Position licences takes: 3 when consultants is shown, 2 when it is hidden.
			int index = 2;
			if(consultantsPageVisible) {
				index += 1;
			}
			if(name.equals("about_us")) {
				result = 0;
			} else if(name.equals("terms_and_conditions")) {
				result = 1;
			} else if(name.equals("consultants")) {
				result = consultantsPageVisible ? 2 : -1;
			} else if(name.equals("licences")) {
				result = licencesPageVisible ? index : -1;
			}
		}
		return result;
	}

	@Override
	public int getLayoutResource() {
		return R.layout.activity_information_content;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Initialize the activity:
		super.onCreate(savedInstanceState);
		
		// Initialize all the resources used by the activity
		currentTab = 0;
		
		// Saved state takes precedence over intent extras; with neither the first tab opens.
		Bundle arguments = savedInstanceState;
		if(arguments == null) {
			arguments = getIntent().getExtras();
		}
		if(arguments == null) {
			arguments = Bundle.EMPTY;
		}
		
		// Read the page visibility from the theme
		
		TypedArray consultantsArray = getTheme()
				.obtainStyledAttributes(
						new int[] { 
								R.attr.consultantsPageIsVisible 
						});
		// The flags must be set before setAdapter below, which asks the adapter for its count.
		consultantsPageVisible = consultantsArray.getBoolean(0, consultantsPageVisible);
		consultantsArray.recycle();
		TypedArray typedArray = 
				getTheme()
				.obtainStyledAttributes(
						new int[] { 
								R.attr.licencesPageIsVisible 
						});
		licencesPageVisible = 
				typedArray.getBoolean(0, licencesPageVisible);
		typedArray.recycle();
		
		// Create the adapter that will return a fragment for each of the
		// sections of the activity.
		InformationTabsAdapter adapter = new InformationTabsAdapter(getSupportFragmentManager());

		// Set up the ViewPager with the sections adapter.
		ViewPager viewPager = (ViewPager) findViewById(R.id.information_activity_container);
		// Attaching the adapter makes the pager query getCount, so the visibility flags already
		// hold their theme values here.
		viewPager.setAdapter(adapter);
		viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageScrollStateChanged(int state) {
			}

			@Override
			public void onPageScrolled(int position, float positionOffset,
					int positionOffsetPixels) {
			}

			@Override
			public void onPageSelected(int position) {
				// Tracks the shown page so onSaveInstanceState stores what the user last selected.
				currentTab = position;
			}
		});

		// Prepare the tab layout
		tabLayout = (TabLayout)findViewById(R.id.information_activity_tabs);
		// Builds one tab per adapter page, labelled from getPageTitle.
		tabLayout.setupWithViewPager(viewPager);

		// Remove the fab
		if(fab != null) {
			fab.setVisibility(View.GONE);
		}

		// Prepare to scroll to the current tab, first from the passed indexed
		// value and then from the selected tab
		int resultIndex = 0;
		// A stored index wins over a tab name; a name that indexOfTab cannot match yields -1.
		if(arguments.containsKey("activated_tab_index")) {
			resultIndex = arguments.getInt("activated_tab_index");
		} else if(arguments.containsKey("activated_tab")) {
			String tabName = arguments.getString("activated_tab");
			resultIndex = indexOfTab(tabName);
		}
		// Only recorded here; the tab is actually selected later in onResume.
		currentTab = resultIndex;
	}

	@Override
	public void onResume() {
		super.onResume();

		// Activate the current tab:
		TabLayout.Tab tabRef = tabLayout.getTabAt(currentTab);
		// getTabAt gives null for an index outside the tab range, such as -1, so no tab is
		// selected and the pager stays where it is.
		if(tabRef != null) {
			tabRef.select();
		}
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		// Storing the index means a restored activity skips the name lookup on its next onCreate.
		super.onSaveInstanceState(outState);

		// Save the state of the activity
		outState.putInt("activated_tab_index", currentTab);
	}

}
