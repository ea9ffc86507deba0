package com.welbelix.core.view.activity;

import android.os.Bundle;
import android.webkit.WebView;

import com.welbelix.core.R;
import com.welbelix.core.view.model.ItemFactory;
import com.welbelix.core.view.model.NamedItem;

/**
 * Shows an item's content in a web view, hiding the fab.
 */
public class HtmlExportDataActivity extends HideProgressActivity {
	WebView webView;

	ItemFactory dataSource;
	
	@Override
	public int getLayoutResource() {
		return R.layout.activity_export_html_content;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Initialize the activity:
		super.onCreate(savedInstanceState);

		// Retrieve the data source:
		if(getApplication() instanceof ItemFactory) {
			dataSource = (ItemFactory)getApplication();
		}

		// Retrieve the selected data id and the matching item:
		if(getIntent().hasExtra("data_id") && dataSource != null) {
			int dataId = getIntent().getExtras().getInt("data_id");
			NamedItem model = dataSource.createItem(dataId);
			
			// Initialize the view:
			webView = (WebView)findViewById(R.id.wv_html);

			// Load the content of the item into the view:
			if(model != null) {
				// The item's key, title and subtitle are passed as the data, MIME type and
				// encoding arguments.
				webView.loadData(model.getKey(), model.getTitle(), model.getSubtitle());
			}
		}
	}

}
