/*
 * Abstract application base that connects the navigation framework to this app, supplying the
 * drawer and navigation view ids, the menu, the database name, the home intent and a Google API
 * client for LocationServices. Its core is a lazily built tree of view models. A
 * RealEstateViewModel is the root, with room (holding photo), pro and con models as children, and
 * each model is given its own DAO or table as its data source. Each getter builds its model on
 * first call, links parent and children, and makes a child load its parent's first record while
 * the parent has no id. reloadData drops the cache so the next getter rebuilds the tree. A
 * pending-refresh flag is raised by a BundleEvent and flushed by a matching DataEvent or by a
 * RealEstateActivity host arriving.
 */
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
    /**
     * Built in onCreate through buildGoogleApiClient and returned by getClient; null until then.
     */
    GoogleApiClient googleApiClient;
    private ProViewModel proModel;
    private ConViewModel conModel;
    private PhotoViewModel photoModel;
    private RoomViewModel roomModel;
    private RealEstateViewModel realEstateModel;
    private boolean busy = false;
    /**
     * Set when a BundleEvent arrives while RealEstateActivity is the host, and cleared only after
     * the host's back stack callback has run.
     */
    private boolean pendingRefresh = false;

    private boolean databaseExists() {
        // getDatabaseName returns the same literal, so the two must be changed together.
        File databaseFile = getDatabasePath("home_tracker.db");
        return databaseFile.exists();
    }

    private void createDatabase() {
        DatabaseHelper sqlLite = new DatabaseHelper(this);
        // Opens the helper's database once and closes it straight away; no handle is kept.
        sqlLite.getReadableDatabase();
        sqlLite.close();
    }

    private void refreshIfPending() {
        // With no host the flag stays set, so the refresh waits for setHost or the next matching
        // DataEvent.
        if (pendingRefresh && getHost() != null) {
            getHost().onBackStackChanged();
            pendingRefresh = false;
        }
    }

    @Override
    public DrawerLayout getDrawerLayout(Activity activity) {
        return activity.findViewById(R.id.drawer_layout);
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
        // Only failures are reported; suspension and a successful connection are ignored.
        Toast.makeText(this,
                "Failed to connect to Google Api...",
                Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onEvent(Object o) {
        // A BundleEvent is ignored unless RealEstateActivity is the current host.
        if (o instanceof BundleEvent && getHost() instanceof RealEstateActivity) {
            pendingRefresh = true;
        }
        if (o instanceof DataEvent) {
            DataEvent event = (DataEvent) o;
            // Only events that have bit value 8 set and come from the real-estate view model take
            // this path; other DataEvents are ignored here.
            if ((event.getFlags() & 8) == 8 &&
                    event.getSource() instanceof RealEstateViewModel) {
                getDetails().setBusy(true);
                getDetails().setContentFromInternet(ImageNames.findWebAddress(getDetails().getTextFromInternet()));
                getDetails().setBusy(false);
                // Example: a BundleEvent while RealEstateActivity is hosted sets the flag, and the
                // next such DataEvent calls onBackStackChanged once and clears it.
                refreshIfPending();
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
        // Switching to a RealEstateActivity host flushes a refresh that was queued while no host
        // was set.
        if (host instanceof RealEstateActivity) {
            refreshIfPending();
        }
    }

    @Override
    public int getMenuId() {
        return R.menu.menu_start_activities;
    }

    @Override
    public NavigationView getNavigationView(Activity activity) {
        return activity.findViewById(R.id.nav_view);
    }

    @Override
    public String getDatabaseName() {
        return "home_tracker.db";
    }

    public void setBusy(boolean busy) {
        // Each getter below builds its model when it is null, so this call can build the whole
        // model tree and trigger loadFirst on parents without an id.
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
        // Only the cached references are cleared; the next getter call builds a fresh tree with
        // new data sources.
        proModel = null;
        conModel = null;
        photoModel = null;
        roomModel = null;
        realEstateModel = null;
    }

    @Override
    public Intent createHomeIntent() {
        Intent homeIntent = new Intent(this, RealEstateActivity.class);
        // CLEAR_TOP brings an existing RealEstateActivity forward by clearing activities above it,
        // and NEW_TASK allows starting it from a context that is not an activity.
        homeIntent.putExtra("start_action", 0);
        homeIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        homeIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        return homeIntent;
    }

    @Override
    public boolean deleteAllData() {
        // setBusy(true) also builds any model that is not cached yet.
        setBusy(true);
        boolean result = true;
        // An allowed-actions mask of zero skips the delete check, so result stays true.
        if (getDetails() != null && getDetails().getAllowedActions() != 0) {
            result = getDetails().tryDeleteAll();
        }
        setBusy(false);
        return result;
    }

    @Override
    public ProViewModel getProModel() {
        if (proModel == null) {
            proModel = new ProViewModel();
            proModel.setApplication(this);
            proModel.addListener(this);
            // getDetails() must not call getProModel() before it assigns realEstateModel, or the two
            // getters recurse.
            proModel.setParent(getDetails());
        }
        // The data source is checked on every call, not only on first build, so a model left
        // without one gets a fresh DAO.
        if (proModel.getDataSource() == null) {
            proModel.setDataSource(new ProDao(this));
        }
        // Each call loads the parent's first record while the parent has no id; for example, with
        // getDetails().getId() null, calling getProModel() calls loadFirst on the real-estate
        // model.
        if (proModel.getParent() != null && proModel.getParent().getId() == null) {
            proModel.getParent().loadFirst();
        }
        return proModel;
    }

    @Override
    public ConViewModel getConModel() {
        if (conModel == null) {
            conModel = new ConViewModel();
            conModel.setApplication(this);
            conModel.addListener(this);
            conModel.setParent(getDetails());
        }
        if (conModel.getDataSource() == null) {
            conModel.setDataSource(new ConDao(this));
        }
        if (conModel.getParent() != null && conModel.getParent().getId() == null) {
            conModel.getParent().loadFirst();
        }
        return conModel;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // The client is built and asked to connect before the database check; the outcome arrives
        // later through onConnected or onConnectionFailed.
        buildGoogleApiClient();
        if (googleApiClient != null) {
            googleApiClient.connect();
        }
        // Default data is loaded only on a first run, when the database file does not exist yet;
        // the return value of loadDefaultData is not used.
        if (!databaseExists()) {
            createDatabase();
            loadDefaultData();
        }
    }

    @Override
    public void onTerminate() {
        // The base teardown runs before the client is disconnected.
        super.onTerminate();
        if (googleApiClient != null) {
            googleApiClient.disconnect();
        }
    }

    @Override
    public PhotoViewModel getPhotoModel() {
        if (photoModel == null) {
            photoModel = new PhotoViewModel();
            photoModel.setApplication(this);
            photoModel.addListener(this);
            // getRoom() calls getPhotoModel() during its own construction, so the photo model can
            // be built before roomModel is assigned and then get a null parent.
            photoModel.setParent(getRoom());
        }
        if (photoModel.getDataSource() == null) {
            photoModel.setDataSource(new PhotoDao(this));
        }
        if (photoModel.getParent() != null && photoModel.getParent().getId() == null) {
            photoModel.getParent().loadFirst();
        }
        return photoModel;
    }

    @Override
    public RoomViewModel getRoom() {
        if (roomModel == null) {
            // roomModel is assigned before getDetails and getPhotoModel are called below, so a
            // nested getRoom call returns this instance.
            roomModel = new RoomViewModel();
            roomModel.setApplication(this);
            roomModel.addListener(this);
            roomModel.setParent(getDetails());
            // This call is reached through getDetails(), before realEstateModel is assigned, so
            // getDetails() inside it builds a second RealEstateViewModel.
            roomModel.addChild(getPhotoModel());
        }
        if (roomModel.getDataSource() == null) {
            roomModel.setDataSource(new RoomTable(this));
        }
        if (roomModel.getParent() != null && roomModel.getParent().getId() == null) {
            roomModel.getParent().loadFirst();
        }
        return roomModel;
    }

    @Override
    public RealEstateViewModel getDetails() {
        if (realEstateModel == null) {
            // realEstateModel is assigned before its children are built, so getRoom, getProModel
            // and getConModel get this same instance back from their own getDetails calls.
            realEstateModel = new RealEstateViewModel();
            realEstateModel.setApplication(this);
            realEstateModel.addListener(this);
            // The root of the model tree: no parent, with room, pro and con models added as
            // children.
            realEstateModel.setParent(null);
            realEstateModel.addChild(getRoom());
            realEstateModel.addChild(getProModel());
            realEstateModel.addChild(getConModel());
        }
        // Unlike the child getters there is no loadFirst step here, since the root has no parent.
        if (realEstateModel.getDataSource() == null) {
            realEstateModel.setDataSource(new RealEstateTable(this));
        }
        return realEstateModel;
    }


    protected synchronized void buildGoogleApiClient() {
        // Create an instance of GoogleAPIClient.
        googleApiClient = new GoogleApiClient.Builder(this)
                .addConnectionCallbacks(this)
                .addOnConnectionFailedListener(this)
                .addApi(LocationServices.API)
                .build();
    }
}
