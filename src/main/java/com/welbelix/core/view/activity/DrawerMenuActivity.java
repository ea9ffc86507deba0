/*
 * Base activity that builds a shared shell from R.layout.activity_main and inflates each
 * subclass's own layout into a stub inside it. It gets its drawer, navigation view, menu, item
 * listener and data operations from the Application object, each one only when the Application
 * implements the matching interface. Drawer item taps arrive in onNavigationItemSelected: two data
 * items open confirmation dialogs that call the Application's ConnectionControl, and every other
 * item goes to the Application's listener. Back presses, and taps on the floating action button,
 * close an open drawer before falling back to the default back behaviour.
 */
package com.welbelix.core.view.activity;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.support.design.widget.NavigationView;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewStub;

import com.welbelix.core.R;
import com.welbelix.core.navigation.DrawerHost;
import com.welbelix.core.storage.ConnectionControl;

public abstract class DrawerMenuActivity extends AppCompatActivity implements NavigationView.OnNavigationItemSelectedListener {
    /**
     * Set in onCreate only when the Application implements the listener interface; while it stays
     * null, plain menu items are reported as not handled.
     */
    private NavigationView.OnNavigationItemSelectedListener appNavigationListener;
    /**
     * drawerProvider and drawerLayout are both filled in onCreate only when the Application is a
     * DrawerHost, which is why every use of drawerLayout checks for null.
     */
    private DrawerHost drawerProvider;
    /**
     * The Application's data operations, used by the two confirmation dialogs; assigned in
     * onCreate only when the Application implements ConnectionControl.
     */
    private ConnectionControl dataManager;
    private DrawerLayout drawerLayout;
    protected String logTag = "SwiDrawerMenuActivity";
    /**
     * Looked up by R.id.fab in onCreate and wired to act like the back key; subclasses can reach
     * it once super.onCreate has returned.
     */
    protected FloatingActionButton fab = null;

