package com.welbelix.core.view.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.CheckBox;

import com.welbelix.core.R;
import com.welbelix.core.navigation.StartIntentSource;

/**
 * Records acceptance of the terms and restarts at the application's start intent.
 */
public class TermsAndConditionsActivity extends AppCompatActivity implements View.OnClickListener {
	private CheckBox acceptCheckBox;
	
	@Override
	public void onClick(View view) {
		int viewId = view.getId();

		// Check the id of the view to process the event
		if(viewId == R.id.cb_accept_terms_and_conditions) {
			// Create the preferences editor:
			SharedPreferences settings = getApplication().getSharedPreferences("terms_and_conditions", Context.MODE_PRIVATE);
			SharedPreferences.Editor settingsEditor = settings.edit();

			// Save the accept preference:
			settingsEditor.putBoolean("terms_and_conditions_accepted", acceptCheckBox.isChecked());
			// commit writes synchronously, so the flag is stored before the next activity starts.
			settingsEditor.commit();
			
			if(getApplication() instanceof StartIntentSource) {
				Intent startIntent = ((StartIntentSource)getApplication()).getStartIntent();

				// Set the flag to clear the entire navigation stack:
				startIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				
				// Start the new activity:
				startActivity(startIntent);
			}
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Initialize the activity:
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_terms_and_conditions);

		// Retrieve and connect the checkbox for the accept terms and conditions:
		acceptCheckBox = (CheckBox)findViewById(R.id.cb_accept_terms_and_conditions);
		if(acceptCheckBox != null) {
			acceptCheckBox.setOnClickListener(this);
		}

	}
}
