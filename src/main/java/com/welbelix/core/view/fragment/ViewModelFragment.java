/*
 * Attaches to a host activity that must be both Observable and Stateful, and subscribes to its
 * events between onStart and onStop. onEvent decodes flag bits from DataEvent, SelectionEvent and
 * ItemEvent into a reload, a refresh or both. loadData and refreshView call the subclass hooks,
 * reloading before refreshing. dataLoaded starts true when there is saved state and becomes true
 * after each load; with refreshOnResume it decides whether onResume reloads, and onResume always
 * refreshes afterwards.
 */
package com.welbelix.core.view.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.welbelix.core.navigation.Marker;
import com.welbelix.core.view.event.DataEvent;
import com.welbelix.core.view.event.ItemEvent;
import com.welbelix.core.view.event.SelectionEvent;
import com.welbelix.core.view.model.Observable;
import com.welbelix.core.view.model.Stateful;

/**
 * Base for fragments driven by a view model that the host activity exposes as Observable and
 * Stateful. Subclasses put loading in onLoadData and redrawing in onRefresh.
 */
public abstract class ViewModelFragment extends Fragment implements Observable.Listener
{

    private static String TAG = "SwiFragment";

    /**
     * Null when the application object is not a Marker; getAppComponent then returns null.
     */
    private Marker appComponent;
    // Use for model change notification
    private Observable viewModelObservable = null;
    /**
     * Set in onAttach, which throws for a host that is not Stateful, so it is non-null once
     * attached.
     */
    private Stateful viewModelStateHandler = null;

    // flag that we inherited from the fragment started
    // in order to avoid reloading the data at start time
    private boolean dataLoaded = false;

    // Refresh background data when resuming
    private boolean refreshOnResume = false;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        // A recreated fragment counts its data as loaded, so onResume skips the first reload;
        // subclasses that override this need to call super to keep that behaviour.
        dataLoaded = (savedInstanceState != null);
        // No view of its own; subclasses supply the layout.
        return null;
    }


    @Override
    public void onAttach(Context context)
    {
        super.onAttach(context);

        // The host must be Observable, or attaching fails with an exception.
        if (context instanceof Observable)
        {
            viewModelObservable = (Observable) context;
        }
        else
        {
            throw new IllegalArgumentException("Context not implementing ViewModelObservable");
        }

        if (context instanceof Stateful)
        {
            viewModelStateHandler = (Stateful) context;
        }
        else
        {
            throw new IllegalArgumentException("Context not implementing ViewModelStateHandler");
        }

        // The application component is optional and only captured when the application implements
        // Marker.
        if (context.getApplicationContext() instanceof Marker)
        {
            appComponent = (Marker) context.getApplicationContext();

        }

    }

    @Override
    public void onEvent(Object event)
    {
        boolean repullData = false;
        boolean refreshView = false;


        if (event instanceof DataEvent)
        {
            DataEvent dataEvent = (DataEvent) event;
            // Bits are tested independently: flags 9 (8 and 1) reload only, flags 4 refresh only,
            // and flags 2 or 6 do both.
            if ((dataEvent.getFlags() & 8) == 8 || (dataEvent.getFlags() & 1) == 1)
            {
                repullData = true;
            }

            if ((dataEvent.getFlags() & 4) == 4)
            {
                refreshView = true;
            }

            if ((dataEvent.getFlags() & 2) == 2)
            {
                refreshView = true;
                repullData = true;
            }


        }

        if (event instanceof SelectionEvent)
        {
            SelectionEvent selectionEvent = (SelectionEvent) event;
            // Bit 2 on a selection event reloads and refreshes; any other bit is ignored.
            if ((selectionEvent.getFlags() & 2) == 2)
            {
                refreshView = true;
                repullData = true;
            }
        }


        if (event instanceof ItemEvent)
        {
            ItemEvent itemEvent = (ItemEvent) event;
            // Bit 1 on an item event only redraws, without reloading.
            if ((itemEvent.getFlags() & 1) == 1)
            {
                refreshView = true;
            }
        }


        // The reload runs before the refresh so the redraw sees the new data.
        if (repullData)
        {
            loadData();
        }
        if (refreshView )
        {
            refreshView();
        }
    }

    public void setRefreshOnResume(boolean refreshOnResume)
    {
        this.refreshOnResume = refreshOnResume;
    }

    public abstract void onRefresh();
    public abstract void onLoadData();

    /**
     * Final, so every refresh goes through this entry point while subclasses only supply
     * onRefresh.
     */
    public final void refreshView()
    {
        // template method
        onRefresh();
    }

    public final void loadData()
    {
        onLoadData();
        // Set only after onLoadData returns, so if the hook throws, the flag stays false and the
        // next resume tries again.
        dataLoaded = true;
    }

    protected Marker getAppComponent()
    {
        return appComponent;
    }


    @Override
    public void onStart()
    {
        super.onStart();
        // Events arrive only between onStart and onStop, because the listener is removed again in
        // onStop.
        if (viewModelObservable != null)
        {
            viewModelObservable.addListener(this);
        }

    }

    @Override
    public void onStop()
    {
        super.onStop();
        if (viewModelObservable != null)
        {
            viewModelObservable.removeListener(this);
        }
    }

    @Override
    public void onResume()
    {
        super.onResume();
        if (viewModelStateHandler != null)
        {
            // A first resume with no saved state loads; after recreation from saved state it skips
            // loading unless setRefreshOnResume(true) was called.
            if (!dataLoaded || refreshOnResume)
            {
                loadData();
            }
        }
        // The view is refreshed on every resume, whether or not data was reloaded.
        refreshView();

    }

    @Override
    public void onPause()
    {
        super.onPause();

    }

}
