/*
 * Lists the Room view models as cards with a title, a surface value and a thumbnail photo.
 * onAttach requires the host activity to provide item selection and the RoomModelList data source
 * and picks up an optional RoomNavigator and the application's FileLocator. onLoadData installs a
 * new RoomListAdapter or shows the empty-data text. Each bound row resolves its photo file through
 * FileLocator, wraps it in a FileProvider content URI and lets Picasso load, resize and rotate it.
 */
package com.syroto.hometracker.light.gen.view.fragment;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.content.FileProvider;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.welbelix.core.storage.FileLocator;
import com.welbelix.core.view.fragment.CardListFragment;
import com.welbelix.core.view.widget.AutoExpandListView;
import com.squareup.picasso.Picasso;
import com.syroto.hometracker.light.gen.R;
import com.syroto.hometracker.light.gen.view.navigation.RoomNavigator;
import com.syroto.hometracker.light.gen.view.navigation.RoomNavigatorHost;
import com.syroto.hometracker.light.gen.view.viewmodel.RoomModel;
import com.syroto.hometracker.light.gen.view.viewmodel.RoomModelList;

import java.io.File;
import java.util.List;

/**
 * List fragment showing the Room view models
 *
 */
public class RoomListFragment extends CardListFragment implements View.OnClickListener {

    private static String TAG = RoomListFragment.class.getSimpleName();

    /**
     * Set only when the application object implements FileLocator; the adapter uses it to find
     * photo files.
     */
    private FileLocator appHandler;
    private AutoExpandListView listView;
    private TextView emptyView;
    private ItemSelectionListener itemClickListener;
    /**
     * The navigator passed along with each row selection; null when the host does not implement
     * RoomNavigatorHost.
     */
    private RoomNavigator selectionProvider;

    private boolean initialized = false;

    private RoomModelList viewModelHandler;

    // Helpers -----------------------------------------------------------------------------------
    
    private RoomModelList getViewModelHandler() {
        return viewModelHandler;
    }

    // AndroidFragment ---------------------------------------------------------------------------

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);

        View view = inflater.inflate(R.layout.fragment_room_list, container, false);

        setRefreshOnResume(true);

        // Get list view
        listView = (AutoExpandListView) view.findViewById(R.id.room_list);
        // Get empty view
        emptyView = (TextView) view.findViewById(R.id.tv_room_no_data_available);
        emptyView.setOnClickListener(this);

        View emptyAreaView = view.findViewById(R.id.v_empty_area);
        // Hides the empty filler area when a navigator exists; onAttach has already run, so
        // selectionProvider is set by now.
        if(selectionProvider != null && emptyAreaView != null) {
            emptyAreaView.setVisibility(View.GONE);
        }

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // Forwards the adapter's item id l, not the row position, together with a
                // navigator that may be null.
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
        // The host must implement ItemSelectionListener and RoomModelList, or the attach fails
        // with IllegalArgumentException.
        if(context instanceof ItemSelectionListener) {
            itemClickListener = (ItemSelectionListener) context;
        }
        else {
            throw new IllegalArgumentException("Context not implementing OnListItemSelectedListener");
        }
        // Optional; without RoomNavigatorHost, selections carry a null navigator.
        if(context instanceof RoomNavigatorHost)
            selectionProvider = ((RoomNavigatorHost) context).getRoomNavigator();
        
        //listener
        if(context instanceof RoomModelList) {
            viewModelHandler = (RoomModelList) context;
        } else {
            throw new IllegalArgumentException("Context not implementing RoomViewModelHandlerList");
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
        
        // Used without a null check, so getItems must return a list, empty if there are no rooms.
        List<RoomModel> list =  
             getViewModelHandler().getItems();

        // A non-empty list gets a fresh adapter on each load and the empty text is hidden;
        // otherwise only the empty text is visible.
        if (list.size() > 0) {
            RoomListAdapter adapter = new RoomListAdapter(getActivity(), list);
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
        if(v.getId() == R.id.tv_room_no_data_available) {
        }
    }

    public class RoomListAdapter extends CardListFragment.CardAdapter<RoomModel> {

        public RoomListAdapter(Context context, List<RoomModel> list) {
            // Rows inflate fragment_room_list_item, with R.id.ll_row as the row root handed to the
            // card adapter.
            super(context, list, R.layout.fragment_room_list_item, R.id.ll_row);
        }

        @Override
        public void onBindItemView(int position, View view) {
            RoomModel viewModel = (RoomModel) getItem(position);

            // Set RoomModel text value
            TextView textView01 = (TextView) view.findViewById(R.id.tv_001);
            // A missing model or title gives empty text, so a recycled row never shows the
            // previous room's title.
            if(viewModel != null && viewModel.getMainTitle() != null) {
                textView01.setText(viewModel.getMainTitle());
            }
            else {
                textView01.setText("");
            }
                   
            
            
            // Set RoomModel text value
            TextView textView02 = (TextView) view.findViewById(R.id.tv_002);
            if(viewModel != null && viewModel.getSurface() != null) {
                // Two decimals in the default locale; for example, a surface of 12.5 shows as
                // "12.50", or "12,50" where the comma is the decimal separator.
                textView02.setText(String.format("%.2f",viewModel.getSurface()));
            }
            else {
                textView02.setText("");
            }
                   
            
            // Set RoomModel image
            ImageView imageView01 = (ImageView) view.findViewById(R.id.iv_001);

            if(viewModel != null && viewModel.getMainPhoto() != null) {

                String imgName = viewModel.getMainPhoto();
                // Rotation defaults to zero degrees when no rotation value is present.
                int orientation = 0;
                // A stored rotation replaces the zero default and is passed to Picasso's rotate as
                // degrees.
                if (viewModel.getMainPhotoRotation() != null)
                    orientation = viewModel.getMainPhotoRotation();

                
                // Shown first so the row displays a reload icon while no file is found or before
                // loading starts; a request still pending for the row's earlier item is cancelled.
                Picasso.with(getContext()).cancelRequest(imageView01);
                imageView01.setImageResource(R.drawable.ic_action_reload);
        
                // Looks the photo up by name under "images-screen-normal"; a null result skips
                // loading, so the reload icon stays in the row.
                File fImage = appHandler.getFile("images-screen-normal", imgName);
                if (fImage != null) {
                    // The authority string must match the FileProvider declared by the app, or
                    // getUriForFile throws IllegalArgumentException.
                    Uri uriImage = FileProvider.getUriForFile(getContext(), "com.syroto.hometracker.light.gen.provider", fImage);
                    // Shows the progress drawable while loading and the halt icon on failure, then
                    // scales the image to 100 by 100 pixels, crops it to the centre and rotates it
                    // by orientation.
                    Picasso.with(getContext()).load(uriImage)
                            .placeholder(R.drawable.progress_animation)
                            .error(R.drawable.ic_action_halt)
                            .resize(100, 100)
                            .centerCrop()
                            .rotate(orientation)
                            .into(imageView01);
                }
            } else {
                // With no photo name, the row shows the generic picture icon; Picasso's into also
                // replaces any earlier request for this view.
                Picasso.with(getContext()).load(R.drawable.ic_action_picture).into(imageView01);
            }
            
        }
   }
}
