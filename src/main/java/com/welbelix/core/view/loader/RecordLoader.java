/*
 * Loads one BaseViewModel record by id on a background AsyncTask and hands it to the view it was
 * built for. load or loadCurrent starts the task; onPreExecute shows a non-cancelable progress
 * dialog when a host is available and points the view's data source at the parent's id; the
 * background step calls findById and wraps the record or any failure in a Result. On success the
 * view accepts the record, each child's data source is pointed at the view's id, and the view gets
 * LoadState(0) and, when not busy, is activated and sent DataEvent code 5. createNew does the same
 * reset synchronously for a blank record.
 */
package com.welbelix.core.view.loader;

import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.widget.Toast;

import com.welbelix.core.R;
import com.welbelix.core.navigation.NavigationApplication;
import com.welbelix.core.view.event.DataEvent;
import com.welbelix.core.view.model.BaseViewModel;
import com.welbelix.core.view.model.LoadState;
import com.welbelix.core.view.model.Result;

public class RecordLoader {
    private ProgressDialog progressDialog;
    private BaseViewModel view;
    private AsyncTask<Long, Integer, Result<BaseViewModel>> loadTask;

    /**
     * The view must be non-null, since every step dereferences it; the single task is built here
     * and bound to that view.
     */
    public RecordLoader(BaseViewModel view) {
        progressDialog = null;
        this.view = null;
        loadTask = null;
        this.view = view;
        this.loadTask = createLoadTask();
    }

    // Points the data source of every child to the id of this view.
    private void refreshItems() {
        for (BaseViewModel child : view.getChildren()) {
            child.getDataSource().setSelectedId(view.getId());
        }
    }

    /**
     * Raw AsyncTask: each Object-typed override casts its argument and forwards to a typed helper
     * below.
     */
    private AsyncTask<Long, Integer, Result<BaseViewModel>> createLoadTask() {
        return new AsyncTask() {

            // Exceptions from findById are caught and returned as the Result's error instead of
            // escaping the background thread.
            protected Result<BaseViewModel> loadRecordInBackground(Long ids[]) {
                Result result;
                try {
                    BaseViewModel value;
                    if(ids == null || ids.length <= 0 || ids[0] == null)
                        value = null;
                    else
                        value = view.getDataSource().findById(ids[0]);
                    // A null lookup becomes an error naming the id, e.g. id 42 gives "No record
                    // exists in the database with this id [42]."
                    if(value != null)
                        result = new Result<BaseViewModel>(value);
                    else
                        result = new 
                                Result<BaseViewModel>(
                                    new Exception(
                                        (new StringBuilder())
                                            .append("No record exists in the database with this id [")
                                            .append(ids[0]).append("].")
                                            .toString()
                        )           );
                }
                catch(Exception ex) {
                    result = new Result<BaseViewModel>(ex);
                }
                return result;
            }

            protected void showLoadResult(Result<BaseViewModel> result) {
                super.onPostExecute(result);
                // On error only a toast is shown, when the view has an activity; the view keeps its
                // previous record and state.
                if(result.getError() != null) {
                    if(view.getApplication() != null)
                        Toast.makeText(
                                view.getApplication().getBaseContext(),
                                (new StringBuilder())
                                        .append("Error occurs while loading: ")
                                        .append(result.getError().getMessage()).toString(),
                                Toast.LENGTH_SHORT
                    ).show();
                }
                else if(!isCancelled()) {
                    // Children are repointed to the view's id only after the record has been
                    // accepted.
                    view.accepts(result.getValue());
                    refreshItems();
                    view.setStateSilently(new LoadState(0), true);
                    // Activation and the code 5 event are skipped while the view reports itself
                    // busy, though state is still updated.
                    if(!view.isBusy()) {
                        view.activate();
                        view.notifyListeners(new DataEvent(view, 5));
                    }
                }
                // Reached on both the error and the success path, so the dialog from onPreExecute
                // is closed either way.
                if(progressDialog != null && progressDialog.isShowing())
                    progressDialog.dismiss();
            }

            protected void publishProgressValues(Integer values[]) {
                super.onProgressUpdate(values);
            }

            protected void handleCancelledResult(Result<BaseViewModel> result) {
                super.onCancelled(result);
            }

            @Override
            protected Object doInBackground(Object aobj[]) {
                // The varargs array arrives as Object[] and is cast to Long[] for the typed
                // helper.
                return loadRecordInBackground((Long[]) aobj);
            }

            @Override
            protected void onCancelled() {
                super.onCancelled();
            }

            @Override
            protected void onCancelled(Object obj) {
                handleCancelledResult((Result<BaseViewModel>)obj);
            }

            @Override
            protected void onPostExecute(Object obj) {
                showLoadResult((Result<BaseViewModel>)obj);
            }

            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                NavigationApplication host = view.getApplication();
                // The dialog needs the host as its context; with no application or host the load
                // runs without one.
                if(host != null && host.getHost() != null) {
                    progressDialog = new ProgressDialog(host.getHost());
                    progressDialog.setCancelable(false);
                    progressDialog.setMessage(
                            view
                                .getApplication()
                                .getResources()
                                .getString(R.string.load_in_progress_message)
                        );
                    progressDialog.show();
                }
                // Runs on the UI thread before the background lookup, so findById sees the
                // parent's id as the selected id.
                if(view.getParent() != null)
                    view.getDataSource().setSelectedId(view.getParent().getId());
            }

            @Override
            protected void onProgressUpdate(java.lang.Object aobj[]) {
                publishProgressValues((Integer[]) aobj);
            }

        };
    }

    /**
     * Synchronous counterpart of a load: a blank record with LoadState(1), the same child refresh
     * and, when not busy, the same code 5 event.
     */
    public void createNew() {
        view.clearId();
        view.setStateSilently(new LoadState(1), true);
        refreshItems();
        if(!view.isBusy()) {
            view.activate();
            view.notifyListeners(new DataEvent(view, 5));
        }
    }

    /**
     * A null id is ignored; as the task is created once, an AsyncTask can execute only once, so a
     * second call on the same loader throws IllegalStateException.
     */
    public final void load(Long id) {
        if(id != null)
            loadTask.execute(new Long[] {
                    id
            });
    }

    /**
     * Uses the view's own id, else the data source's last id; with neither, the id is cleared and
     * DataEvent code 2 is sent instead of loading.
     */
    public final void loadCurrent() {
        Long id;
        if(view.getId() != null) {
            id = view.getId();
        }
        else {
            id = view.getDataSource().getLastId();
            if(id == null)
                id = null;
        }
        if(id == null) {
            view.clearId();
            if(!view.isBusy()) {
                view.activate();
                view.notifyListeners(new DataEvent(view, 2));
            }
        }
        else {
            load(id);
        }
    }


}
