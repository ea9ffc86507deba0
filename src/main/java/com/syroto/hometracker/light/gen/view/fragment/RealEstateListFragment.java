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
import com.syroto.hometracker.light.gen.view.viewmodel.ConModel2;
import com.syroto.hometracker.light.gen.view.viewmodel.ConModelList;
import com.syroto.hometracker.light.gen.view.viewmodel.RealEstateModel;

import java.io.File;
import java.text.NumberFormat;
import java.util.List;

/**
 * Card list of ConModel2 items. The activity must implement both ItemSelectionListener and
 * ConModelList, otherwise onAttach throws; the file cache is set only when the application
 * implements FileLocator.
 */
public class RealEstateListFragment extends CardListFragment implements View.OnClickListener {
  private static String fragmentTag = "RealEstateListFragment";

  // View model
  private ConModelList viewModel;

  // Callback activity (handler)
  private ItemSelectionListener itemSelectedListener;

  // UI Data
  private FileLocator fileCache;

  // Views
  private AutoExpandListView listView;
  private TextView noDataView;

  private ConModelList getViewModel() {
    return viewModel;
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    // Let the related base-class do its job
    super.onCreateView(inflater, container, savedInstanceState);
    // Initialize views
    View v = inflater.inflate(R.layout.fragment_real_estate_list, container, false);
    // setRefreshOnResume(true) is called before the list view is looked up.
    setRefreshOnResume(true);

    // Get reference to list view
    this.listView = (AutoExpandListView) v.findViewById(R.id.real_estate_list);

    this.noDataView = (TextView) v.findViewById(R.id.tv_real_estate_no_data_available);
    this.noDataView.setOnClickListener(this);

    View buttonView = v.findViewById(R.id.v_empty_area);

    this.listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
      @Override
      public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (itemSelectedListener != null) {
          // Passes the adapter row id, not the position, and a null second argument.
          itemSelectedListener.onItemSelected(id, null);
        }
      }
    });

    return v;
  }

  @Override
  public void onAttach(Context context) {
    super.onAttach(context);
    // Check OnListItemSelectedListener and set local variables
    if (!(context instanceof ItemSelectionListener)) {
      throw new IllegalArgumentException("Context not implementing OnListItemSelectedListener");
    } else {
      this.itemSelectedListener = (ItemSelectionListener) context;
    }

    // Check the view model type and set local variables
    if (!(context instanceof ConModelList)) {
      throw new IllegalArgumentException("Context not implementing RealEstateViewModelHandlerList");
    } else {
      this.viewModel = (ConModelList) context;
    }

    // Check the File Cache exposed by the running app and set local variables
    if (context.getApplicationContext() instanceof FileLocator) {
      this.fileCache = (FileLocator) context.getApplicationContext();
    }
  }

  @Override
  public void onRefresh() {
  }

  @Override
  public void onLoadData() {
    List<ConModel2> dataList;
    RealEstateListAdapter adapter;

    dataList = getViewModel().getRealEstateItems();

    // An empty list shows the no-data text instead of the list; a null list throws here.
    if (dataList.size() > 0) {
      adapter = new RealEstateListAdapter(getActivity(), dataList);
      listView.setAdapter(adapter);
      noDataView.setVisibility(View.GONE);
      listView.setVisibility(View.VISIBLE);
    } else {
      noDataView.setVisibility(View.VISIBLE);
      listView.setVisibility(View.GONE);
    }
  }

  @Override
  public void onClick(View v) {
    if (v.getId() == R.id.tv_real_estate_no_data_available) {

    }
  }

  public class RealEstateListAdapter extends CardAdapter<ConModel2> {

    public RealEstateListAdapter(Context context, List<ConModel2> details) {
      super(context, details, R.layout.fragment_real_estate_list_item, R.id.ll_row);
    }

    @Override
    public void onBindItemView(int position, View v) {
      // A null item falls into the else branches below, so the row is cleared rather than left
      // showing another row's recycled content.
      final RealEstateModel item = (RealEstateModel) getItem(position);
      TextView text01 = null;
      ImageView mediaView =null;
      TextView text02 = null;

      text01 = (TextView) v.findViewById(R.id.tv_001);
      if ((item != null) && (item.getMainTitle() != null)) {
        text01.setText(item.getMainTitle());
      } else {
        text01.setText("");
      }

      mediaView = (ImageView) v.findViewById(R.id.iv_001);
      if ((item != null) && (item.getMainPhoto() != null)) {
        String fileName = item.getMainPhoto();
        File file = null;
        Uri imageUri = null;
        int rotationAngle = 0;

        // The stored rotation is used as the image rotation angle in degrees, 0 when absent.
        rotationAngle = item.getMainPhotoRotation() != null ? item.getMainPhotoRotation() : 0;
        // The reload icon is set first so a recycled row never shows the previous row's image
        // while loading, or when no file is found; a request still pending for that image is
        // cancelled.
        Picasso.with(getContext()).cancelRequest(mediaView);
        mediaView.setImageResource(R.drawable.ic_action_reload);

        // The fileCache is dereferenced without a null check, so an item with a photo requires the
        // application to implement FileLocator.
        file = fileCache.getFile("images-screen-normal", fileName);
        if (file != null) {
          // The authority string must match the FileProvider declared for the app, or
          // getUriForFile throws.
          imageUri = FileProvider.getUriForFile(getContext(), "com.syroto.hometracker.light.gen.provider", file);
          Picasso
            .with(getContext())
            .load(imageUri)
            .placeholder(R.drawable.progress_animation)
            .error(R.drawable.ic_action_halt)
            .resize(100, 100)
            .centerCrop()
            .rotate(rotationAngle)
            .into(mediaView);
        }
      } else {
        Picasso.with(getContext()).load(R.drawable.ic_action_picture).into(mediaView);
      }

      text02 = (TextView) v.findViewById(R.id.tv_002);
      if ((item != null) && (item.getNetCost() != null)) {
        // The net cost is formatted as currency in the default locale; for example 1234.5 is
        // shown as $1,234.50 in a US locale.
        text02.setText(NumberFormat.getCurrencyInstance().format(item.getNetCost()));
      } else {
        text02.setText("");
      }
    }

  }

}
