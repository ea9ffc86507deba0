/*
 * Application-wide hub that turns drawer menu selections into activity launches and delegates
 * producer, guard and file lookups to helper objects. The producer store and guard registry are
 * created on first use. The file locator is created in onCreate, so file lookups need onCreate to
 * have run. Going home always passes through getStartIntent, which shows the terms screen until
 * acceptance is stored in shared preferences. Data removal and restore chain the subclass's delete
 * and load methods, and reach home only when each step returns true.
 */
package com.welbelix.core.navigation;

import android.content.Context;
import android.content.Intent;
import android.support.design.widget.NavigationView;
import android.support.multidex.MultiDexApplication;
import android.view.MenuItem;

import com.welbelix.core.R;
import com.welbelix.core.storage.ConnectionControl;
import com.welbelix.core.storage.FileLocator;
import com.welbelix.core.storage.MapCacheStore;
import com.welbelix.core.storage.StorageLocator;
import com.welbelix.core.tasks.Guard;
import com.welbelix.core.tasks.GuardRegistry;
import com.welbelix.core.tasks.Producer;
import com.welbelix.core.tasks.ProducerStore;
import com.welbelix.core.tasks.Registry;
import com.welbelix.core.view.activity.DatabaseActivity;
import com.welbelix.core.view.activity.InformationActivity;
import com.welbelix.core.view.activity.TermsAndConditionsActivity;

import java.io.File;

/**
 * Navigation base that joins drawer menu handling, producer and guard storage, data removal and
 * restore, and file lookup.
 */
