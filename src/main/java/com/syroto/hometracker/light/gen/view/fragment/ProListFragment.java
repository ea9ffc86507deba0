/*
 * Lists the Pro view models as cards. onAttach takes the item-selection listener and the ProSource
 * list provider from the host activity, requiring both, plus an optional ProNavigator and an
 * optional FileLocator from the application. onLoadData pulls the current list from ProSource and
 * either installs a new ProListAdapter or shows the empty-data text instead. A row tap forwards
 * the row id and the navigator to the selection listener.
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
import com.syroto.hometracker.light.gen.view.navigation.ProNavigator;
import com.syroto.hometracker.light.gen.view.navigation.ProNavigatorHost;
import com.syroto.hometracker.light.gen.view.viewmodel.ProModel;
import com.syroto.hometracker.light.gen.view.viewmodel.ProSource;

import java.util.List;

/**
 * List fragment showing the Pro view models
 *
 */
public class ProListFragment extends CardListFragment implements View.OnClickListener {

    private static String TAG = ProListFragment.class.getSimpleName();

    /**
     * Set only when the application object implements FileLocator; otherwise it stays null.
     */
    private FileLocator appHandler;
    private AutoExpandListView listView;
    private TextView emptyView;
    private ItemSelectionListener itemClickListener;
    /**
     * The navigator passed along with each row selection; null when the host does not implement
     * ProNavigatorHost.
     */
    private ProNavigator selectionProvider;

    private boolean initialized = false;

    private ProSource viewModelHandler;

    // Helpers -----------------------------------------------------------------------------------
    
    private ProSource getViewModelHandler() {
        return viewModelHandler;
    }

    // AndroidFragment ---------------------------------------------------------------------------

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);

        View view = inflater.inflate(R.layout.fragment_pro_list, container, false);

        setRefreshOnResume(true);

        // Get list view
        listView = (AutoExpandListView) view.findViewById(R.id.pro_list);
        // Get empty view
        emptyView = (TextView) view.findViewById(R.id.tv_pro_no_data_available);
        emptyView.setOnClickListener(this);

        View emptyAreaView = view.findViewById(R.id.v_empty_area);
        // The empty filler area is hidden when a navigator is present; onAttach runs before
        // onCreateView, so selectionProvider is already known here.
        if(selectionProvider != null && emptyAreaView != null) {
            emptyAreaView.setVisibility(View.GONE);
        }

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // Passes the row id l, which comes from the adapter's getItemId, not the position,
                // together with a navigator that may be null.
                if(itemClickListener != null)
                    itemClickListener.onItemSelected(l, selectionProvider);
            }
        });

        // On CreateView ok
        return view;
    }


    // Attaching/Detaching interface methods -----------------------------------------------------

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host must implement ItemSelectionListener and ProSource, or attaching throws
        // IllegalArgumentException.
        if(context instanceof ItemSelectionListener) {
            itemClickListener = (ItemSelectionListener) context;
        }
        else {
            throw new IllegalArgumentException("Context not implementing OnListItemSelectedListener");
        }
        // Optional; without ProNavigatorHost, selections are forwarded with a null navigator.
        if(context instanceof ProNavigatorHost)
            selectionProvider = ((ProNavigatorHost) context).getProNavigator();
        
        //listener
        if(context instanceof ProSource) {
            viewModelHandler = (ProSource) context;
        } else {
            throw new IllegalArgumentException("Context not implementing ProViewModelHandlerList");
        }
        
        //listener
        if(context.getApplicationContext() instanceof FileLocator) {
            appHandler = (FileLocator) context.getApplicationContext();
        }
    }


    // OnRefreshView item listener ---------------------------------------------------------------

    @Override
    public void onRefresh() {

    }

    @Override
    public void onLoadData() {
        
        // The list is used without a null check, so getProModels must return a list, empty if
        // there is nothing to show.
        List<ProModel> list =  
             getViewModelHandler().getProModels();

        // A non-empty list gets a new adapter on every load and hides the empty text; an empty
        // list hides the list and shows the text instead.
        if (list.size() > 0) {
            ProListAdapter adapter = new ProListAdapter(getActivity(), list);
            listView.setAdapter(adapter);

            emptyView.setVisibility(View.GONE);
            listView.setVisibility(View.VISIBLE);
        }
        else {
            emptyView.setVisibility(View.VISIBLE);
            listView.setVisibility(View.GONE);
        }
    }

    // onClickListener -----------------------------------------------------------------------------

    @Override
    public void onClick(View v) {
        // Empty view clicked
        if(v.getId() == R.id.tv_pro_no_data_available) {
        }
    }

    public class ProListAdapter extends CardListFragment.CardAdapter<ProModel> {

        public ProListAdapter(Context context, List<ProModel> list) {
            // Rows inflate fragment_pro_list_item, and R.id.ll_row names the row root passed to
            // the card adapter.
            super(context, list, R.layout.fragment_pro_list_item, R.id.ll_row);
        }

        @Override
        public void onBindItemView(int position, View view) {
            ProModel viewModel = (ProModel) getItem(position);

            // Set ProModel text value
            TextView textView01 = (TextView) view.findViewById(R.id.description);
            // A missing model or a null description shows empty text, so a reused row view never
            // keeps the previous item's text.
            if(viewModel != null && viewModel.getDescription() != null) {
                textView01.setText(viewModel.getDescription());
            }
            else {
                textView01.setText("");
            }
            
        }
   }
}
