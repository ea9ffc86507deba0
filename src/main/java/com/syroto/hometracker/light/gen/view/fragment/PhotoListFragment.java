/*
 * Shows the host's photo models as a staggered grid of square thumbnails, or a no-data label when
 * the list is empty. onAttach requires the host to be an item-selection listener and a
 * PhotoSource, and also takes its PhotoNavigator and the application's FileLocator when they are
 * available. onLoadData builds the adapter and then resizes thumbnails once the grid has been laid
 * out. Each bound cell loads its image file through a FileProvider URI with Picasso, resized to
 * the current thumbnail size and rotated by the model's rotation. Tapping a cell passes the photo
 * id and the navigator to the listener.
 */
package com.syroto.hometracker.light.gen.view.fragment;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.content.FileProvider;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.TextView;

import com.welbelix.core.storage.FileLocator;
import com.welbelix.core.view.fragment.CardListFragment;
import com.welbelix.core.view.widget.GridMarginDecoration;
import com.squareup.picasso.Picasso;
import com.syroto.hometracker.light.gen.R;
import com.syroto.hometracker.light.gen.view.navigation.PhotoNavigator;
import com.syroto.hometracker.light.gen.view.navigation.PhotoNavigatorHost;
import com.syroto.hometracker.light.gen.view.viewmodel.PhotoModel;
import com.syroto.hometracker.light.gen.view.viewmodel.PhotoSource;

import java.io.File;
import java.util.List;

public class PhotoListFragment extends CardListFragment implements View.OnClickListener {
  private static String TAG = "PhotoListFragment";

  private PhotoSource viewModel;
  private RecyclerView recyclerView;
  private PhotoNavigator photoNavigator;
  private TextView emptyView;
  private FileLocator application;
  private ItemSelectionListener listener;
  /**
   * Edge length in pixels for Picasso's resize; 100 is used only until the first layout pass
   * recomputes it from the grid width.
   */
  private int thumbnailSize = 100;
  private int columnCount = 4;
  private int spacing = 3;

