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
import com.welbelix.core.navigation.NavigationApplication;
import com.welbelix.core.navigation.ResultListener;
import com.welbelix.core.view.fragment.FragmentFinder;

/**
 * Two-tab pager for backup and restore, forwarding result and toggle callbacks to the application
 * when it listens.
 */
public class DatabaseActivity extends DrawerMenuActivity implements ResultListener, DatabaseNamed {
	private TabLayout tabLayout;
	private int currentTab;
	private ResultListener progressListener;
	private boolean backupPageVisible = true;
	private boolean restorePageVisible = true;
	private String databaseName = null;
	
	/**
	 * The pager adapter, which provides the pages to the view pager widget.
	 */
	public class DatabaseTabsAdapter extends FragmentPagerAdapter {
		public DatabaseTabsAdapter(FragmentManager fragmentManager) {
			super(fragmentManager);
		}

		@Override
		public int getCount() {
			// Always two pages; the theme visibility flags do not change the count here.
			return 2;
		}

		@Override
		public CharSequence getPageTitle(int position) {
			switch (position) {
			case 0:
				return getResources().getString(
						R.string.backup_data_to_archive_menu_item_title);
			case 1:
				return getResources().getString(
						R.string.restore_data_from_archive_menu_item_title);
			default:
				return null;
			}
		}

		@Override
		public Fragment getItem(int position) {
			Fragment fragment = null;
			switch (position) {
			case 0:
				fragment = FragmentFinder.findBackupFragment(DatabaseActivity.this.getSupportFragmentManager());
				break;
			case 1:
				fragment = FragmentFinder.findRestoreFragment(DatabaseActivity.this.getSupportFragmentManager());
				break;
			}
			return fragment;
		}
	}

	/**
	 * Maps "backup" to 0 and "restore" to 1; any other name or null gives -1.
	 */
	protected int indexOfTab(String name) {
		int result = -1;
		if(name != null) {
			if(name.equals("backup")) {
				result = 0;
			} else if(name.equals("restore")) {
				result = 1;
			}
		}
		return result;
	}

	@Override
	public void onRestoreResult(boolean successful) {
		if(progressListener != null) {
			progressListener.onRestoreResult(successful);
		}
	}

	@Override
	public void onBackupResult(boolean successful) {
		if(progressListener != null) {
			progressListener.onBackupResult(successful);
		}
	}
	

	@Override
	public int getLayoutResource() {
		return R.layout.activity_database_content;
	}
	
	@Override
	public String getDatabaseName() {
		return databaseName;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Initialize and retrieve the progress listener:
		super.onCreate(savedInstanceState);
		// Callbacks are dropped silently when the application does not implement ResultListener.
		if(getApplication() instanceof ResultListener) {
			this.progressListener = (ResultListener)getApplication();
		}
		
		// Initialize all the resources used by the activity
		currentTab = 0;
		
		// Saved state takes precedence over intent extras so a restored activity keeps its tab and
		// database name.
		Bundle arguments = savedInstanceState;
		if(arguments == null) {
			arguments = getIntent().getExtras();
		}
		// A start with neither opens the first tab.
		if(arguments == null) {
			arguments = Bundle.EMPTY;
		}

		// Read the page visibility from the theme
		
		TypedArray backupArray = getTheme()
				.obtainStyledAttributes(
						new int[] { 
								R.attr.backupDatabasePageIsVisible 
						});
		backupPageVisible = backupArray.getBoolean(0, backupPageVisible);
		backupArray.recycle();
		TypedArray typedArray = 
				getTheme()
				.obtainStyledAttributes(
						new int[] { 
								R.attr.restoreDatabasePageIsVisible 
						});
		restorePageVisible = 
				typedArray.getBoolean(0, restorePageVisible);
		// Recycled after reading, as the first array above.
		typedArray.recycle();
		
		// Create the adapter that will return a fragment for each of the
		// sections of the activity.
		DatabaseTabsAdapter adapter = new DatabaseTabsAdapter(getSupportFragmentManager());

		// Set up the ViewPager with the sections adapter.
		ViewPager viewPager = (ViewPager) findViewById(R.id.database_activity_container);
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
				currentTab = position;
			}
		});

		// Prepare the tab layout
		tabLayout = (TabLayout)findViewById(R.id.database_activity_tabs);
		tabLayout.setupWithViewPager(viewPager);

		// Remove the fab
		if(fab != null) {
			fab.setVisibility(View.GONE);
		}

		// Prepare to scroll to the current tab, first from the passed indexed
		// value and then from the selected tab
		int resultIndex = 0;
		// An explicit index wins over a tab name; an unknown name gives -1, for which tab lookup
		// returns null and nothing is selected.
		if(arguments.containsKey("activated_tab_index")) {
			resultIndex = arguments.getInt("activated_tab_index");
		} else if(arguments.containsKey("activated_tab")) {
			String tabName = arguments.getString("activated_tab");
			resultIndex = indexOfTab(tabName);
		}
		if(arguments.containsKey("database_name")) {
			databaseName = arguments.getString("database_name");
		} else if(getApplication() instanceof NavigationApplication) {
			// Without a name, the pages work on the application's database.
			databaseName = ((NavigationApplication) getApplication()).getDatabaseName();
		}
		// Applied in onResume, once the tab layout is bound to the pager.
		currentTab = resultIndex;
	}

	@Override
	public void onResume() {
		super.onResume();

		// Activate the current tab:
		TabLayout.Tab tabRef = tabLayout.getTabAt(currentTab);
		// Null when the index is out of range, so an invalid saved index is ignored.
		if(tabRef != null) {
			tabRef.select();
		}
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);

		// Save the state of the activity
		outState.putInt("activated_tab_index", currentTab);
		// Saved with the tab so a recreated activity reads both from the bundle.
		outState.putString("database_name", databaseName);
	}

}
