package com.syroto.hometracker.light.gen;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.NavigationView;
import android.support.v4.widget.DrawerLayout;
import android.view.MenuItem;
import android.widget.Toast;

import java.io.File;

import com.welbelix.core.navigation.NavigationApplication;
import com.welbelix.core.storage.ApiClientProvider;
import com.welbelix.core.storage.image.ImageNames;
import com.welbelix.core.view.activity.BaseNavigationActivity;
import com.welbelix.core.view.model.Observable;
import com.welbelix.core.view.event.BundleEvent;
import com.welbelix.core.view.event.DataEvent;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.LocationServices;
import com.syroto.hometracker.light.gen.database.ConDao;
import com.syroto.hometracker.light.gen.database.DatabaseHelper;
import com.syroto.hometracker.light.gen.database.PhotoDao;
import com.syroto.hometracker.light.gen.database.ProDao;
import com.syroto.hometracker.light.gen.database.RealEstateTable;
import com.syroto.hometracker.light.gen.database.RoomTable;
import com.syroto.hometracker.light.gen.view.activity.RealEstateActivity;
import com.syroto.hometracker.light.gen.view.viewmodel.ConDetailsHolder;
import com.syroto.hometracker.light.gen.view.viewmodel.ConHolder;
import com.syroto.hometracker.light.gen.view.viewmodel.ConViewModel;
import com.syroto.hometracker.light.gen.view.viewmodel.PhotoHolder;
import com.syroto.hometracker.light.gen.view.viewmodel.PhotoViewModel;
import com.syroto.hometracker.light.gen.view.viewmodel.ProHolder;
import com.syroto.hometracker.light.gen.view.viewmodel.ProViewModel;
import com.syroto.hometracker.light.gen.view.viewmodel.RealEstateViewModel;
import com.syroto.hometracker.light.gen.view.viewmodel.RoomViewModel;
import com.syroto.hometracker.light.gen.view.viewmodel.RoomViewModelHolder;

public abstract class NavigationBaseActivity extends NavigationApplication implements ApiClientProvider, Observable.Listener, GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener, ConHolder, PhotoHolder, ProHolder, ConDetailsHolder, RoomViewModelHolder {
    GoogleApiClient googleApiClient;
    private ProViewModel navigationFragment;
    private ConViewModel detailFragment;
    private PhotoViewModel summaryFragment;
    private RoomViewModel settingsFragment;
    private RealEstateViewModel mainFragment;
    private boolean busy = false;
    private boolean pendingRefresh = false;

    private boolean databaseExists() {
        // The database file is looked up under the same name that getDatabaseName returns.
        File detailbase = getDatabasePath("home_tracker.db");
        return detailbase.exists();
    }

    private void openBackupDatabase() {
        DatabaseHelper sqlLite = new DatabaseHelper(this);
        // Opening the database through the helper creates the file if it is absent.
        sqlLite.getReadableDatabase();
        sqlLite.close();
    }

    /**
     * A refresh is deferred until a host exists and then runs once, because the flag is cleared.
     */
    private void getProducerStore() {
        if (pendingRefresh && getHost() != null) {
            getHost().onBackStackChanged();
            pendingRefresh = false;
        }
    }

    @Override
    public DrawerLayout getDrawerLayout(Activity activity) {
        return (DrawerLayout) activity.findViewById(R.id.drawer_layout);
    }

    @Override
    public GoogleApiClient getClient() {
        return googleApiClient;
    }

    @Override
    public void onConnectionSuspended(int i) {

    }

    @Override
    public void onConnected(Bundle bundle) {

    }