  /**
   * Adds a click handler only when a listener was attached; the id is captured separately for each
   * bound cell.
   */
  private void bindClickListener(ImageView imageView, final Long id) {
    if (this.listener != null) {
      imageView.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View view) {
          PhotoListFragment.this.listener.onItemSelected(id, PhotoListFragment.this.photoNavigator);
        }
      });
    }
  }

  private void updateThumbnailSize() {
    // The list width is only known once it has been laid out
    recyclerView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
      @Override
      public void onGlobalLayout() {
        // Integer arithmetic: for a width of 1080 pixels with 4 columns and spacing 3, 1080 / 4 =
        // 270, minus 4 * 3 = 12, gives 258-pixel thumbnails.
        thumbnailSize = (recyclerView.getWidth() / columnCount) - (columnCount * spacing);

        // The listener removes itself after the first layout, so the size is computed once per
        // call. The adapter then rebinds every cell at the new size.
        recyclerView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
        recyclerView.getAdapter().notifyDataSetChanged();
      }
    });
  }

  private PhotoSource getViewModel() {
    return viewModel;
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    super.onCreateView(inflater, container, savedInstanceState);
    View view = inflater.inflate(
        R.layout.fragment_photo_list,
        container,
        false
    );

    setRefreshOnResume(true);

    recyclerView = ((RecyclerView) view.findViewById(R.id.photo_list));
    // The column count and spacing drive the grid, the margin decoration and the thumbnail
    // formula, so a change to either affects all three.
    recyclerView.setLayoutManager(new StaggeredGridLayoutManager(columnCount, StaggeredGridLayoutManager.VERTICAL));
    recyclerView.addItemDecoration(new GridMarginDecoration(columnCount, spacing, false));

    emptyView = (TextView) view.findViewById(R.id.tv_photo_no_data_available);
    emptyView.setOnClickListener(this);

    return view;
  }

  /**
   * Throws IllegalArgumentException when the context is not an ItemSelectionListener or not a
   * PhotoSource. The navigator and application stay null when the context does not provide them.
   */
  @Override
  public void onAttach(Context context) {
    super.onAttach(context);

    if (context instanceof ItemSelectionListener) {
      listener = (ItemSelectionListener) context;
    } else {
      throw new IllegalArgumentException("Context not implementing OnListItemSelectedListener");
    }

    if (context instanceof PhotoNavigatorHost) {
      photoNavigator = ((PhotoNavigatorHost) context).getPhotoNavigator();
    }

    if (context instanceof PhotoSource) {
      viewModel = (PhotoSource) context;
    } else {
      throw new IllegalArgumentException("Context not implementing PhotoViewModelHandlerList");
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
   * updateThumbnailSize runs after setAdapter because its layout callback notifies whatever
   * adapter the grid holds at that moment.
   */
  @Override
  public void onLoadData() {
    List<PhotoModel> models = getViewModel().getPhotoModels();

    if (models.size() > 0) {
      PhotoListFragment.PhotoListAdapter adapter =
          new PhotoListFragment.PhotoListAdapter(
              getActivity(),
              models);

      recyclerView.setAdapter(adapter);

      emptyView.setVisibility(View.GONE);
      recyclerView.setVisibility(View.VISIBLE);

      updateThumbnailSize();
    } else {
      emptyView.setVisibility(View.VISIBLE);
      recyclerView.setVisibility(View.GONE);
    }
  }

  @Override
  public void onClick(View view) {
    if (view.getId() == R.id.tv_photo_no_data_available) {
      // Nothing to do
    }
  }

  /**
   * Holds the list it was given; the RecyclerView hooks forward to bindViewHolder and
   * createViewHolder, which do the work.
   */
  public class PhotoListAdapter extends RecyclerView.Adapter<PhotoListFragment.PhotoViewHolder> {
    List<PhotoModel> items;
    Context context;

    public PhotoListAdapter(Context context, List<PhotoModel> items) {
      this.items = items;
      this.context = context;
    }

    @Override
    public int getItemCount() {
      return items.size();
    }

    @Override
    public void onBindViewHolder(PhotoListFragment.PhotoViewHolder holder, int position) {
      bindViewHolder(holder, position);
    }

    @Override
    public PhotoListFragment.PhotoViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
      return createViewHolder(parent, viewType);
    }

    /**
     * A model without a photo path shows the generic picture icon. A model with a path shows the
     * reload icon and then its thumbnail when the file exists.
     */
    public void bindViewHolder(PhotoListFragment.PhotoViewHolder holder, int index) {
      ImageView imageView = holder.imageView;
      PhotoModel model = this.items.get(index);

      if (holder != null && model.getPhoto() != null) {
        String filename = model.getPhoto();
        // Rotation defaults to 0 degrees when the model has none.
        int rotation = 0;

        if (model.getPhoto() != null && model.getPhotoRotation() != null) {
          rotation = model.getPhotoRotation();
        }

        // A reload icon shows until Picasso replaces it; it remains when the file does not exist,
        // and a request still pending for a photo this view showed before is cancelled.
        Picasso.with(context).cancelRequest(imageView);
        imageView.setImageResource(
            R.drawable.ic_action_reload
        );

        // The file is looked up in the images-screen-normal store of the application's
        // FileLocator, which onAttach set from the application context.
        File file = application.getFile("images-screen-normal", filename);

        if (file != null && file.exists()) {
          // getUriForFile needs this authority to match a FileProvider declared for the app;
          // otherwise it throws IllegalArgumentException.
          Uri uri = FileProvider.getUriForFile(PhotoListFragment.this.getContext(), "com.syroto.hometracker.light.gen.provider", file);

          // Picasso shows the progress animation while loading and the halt icon on failure;
          // centerCrop fills the square after the resize.
          Picasso
              .with(context)
              .load(uri)
              .placeholder(R.drawable.progress_animation)
              .error(R.drawable.ic_action_halt)
              .resize(thumbnailSize, thumbnailSize)
              .centerCrop()
              .rotate(rotation)
              .into(imageView);
        }

        bindClickListener(imageView, model.getId());
      } else {
        // A photo without a file selects nothing, whichever photo this view showed before.
        imageView.setOnClickListener(null);
        // Loading the icon through Picasso as well keeps all image updates of this view going
        // through the same library.
        Picasso
            .with(context)
            .load(R.drawable.ic_action_picture)
            .into(imageView);
      }
    }

    /**
     * Each cell's ImageView is looked up once here and kept on the holder for later binding.
     */
    public PhotoListFragment.PhotoViewHolder createViewHolder(ViewGroup parent, int viewType) {
      View view = LayoutInflater.
          from(context).
          inflate(R.layout.fragment_photo_list_item, null);
      PhotoListFragment.PhotoViewHolder holder = new PhotoListFragment.PhotoViewHolder(view);
      holder.imageView = (ImageView) view.findViewById(R.id.my_image);

      return holder;
    }
  }

  public class PhotoViewHolder extends RecyclerView.ViewHolder {
    ImageView imageView;

    public PhotoViewHolder(View v) {
      super(v);
    }
  }
}
