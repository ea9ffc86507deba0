package com.syroto.hometracker.light.gen.view.activity;

import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.welbelix.core.storage.NamedValue;
import com.welbelix.core.view.activity.DrawerMenuActivity;
import com.syroto.hometracker.light.gen.R;

import java.util.ArrayList;
import java.util.List;

/**
 * A list activity showing the available application entries.
 */
public class HomeActivity extends DrawerMenuActivity {

  private ListView listView;

  /**
   * Gets the layout specifics.
   *
   * @return The layout resource identifier
   */
  @Override
  public int getLayoutResource() {
    return R.layout.activity_home_content;
  }


  /**
   * Closes the drawer when open, otherwise shows the exit dialog.
   */
  @Override
  public void onBackPressed() {
    // While the start drawer is open, back only closes it and does not offer to exit.
    if (getDrawerLayout().isDrawerOpen(Gravity.START)) {
      getDrawerLayout().closeDrawer(Gravity.START);
    }
    else {
      showExitDialog();
    }
  }

  /**
   * Allocate member resources.
   *
   * @param savedInstanceState The previous state
   */
  @Override
  protected void onCreate(Bundle savedInstanceState) {
    // Call base
    super.onCreate(savedInstanceState);

    // The listener only forwards the position; onItemSelected does nothing with it at present.
    listView = (ListView) findViewById(R.id.application_activity_list);
    listView.setOnItemClickListener(new android.widget.AdapterView.OnItemClickListener() {

      @Override
      public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        onItemSelected(position);
      }
    });
  }

  /**
   * Brings up the list.
   */
  @Override
  public void onResume() {
    // Call base
    super.onResume();

    // The list is rebuilt on every resume with a single fixed entry.
    List<NamedValue> values = new ArrayList<NamedValue>();

    // Prepare the list entries
    NamedValue value = new NamedValue(getResources().getString(R.string.launch_real_estate_menu_item_title));
    value.setValue(getResources().getString(R.string.real_estate_description));
    values.add(value);

    // Update the list
    ActivityListAdapter adapter =
            new ActivityListAdapter(this, values);
    listView.setAdapter(adapter);
  }

  /**
   * Handles a click on a list item; no action is taken.
   *
   * @param position The clicked position
   */
  private void onItemSelected(int position) {
  }

  /**
   * Defines the adapter displaying the list.
   */
  public class ActivityListAdapter extends ArrayAdapter<NamedValue> {

    Context context;


    /**
     * @param context The context
     */
    public ActivityListAdapter (Context context, List<NamedValue> list) {
      // The -1 resource id is never inflated by the base, because getView builds every row itself.
      super(context, -1, list);
      this.context = context;
    }

    /**
     * Sets the layout elements with their values.
     *
     * @param position    The item position in the list
     * @param convertView The view to be updated with the current item values
     * @param parent      The parent layout
     *
     * @return The complete view implementing the layout
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
      View rowView = convertView;

      // Inflates a row only when no recycled view is given; recycled rows are overwritten in full
      // below.
      if (rowView == null) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflated without a parent, so layout params from the parent are not applied.
        rowView = inflater.inflate(R.layout.application_activity_list_item, null);
      }

      TextView titleTextView = (TextView) rowView.findViewById(R.id.tv_activity_title);
      titleTextView.setText(getItem(position).getName());

      TextView descriptionTextView = (TextView) rowView.findViewById(R.id.tv_activity_description);
      descriptionTextView.setText(getItem(position).getValue());

      ImageView logoImageView = (ImageView) rowView.findViewById(R.id.iv_activity_icon);
      logoImageView.setImageResource(getItem(position).getIcon());

      LinearLayout layout = (LinearLayout) rowView.findViewById(R.id.ll_activity_row);

      // Alternates the backgrounds by row: positions 0, 2 and so on get the even style, 1, 3 and
      // so on the odd style.
      if (position % 2 == 0) {
        logoImageView.setBackgroundResource(R.drawable.background_icon_activity_even);
        layout.setBackgroundResource(R.drawable.background_row_activity_even);
      }
      else {
        logoImageView.setBackgroundResource(R.drawable.background_icon_activity_odd);
        layout.setBackgroundResource(R.drawable.background_row_activity_odd);
      }

      return rowView;
    }
  }


}