    @Override
    public void onConnectionFailed(ConnectionResult connectionResult) {
        Toast.makeText(this,
                "Failed to connect to Google Api...",
                Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onEvent(Object o) {
        // A bundle event seen while RealEstateActivity is the host only marks a refresh, and a
        // later data event or setHost performs it.
        if (o instanceof BundleEvent && getHost() instanceof RealEstateActivity) {
            pendingRefresh = true;
        }
        if (o instanceof DataEvent) {
            DataEvent event = (DataEvent) o;
            if ((event.getFlags() & 8) == 8 &&
                    event.getSource() instanceof RealEstateViewModel) {
                getDetails().setBusy(true);
                getDetails().setContentFromInternet(ImageNames.fileNameFor(getDetails().getTextFromInternet()));
                getDetails().setBusy(false);
                getProducerStore();
            }
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        return super.onOptionsItemSelected(item);

    }

    @Override
    public void setHost(BaseNavigationActivity host) {
        super.setHost(host);
        if (host instanceof RealEstateActivity) {
            getProducerStore();
        }
    }

    @Override
    public int getMenuId() {
        return R.menu.menu_start_activities;
    }

    @Override
    public NavigationView getNavigationView(Activity activity) {
        return (NavigationView) activity.findViewById(R.id.nav_view);
    }

    @Override
    public String getDatabaseName() {
        return "home_tracker.db";
    }

    /**
     * Busy is set on every model, and each getter builds its model first if it does not exist yet.
     */
    public void setBusy(boolean busy) {
        this.busy = busy;
        if (getProModel() != null) {
            getProModel().setBusy(busy);
        }
        if (getConModel() != null) {
            getConModel().setBusy(busy);
        }
        if (getPhotoModel() != null) {
            getPhotoModel().setBusy(busy);
        }
        if (getRoom() != null) {
            getRoom().setBusy(busy);
        }
        if (getDetails() != null) {
            getDetails().setBusy(busy);
        }
    }

    @Override
    public void reloadData() {
        // Clearing the fields makes the next getter calls rebuild every model with fresh listeners
        // and data sources.
        navigationFragment = null;
        detailFragment = null;
        summaryFragment = null;
        settingsFragment = null;
        mainFragment = null;
    }

    @Override
    public Intent createHomeIntent() {
        Intent homeIntent = new Intent(this, RealEstateActivity.class);
        homeIntent.putExtra("start_action", 0);
        // CLEAR_TOP together with NEW_TASK lets a non-activity context start the home screen,
        // dropping activities above it.
        homeIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        homeIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        return homeIntent;
    }

    @Override
    public boolean canDelete() {
        setBusy(true);
        boolean result = true;
        // A threshold of zero skips the delete check, so result stays true.
        if (getDetails() != null && getDetails().getThreshold() != 0) {
            result = getDetails().tryDelete();
        }
        setBusy(false);
        return result;
    }

    @Override
    public ProViewModel getProModel() {
        if (navigationFragment == null) {
            navigationFragment = new ProViewModel();
            navigationFragment.setFilter(this);
            navigationFragment.addListener(this);
            // getDetails() must not call getProModel() before it assigns mainFragment, or the two
            // getters recurse.
            navigationFragment.setParent(getDetails());
        }
        if (navigationFragment.getDataSource() == null) {
            navigationFragment.setDataSource(new ProDao(this));
        }
        // A parent without an id loads its first record so that this child has something to attach
        // to.
        if (navigationFragment.getParent() != null && navigationFragment.getParent().getId() == null) {
            navigationFragment.getParent().loadFirst();
        }
        return navigationFragment;
    }

    @Override
    public ConViewModel getConModel() {
        if (detailFragment == null) {
            detailFragment = new ConViewModel();
            detailFragment.setFilter(this);
            detailFragment.addListener(this);
            detailFragment.setParent(getDetails());
        }
        if (detailFragment.getDataSource() == null) {
            detailFragment.setDataSource(new ConDao(this));
        }
        if (detailFragment.getParent() != null && detailFragment.getParent().getId() == null) {
            detailFragment.getParent().loadFirst();
        }
        return detailFragment;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // The API client is built before connecting, and onCreate connects it whenever it exists.
        openRestoreDatabase();
        if (googleApiClient != null) {
            googleApiClient.connect();
        }
        // Defaults are seeded only on first launch, before the database file exists.
        if (!databaseExists()) {
            openBackupDatabase();
            loadDefaultData();
        }
    }

    @Override
    public void onTerminate() {
        super.onTerminate();
        if (googleApiClient != null) {
            googleApiClient.disconnect();
        }
    }

    @Override
    public PhotoViewModel getPhotoModel() {
        if (summaryFragment == null) {
            summaryFragment = new PhotoViewModel();
            summaryFragment.setFilter(this);
            summaryFragment.addListener(this);
            // getRoom() calls getPhotoModel() during its own construction, so the photo model can
            // be built before settingsFragment is assigned and then get a null parent.
            summaryFragment.setParent(getRoom());
        }
        if (summaryFragment.getDataSource() == null) {
            summaryFragment.setDataSource(new PhotoDao(this));
        }
        if (summaryFragment.getParent() != null && summaryFragment.getParent().getId() == null) {
            summaryFragment.getParent().loadFirst();
        }
        return summaryFragment;
    }

    @Override
    public RoomViewModel getRoom() {
        if (settingsFragment == null) {
            settingsFragment = new RoomViewModel();
            settingsFragment.setFilter(this);
            settingsFragment.addListener(this);
            settingsFragment.setParent(getDetails());
            // This call is reached through getDetails(), before mainFragment is assigned, so
            // getDetails() inside it builds a second RealEstateViewModel.
            settingsFragment.addChild(getPhotoModel());
        }
        if (settingsFragment.getDataSource() == null) {
            settingsFragment.setDataSource(new RoomTable(this));
        }
        if (settingsFragment.getParent() != null && settingsFragment.getParent().getId() == null) {
            settingsFragment.getParent().loadFirst();
        }
        return settingsFragment;
    }

    @Override
    public RealEstateViewModel getDetails() {
        if (mainFragment == null) {
            // Children are added after the field is set; on the first call getRoom() builds its
            // own parent through getDetails() before this one is finished.
            mainFragment = new RealEstateViewModel();
            mainFragment.setFilter(this);
            mainFragment.addListener(this);
            mainFragment.setParent(null);
            mainFragment.addChild(getRoom());
            mainFragment.addChild(getProModel());
            mainFragment.addChild(getConModel());
        }
        if (mainFragment.getDataSource() == null) {
            mainFragment.setDataSource(new RealEstateTable(this));
        }
        return mainFragment;
    }


    /**
     * Synchronized so that concurrent callers cannot interleave building and assigning the client.
     */
    protected synchronized void openRestoreDatabase() {
        // Create an instance of GoogleAPIClient.
        googleApiClient = new GoogleApiClient.Builder(this)
                .addConnectionCallbacks((GoogleApiClient.ConnectionCallbacks) this)
                .addOnConnectionFailedListener((GoogleApiClient.OnConnectionFailedListener) this)
                .addApi(LocationServices.API)
                .build();
    }
}