    /**
     * Asks for confirmation before wiping data: the negative button has no listener and just
     * closes the dialog, while the positive button calls removeAllData on the Application's
     * ConnectionControl.
     */
    private void showRemoveAllDataDialog() {
        final AlertDialog.Builder builder;
        builder = new AlertDialog.Builder(this);
        builder.setTitle(R.string.confirm_delete_title).setIcon(R.drawable.ic_action_trash).setMessage(R.string.confirm_remove_all_data_message);
        builder.setNegativeButton(R.string.confirm_delete_no, null);
        builder.setPositiveButton(R.string.confirm_delete_yes, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                // This listener is attached to the positive button only, so the switch matches
                // just BUTTON_POSITIVE; the dismiss after it runs in either case.
                switch (which) {
                    case DialogInterface.BUTTON_POSITIVE:
                        dataManager.removeAllData();
                        break;
                }
                dialog.dismiss();
            }
        });
        AlertDialog dialog = builder.create();
        dialog.show();
    }

    /**
     * Same confirmation flow as the remove dialog, but a confirmed tap calls restoreDefaultData
     * instead; it reuses the delete title, trash icon and yes/no labels.
     */
    private void showRestoreDefaultDataDialog() {
        final AlertDialog.Builder builder;
        builder = new AlertDialog.Builder(this);
        builder.setTitle(R.string.confirm_delete_title).setIcon(R.drawable.ic_action_trash).setMessage(R.string.confirm_restore_all_default_data_message);
        builder.setNegativeButton(R.string.confirm_delete_no, null);
        builder.setPositiveButton(R.string.confirm_delete_yes, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                switch (which) {
                    case DialogInterface.BUTTON_POSITIVE:
                        dataManager.restoreDefaultData();
                        break;
                }
                dialog.dismiss();
            }
        });
        AlertDialog dialog = builder.create();
        dialog.show();
    }

    /**
     * Null when the Application is not a DrawerHost, so callers must check before use.
     */
    protected DrawerLayout getDrawerLayout() {
        return drawerLayout;
    }

    /**
     * One listener serves both buttons; only the positive one ends the activity, and it goes
     * through finishActivity so that a subclass override of that method also applies here.
     */
    protected void showExitDialog() {
        final AlertDialog.Builder builder;
        builder = new AlertDialog.Builder(this);
        builder.setTitle(R.string.application_confirm_exit_title);
        builder.setMessage(R.string.application_confirm_exit_message);
        final DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                switch (which) {
                    case DialogInterface.BUTTON_POSITIVE:
                        finishActivity();
                        dialog.dismiss();
                        break;
                    case DialogInterface.BUTTON_NEGATIVE:
                        dialog.dismiss();
                        break;
                    default:
                        dialog.dismiss();
                        break;
                }
            }
        };
        builder.setNegativeButton(R.string.application_confirm_exit_no, listener);
        builder.setPositiveButton(R.string.application_confirm_exit_yes, listener);
        builder.create().show();
    }

    public void finishActivity() {
        // Allow any extending class to override
        finish();
    }

    /**
     * Returns true for the two data items, otherwise the Application listener's own answer, or
     * false when there is no listener; in every branch the drawer is then closed if there is one.
     */
    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        boolean isSpecialMenu = false;

        if (item.getItemId() == R.id.remove_all_data_menu_item_id) {
            showRemoveAllDataDialog();
            isSpecialMenu = true;
        } else if (item.getItemId() == R.id.restore_default_data_menu_item_id) {
            showRestoreDefaultDataDialog();

            isSpecialMenu = true;
        } else {
            // not a drawer "special" menu, it is assumed it's a end
            // point menu, pass it on to the application's listener
            if(appNavigationListener != null) {
                isSpecialMenu = appNavigationListener.onNavigationItemSelected(item);
            }
        }

        // drawerLayout stays null when the Application is not a DrawerHost.
        if (drawerLayout != null) {
            drawerLayout.closeDrawer(GravityCompat.START);
        }
        return isSpecialMenu;
    }

    /**
     * Layout resource that onCreate places into the R.id.layout_stub stub of the shared
     * activity_main layout.
     */
    protected abstract int getLayoutResource();

    /**
     * With the drawer open, back only closes it; a second back press then reaches the default
     * handling, which finishes the activity.
     */
    @Override
    public void onBackPressed() {
        if (drawerLayout != null && drawerLayout.isDrawerOpen(GravityCompat.START)) {
            drawerLayout.closeDrawer(GravityCompat.START);
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The shell layout must be set before any findViewById call below, since the stub, toolbar
        // and fab are all looked up in the hierarchy it creates.
        setContentView(R.layout.activity_main);

        // Inflate content
        ViewStub stub = (ViewStub) findViewById(R.id.layout_stub);
        // Without a stub in the shell, the subclass layout is not inflated at all.
        if (stub != null) {
            stub.setLayoutResource(getLayoutResource());
            stub.inflate();
        }
        Toolbar toolbar = (Toolbar) findViewById(R.id.tb_toolbar);
        if (toolbar != null) {
            setSupportActionBar(toolbar);
            toolbar.setClickable(true);
        }

        // Setup Navigation view
        if (this.getApplication() instanceof NavigationView.OnNavigationItemSelectedListener) {
            appNavigationListener = (NavigationView.OnNavigationItemSelectedListener) this.getApplication();
        }

        NavigationView navigationView = null;
        if (this.getApplication() instanceof DrawerHost) {
            drawerProvider = (DrawerHost) this.getApplication();
            // The DrawerHost supplies the drawer and navigation view for this activity; the checks
            // below tolerate a null for either.
            drawerLayout = drawerProvider.getDrawerLayout(this);
            navigationView = drawerProvider.getNavigationView(this);
        }

        // Setup data management, implementing minimum interface
        if (this.getApplication() instanceof ConnectionControl) {
            dataManager = (ConnectionControl) this.getApplication();
        }

        // Setup navigation drawer
        if (drawerLayout != null && toolbar != null) {
            // The toggle puts the drawer icon on the toolbar and opens or closes the drawer, and
            // syncState makes the icon match the drawer's current state; it needs both a drawer
            // and a toolbar.
            ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(
                    this, drawerLayout, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
            drawerLayout.addDrawerListener(toggle);
            toggle.syncState();
        }
        if (navigationView != null && drawerProvider != null) {
            // The listener is set before the DrawerHost's menu is inflated, so every item of that
            // menu routes to onNavigationItemSelected.
            navigationView.setNavigationItemSelectedListener(this);
            navigationView.inflateMenu(drawerProvider.getMenuId());
        }

        fab = (FloatingActionButton) findViewById(R.id.fab);
        // The button behaves as back: it closes an open drawer first, exactly as onBackPressed
        // does.
        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                DrawerMenuActivity.this.onBackPressed();
            }
        });
    }
}