public abstract class NavigationApplication extends MultiDexApplication implements
        NavigationView.OnNavigationItemSelectedListener,
        ProducerStore,
        Registry,
        StartIntentSource,
        DrawerHost,
        ActivityResultHandler,
        ResultListener,
        ConnectionControl,
        FileLocator,
        ActivityHost {

    /**
     * Stored by setHost and handed back by getHost.
     */
    private com.welbelix.core.view.activity.BaseNavigationActivity host = null;
    private ProducerStore producerStore = null;
    private Registry guardRegistry = null;
    private FileLocator services;

    /**
     * NEW_TASK is required because the activity is started from the Application context rather
     * than an Activity; CLEAR_TOP drops any activities above an existing instance of the target.
     */
    private void startHome() {
        Intent i = getStartIntent();
        i.addFlags( Intent.FLAG_ACTIVITY_CLEAR_TOP );
        i.addFlags( Intent.FLAG_ACTIVITY_NEW_TASK );
        startActivity( i );
    }

    /**
     * Opens the database screen with the database name and the restore tab key as extras;
     * openBackupDatabase below differs only in its tab key.
     */
    private void openRestoreDatabase() {
        Intent i = new Intent( this, DatabaseActivity.class );
        i.putExtra( "database_name", getDatabaseName() );
        i.putExtra( "activated_tab", "restore" );
        i.addFlags( Intent.FLAG_ACTIVITY_CLEAR_TOP );
        i.addFlags( Intent.FLAG_ACTIVITY_NEW_TASK );
        startActivity( i );
    }

    private void openBackupDatabase() {
        Intent i = new Intent( this, DatabaseActivity.class );
        i.putExtra( "database_name", getDatabaseName() );
        i.putExtra( "activated_tab", "backup" );
        i.addFlags( Intent.FLAG_ACTIVITY_CLEAR_TOP );
        i.addFlags( Intent.FLAG_ACTIVITY_NEW_TASK );
        startActivity( i );
    }

    /**
     * Creates a MapCacheStore on the first call and returns that same instance afterwards.
     */
    private ProducerStore getProducerStore() {
        if ( this.producerStore == null ) {
            this.producerStore = new MapCacheStore();
        }
        return this.producerStore;
    }

    /**
     * Same lazy creation, using a GuardRegistry.
     */
    private Registry getGuardRegistry() {
        if ( this.guardRegistry == null ) {
            this.guardRegistry = new GuardRegistry();
        }
        return this.guardRegistry;
    }

    @Override
    public Producer getProducer( String key ) {
        return getProducerStore().getProducer( key );
    }

    @Override
    public String getFilePath(String directory, String name) {
        return this.services.getFilePath(directory, name);
    }

    @Override
    public void putProducer( String key, Producer value ) {
        getProducerStore().putProducer( key, value );
    }

    @Override
    public void put( String key, Guard value ) {
        getGuardRegistry().put( key, value );
    }

    /**
     * Reports every result as handled without reading it.
     */
    @Override
    public boolean handleActivityResult( int requestCode, int resultCode, Intent data ) {
        return true;
    }

    /**
     * Returns true for the listed menu ids and false for any other, which NavigationView takes as
     * the item not being selected. The four information items open one screen, each with its own
     * activated_tab value; home, restore and backup go through the private helpers above.
     */
    @Override
    public boolean onNavigationItemSelected( MenuItem menuItem ) {
        boolean result = true;
        int id = menuItem.getItemId();

        if ( id == R.id.about_us_menu_item_id ) {
            Intent intent = new Intent( this, InformationActivity.class );
            intent.putExtra( "activated_tab", "about_us" );
            intent.addFlags( Intent.FLAG_ACTIVITY_CLEAR_TOP );
            intent.addFlags( Intent.FLAG_ACTIVITY_NEW_TASK );
            startActivity( intent );
        } else if ( id == R.id.terms_and_conditions_menu_item_id ) {
            Intent intent = new Intent( this, InformationActivity.class );
            intent.putExtra( "activated_tab", "terms_and_conditions" );
            intent.addFlags( Intent.FLAG_ACTIVITY_CLEAR_TOP );
            intent.addFlags( Intent.FLAG_ACTIVITY_NEW_TASK );
            startActivity( intent );
        } else if ( id == R.id.licences_menu_item_id ) {
            Intent intent = new Intent( this, InformationActivity.class );
            intent.putExtra( "activated_tab", "licences" );
            intent.addFlags( Intent.FLAG_ACTIVITY_CLEAR_TOP );
            intent.addFlags( Intent.FLAG_ACTIVITY_NEW_TASK );
            startActivity( intent );
        }
        else if ( id == R.id.consultants_menu_item_id ) {
            Intent intent = new Intent( this, InformationActivity.class );
            intent.putExtra( "activated_tab", "consultants" );
            intent.addFlags( Intent.FLAG_ACTIVITY_CLEAR_TOP );
            intent.addFlags( Intent.FLAG_ACTIVITY_NEW_TASK );
            startActivity( intent );
        } else if ( id == R.id.home_menu_item_id ) {
            startHome();
        } else if ( id == R.id.restore_data_from_archive_menu_item_id ) {
            openRestoreDatabase();
        } else if ( id == R.id.backup_data_to_archive_menu_item_id ) {
            openBackupDatabase();
        } else {
            result = false;
        }
        return result;
    }

    @Override
    public Guard get( String key ) {
        return getGuardRegistry().get( key );
    }

    public void setHost(com.welbelix.core.view.activity.BaseNavigationActivity host) {
        this.host = host;
    }

    /**
     * Ignores the result flag: data is reloaded and home is opened whether or not the restore
     * succeeded.
     */
    @Override
    public void onRestoreResult(boolean result) {
        reloadData();
        startHome();
    }

    /**
     * Subclass hooks: the database name passed to the database screen, the reload after a restore,
     * the intent home opens once terms are accepted, and the delete and default-load steps.
     */
    public abstract String getDatabaseName();
    public abstract void reloadData();
    public abstract Intent createHomeIntent();
    public abstract boolean deleteAllData();
    public abstract boolean loadDefaultData();

    /**
     * An Application shows no options menu, so no item is handled here.
     */
    public boolean onOptionsItemSelected(MenuItem item) {
        return false;
    }

    /**
     * removeAllData() deletes all data through deleteAllData, and restoreDefaultData() then loads
     * the defaults through loadDefaultData.
     */
    @Override
    public boolean tryDeleteAllData() {
        return deleteAllData();
    }

    @Override
    public boolean tryLoadDefaultData() {
        return loadDefaultData();
    }

    @Override
    public void removeAllData() {
        // Home opens only once the data is deleted; otherwise onDataNotDeleted is called.
        if (tryDeleteAllData()) {
            startHome();
        }
        else {
            onDataNotDeleted();
        }
    }

    /**
     * A failed delete stops here before any default load is tried.
     */
    @Override
    public void restoreDefaultData() {
        if (tryDeleteAllData()) {
            // Defaults not loaded call onDefaultDataNotLoaded; data not deleted calls onDataNotDeleted.
            if (tryLoadDefaultData()) {
                startHome();
            }
            else {
                onDefaultDataNotLoaded();
            }
        }
        else {
            onDataNotDeleted();
        }
    }

    /**
     * Both failure hooks are empty here, so a failed delete or load ends silently unless a
     * subclass overrides them.
     */
    public void onDataNotDeleted() {
    }

    public void onDefaultDataNotLoaded() {
    }

    public com.welbelix.core.view.activity.BaseNavigationActivity getHost() {
        return this.host;
    }

    /**
     * Builds the StorageLocator that the three file lookup methods delegate to.
     */
    @Override
    public void onCreate() {
        super.onCreate();
        this.services = new StorageLocator(this);
    }

    @Override
    public void onBackupResult(boolean successful) {
        // Nothing to do here
    }

    /**
     * The acceptance flag is read from the private terms_and_conditions preferences with a default
     * of false, so the terms screen opens until something stores true. NO_HISTORY keeps that
     * screen out of the back stack once it is left; this method adds no flags to the home intent.
     */
    @Override
    public Intent getStartIntent() {
        boolean termsAndConditionsAccepted = this.getApplicationContext()
                .getSharedPreferences("terms_and_conditions", Context.MODE_PRIVATE)
                .getBoolean("terms_and_conditions_accepted", false);

        Intent result;
        if (termsAndConditionsAccepted) {
            result = createHomeIntent();
        }
        else {
            result = new Intent(this, TermsAndConditionsActivity.class);
            result.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
        }
        return result;
    }

    @Override
    public File getFile(String storageDirectory, String name) {
        return this.services.getFile(storageDirectory, name);
    }

    @Override
    public String getDirectory(String directory) {
        return this.services.getDirectory(directory);
    }
}
