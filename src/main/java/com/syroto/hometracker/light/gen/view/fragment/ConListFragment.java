/*
 * Shows the host's con models as a list of cards with descriptions, or a no-data label when the
 * list is empty. onAttach requires the host to be an item-selection listener and a ConSource, and
 * also picks up the host's ConNavigator and the application's FileLocator when they are available.
 * onCreateView wires the views, and onLoadData fills them from the source. Clicking a row passes
 * the row id and the navigator to the listener.
 */
package com.syroto.hometracker.light.gen.view.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import com.welbelix.core.storage.FileLocator;
import com.welbelix.core.view.fragment.CardListFragment;
import com.welbelix.core.view.widget.AutoExpandListView;
import com.syroto.hometracker.light.gen.R;
import com.syroto.hometracker.light.gen.view.navigation.ConNavigator;
import com.syroto.hometracker.light.gen.view.navigation.ConNavigatorHost;
import com.syroto.hometracker.light.gen.view.viewmodel.ConModel;
import com.syroto.hometracker.light.gen.view.viewmodel.ConSource;

import java.util.List;

public class ConListFragment extends CardListFragment implements View.OnClickListener {
  private static String TAG = "ConListFragment";

  private ConSource viewModel;
  private AutoExpandListView listView;
  private ConNavigator navigator;
  private TextView emptyView;
  private FileLocator application;
  private ItemSelectionListener listener;
  private boolean selectionEnabled = false;

  private ConSource getConViewModel() {
    return viewModel;
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    super.onCreateView(inflater, container, savedInstanceState);
    View view = inflater.inflate(
        R.layout.fragment_con_list,
        container,
        false
    );

    setRefreshOnResume(true);

    listView = (AutoExpandListView) view.findViewById(R.id.con_list);
    emptyView = (TextView) view.findViewById(R.id.tv_con_no_data_available);
    emptyView.setOnClickListener(this);

    // The empty area is hidden only when the host supplied a navigator and the layout contains
    // that view.
    View emptyArea = view.findViewById(R.id.v_empty_area);

    if (navigator != null && emptyArea != null) {
      emptyArea.setVisibility(View.GONE);
    }

    // The navigator is null when the host is not a ConNavigatorHost; the listener receives it
    // unchanged.
    listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
      @Override
      public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        if (ConListFragment.this.listener != null) {
          ConListFragment.this.listener.onItemSelected(id, ConListFragment.this.navigator);
        }
      }
    });

    return view;
  }

  /**
   * Throws IllegalArgumentException when the context is not an ItemSelectionListener or not a
   * ConSource. The navigator and application are optional and stay null when the context lacks
   * them.
   */
  @Override
  public void onAttach(Context context) {
    super.onAttach(context);

    if (context instanceof ItemSelectionListener) {
      listener = (ItemSelectionListener) context;
    } else {
      throw new IllegalArgumentException("Context not implementing OnListItemSelectedListener");
    }

    if (context instanceof ConNavigatorHost) {
      navigator = ((ConNavigatorHost) context).getConNavigator();
    }

    if (context instanceof ConSource) {
      viewModel = (ConSource) context;
    } else {
      throw new IllegalArgumentException("Context not implementing ConViewModelHandlerList");
    }

    if (context.getApplicationContext() instanceof FileLocator) {
      this.application = (FileLocator) context.getApplicationContext();
    }
  }

  @Override
  public void onRefresh() {
    // Nothing to do
  }

  /**
   * Builds a new adapter on every load. An empty list hides the list and shows the no-data label,
   * a non-empty list does the opposite, so exactly one of the two is visible afterwards.
   */
  @Override
  public void onLoadData() {
    List<ConModel> models = getConViewModel().getConModels();

    if (models.size() > 0) {
      ConListFragment.ConListAdapter adapter =
          new ConListFragment.ConListAdapter(
              getActivity(),
              models);

      listView.setAdapter(adapter);

      emptyView.setVisibility(View.GONE);
      listView.setVisibility(View.VISIBLE);
    } else {
      emptyView.setVisibility(View.VISIBLE);
      listView.setVisibility(View.GONE);
    }
  }

  @Override
  public void onClick(View view) {
    if (view.getId() == R.id.tv_con_no_data_available) {
      // Nothing to do
    }
  }

  /**
   * Binds each card's description text; the item layout and the R.id.ll_row view are handed to the
   * base card adapter.
   */
  public class ConListAdapter extends CardListFragment.CardAdapter<ConModel> {

    public ConListAdapter(Context context, List<ConModel> models) {
      super(context, models, R.layout.fragment_con_list_item, R.id.ll_row);
    }

    @Override
    public void onBindItemView(int index, View view) {
      ConModel model = this.getItem(index);
      TextView textView = (TextView) view.findViewById(R.id.description);

      // A null model or a null description sets empty text, so no text from an earlier binding of
      // the view is left in place.
      if (model != null && model.getDescription() != null) {
        textView.setText(model.getDescription());
      } else {
        textView.setText("");
      }
    }
  }
}
