package com.welbelix.core.view.activity;

import android.os.Bundle;
import android.view.View;

/**
 * Drawer activity that hides the floating action button after creation.
 */
public abstract class HideProgressActivity extends DrawerMenuActivity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Initialize the activity:
		super.onCreate(savedInstanceState);

		// Set the visibility of the fab:
		if(fab != null) {
			fab.setVisibility(View.GONE);
		}
	}
	
}
