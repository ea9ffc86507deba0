/*
 * Base for view models that load, save, delete and page through records held in a Repository, and
 * that announce each change to registered listeners. Navigation and loading go through a fresh
 * RecordLoader per call, while saving and deleting run through the inner LoadPolicy and
 * RefreshPolicy, whose overridable hooks decide whether each step may proceed. Every mutator that
 * notifies calls activate() first, because ObservableBase only delivers an event after activation,
 * and most of them skip notifying while the model is busy. Setting a parent registers the parent
 * as a listener, and the parent's id is handed to the repository through setSelectedId before
 * saves and item queries.
 */
package com.welbelix.core.view.model;

import com.welbelix.core.database.Repository;
import com.welbelix.core.navigation.NavigationApplication;
import com.welbelix.core.view.event.DataEvent;
import com.welbelix.core.view.event.ItemEvent;
import com.welbelix.core.view.event.RefreshEvent;
import com.welbelix.core.view.event.SelectionEvent;
import com.welbelix.core.view.loader.RecordLoader;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

public abstract class BaseViewModel extends ObservableBase implements
        Entity,
        Pager,
        Observable.Listener {

    /**
     * Record id; null marks a record not yet stored, which drives hasNoId, hasDataToSave and
     * equals.
     */
    private Long key = null;

    /**
     * Created lazily by getState as LoadState(0), so a fresh model reads as empty.
     */
    private LoadState state = null;
    private int viewMode = 0;

    private NavigationApplication application = null;
    private Repository dataSource = null;

    private BaseViewModel parent = null;

    private List<BaseViewModel> siblings = null;
    private List<BaseViewModel> children = null;

    protected String tag = "ViewModel";

    /**
     * Last list returned by the repository in fetchItems.
     */
    private List<?> items;

    /**
     * While true, most setters and both policies change state without notifying listeners; setBusy
     * itself always notifies.
     */
    private boolean busy = false;

    /**
     * Created on first access, so callers never get null.
     */
    public List<BaseViewModel> getChildren() {
        if (children == null) {
            children = new ArrayList<BaseViewModel>();
        }

        return children;
    }

    public BaseViewModel getParent() {
        return parent;
    }

    public int getAllowedActions() {
        return 31;
    }

    /**
     * Default id bounds span 0 to Long.MAX_VALUE; these methods are not final, so subclasses can
     * narrow them.
     */
    public long getMaxId() {
        return Long.MAX_VALUE;
    }

    public long getMinId() {
        return 0;
    }

    public int getViewMode() {
        return viewMode;
    }

    /**
     * Off by default; requestAutoLoad does nothing unless a subclass returns true.
     */
    public boolean shouldAutoLoad() {
        return false;
    }


    /**
     * Goes through getState, so a model whose state was never set counts as empty.
     */
    public boolean isStateEmpty() {
        return getState().isEmpty();
    }

    public boolean isStateLoaded() {
        return getState().isLoaded();
    }

    @Override
    public Long getId() {
        return key;
    }

    @Override
    public String getDisplayName() {
        return getClass().getSimpleName();
    }

    @Override
    public boolean isReadOnly() {
        return false;
    }


    /**
     * Hook run at the start of loadById, createNew, loadCurrent, trySave, tryDeleteCurrent and
     * tryDeleteAll; empty here.
     */
    public void onBeforeChange() {

    }

    // Notifies listeners with an item event when automatic loading is enabled and the model is idle.
    public final void requestAutoLoad() {
        if (!busy && shouldAutoLoad()) {
            activate();
            notifyListeners(new ItemEvent(this, 1));
        }
    }

    /**
     * Saves this model through the repository; isAllowed, save, isLoadable and the on* callbacks
     * can each be overridden to veto or react to a step.
     */
    public class LoadPolicy {
        public boolean isAllowed() {
            return true;
        }

        public boolean save() {
            // The parent's id is handed to the repository first, the same way fetchItems does
            // before reading items.
            if (parent != null) {
                dataSource.setSelectedId(parent.getId());
            }

            return dataSource.save(BaseViewModel.this);
        }

        public final boolean execute() {
            // Captured before save() runs, so the event code reflects whether the record had an id
            // beforehand.
            final boolean isNew = hasNoId();
            boolean result = false;

            if (isAllowed()) {
                if (save()) {
                    if (isLoadable()) {
                        // After a successful save the state is reset to LoadState(0), which reads
                        // as empty; the result is true even when busy suppresses the event.
                        state = new LoadState(0);

                        if (!busy) {
                            activate();

                            // 44 for a record without an id, 12 for an existing one
                            int code = isNew ? 44 : 12;
                            // 12 is DATA_STATE plus DATA_UPDATED; 44 adds bit 32, which
                            // DataEvent.toString does not name.
                            notifyListeners(new DataEvent(BaseViewModel.this, code));
                        }

                        result = true;
                    } else {
                        onNotLoadable();
                    }
                } else {
                    // A failed save is reported through onParentNotReady.
                    onParentNotReady();
                }
            } else {
                onNotAllowed();
            }

            return result;
        }

        public void onParentNotReady() {

        }

        public boolean isLoadable() {
            return true;
        }

        public void onNotLoadable() {

        }

        public void onNotAllowed() {

        }

    }


    /**
     * Deletes the current record and moves to a neighbour, or starts a new one when none is left.
     */
    public class RefreshPolicy {

        public boolean isAllowed() {
            return true;
        }

        public boolean canDelete() {
            return true;
        }

        /**
         * A model with no id has nothing stored, so deletion counts as successful and execute
         * moves on.
         */
        public boolean deleteCurrent() {
            if (getId() != null) {
                return dataSource.deleteById(getId());
            } else {
                return true;
            }
        }

        public final boolean execute() {
            // Neighbours are looked up while the current record still exists, before deleteCurrent
            // runs.
            Long currentId = BaseViewModel.this.getId();
            Long nextId = dataSource.getNextId(currentId);
            Long previousId = dataSource.getPreviousId(currentId);

            // A next id equal to the current one counts as no next record: the previous id is used
            // instead, and when it also equals the current id nextId becomes null. For example,
            // current 5 with next 5 and previous 4 loads record 4 after deletion; current 5 with
            // both neighbours 5 creates a new record.
            if (Objects.equals(nextId, currentId)) {
                if (!Objects.equals(previousId, currentId)) {
                    nextId = previousId;
                } else {
                    nextId = null;
                }
            }

            boolean result = true;

            if (isAllowed()) {
                if (deleteCurrent()) {
                    if (isRefreshable()) {
                        if (nextId != null) {
                            loadById(nextId);
                            if (!busy) {
                                activate();
                                // 16 is DATA_DELETED; the 22 sent below adds DATA_EMPTY and
                                // DATA_STATE.
                                notifyListeners(new DataEvent(BaseViewModel.this, 16));
                            }
                        } else {
                            createNew();
                            if (!busy) {
                                activate();
                                notifyListeners(new DataEvent(BaseViewModel.this, 22));
                            }
                        }
                    } else {
                        result = false;
                        onNotRefreshable();
                    }
                } else {
                    result = false;
                    onNotReady();
                }
            } else {
                result = false;
                onNotAllowed();
            }

            return result;
        }

        public boolean isRefreshable() {
            return true;
        }

        /**
         * Checked only by delete, after deleteAll succeeds; returning false leaves the id set and
         * sends no event.
         */
        public boolean isConsistent() {
            return true;
        }

        public void onNotAllowed() {

        }

        public void onNotReady() {

        }

        public void onNotRefreshable() {

        }

        /**
         * Removes every record; on success the id is cleared and flags 18 (DATA_EMPTY plus
         * DATA_DELETED) are sent. Unlike execute, a refusal calls no hook and just returns false.
         */
        public final boolean delete() {
            boolean result = false;
            if (canDelete()) {
                if (deleteAll()) {
                    if (isConsistent()) {
                        clearId();
                        if (!busy) {
                            activate();
                            notifyListeners(new DataEvent(BaseViewModel.this, 18));
                        }
                        result = true;
                    }
                }
            }

            return result;
        }


        public boolean deleteAll() {
            return dataSource.deleteAll();
        }
    }

    @Override
    public void onEvent(Object event) {

    }


    /**
     * A new RecordLoader bound to this model is made for every operation, so none of its state
     * carries over between calls.
     */
    private RecordLoader createDataOperations() {
        return new RecordLoader(this);
    }

    private LoadPolicy createLoadPolicy() {
        return new LoadPolicy();
    }

    private RefreshPolicy createRefreshPolicy() {

        return new RefreshPolicy();
    }

    /**
     * Mode 1 sends RefreshEvent flags 2, mode 0 flags 1 and mode 2 flags 4. Any other mode is
     * stored after activate() without an event, so the next notifyListeners call delivers whatever
     * it is given.
     */
    public void setViewMode(int mode) {
        if (viewMode != mode) {
            viewMode = mode;
            if (!busy) {
                activate();
                if (viewMode == 1) {
                    notifyListeners(new RefreshEvent(this, 2));
                } else if (viewMode == 0) {
                    notifyListeners(new RefreshEvent(this, 1));
                } else if (viewMode == 2) {
                    notifyListeners(new RefreshEvent(this, 4));
                }
            }
        }
    }

    public void setDataSource(Repository dataSource) {
        this.dataSource = dataSource;
    }

    public void setApplication(NavigationApplication application) {
        this.application = application;
    }

    public void setState(LoadState state) {
        this.state = state;

        if (!busy) {
            activate();
            notifyListeners(new DataEvent(this, 4));
        }
    }

    /**
     * Unlike setState, this ignores busy: only the silent argument decides whether flags 4
     * (DATA_STATE) are sent.
     */
    public void setStateSilently(LoadState state, boolean silent) {
        this.state = state;

        if (!silent){
            activate();
            notifyListeners(new DataEvent(this, 4));
        }
    }

    public void setId(Long key) {
        this.key = key;
    }


    /**
     * Notifies on every real change, since busy only gates other notifications: SelectionEvent 1
     * on entering busy, 2 on leaving. Setting the same value again does nothing.
     */
    public void setBusy(boolean busy) {
        if (this.busy != busy) {
            this.busy = busy;
            activate();
            if (!this.busy) {
                notifyListeners(new SelectionEvent(this, 2));
            } else {
                notifyListeners(new SelectionEvent(this, 1));
            }
        }
    }

    public abstract boolean accepts(BaseViewModel viewModel);

    public void addChild(BaseViewModel viewModel) {
        getChildren().add(viewModel);
    }


    public void loadById(Long id) {
        onBeforeChange();
        createDataOperations().load(id);
    }

    /**
     * The parent receives this model's events through its onEvent, which does nothing here unless
     * overridden. A later call with another parent adds that one too, and the earlier parent stays
     * registered.
     */
    public void setParent(BaseViewModel parent) {
        this.parent = parent;
        if (this.parent != null) {
            addListener((Listener) this.parent);
        }
    }

    /**
     * True exactly when the model has an id, so an unsaved new record reports false.
     */
    public boolean hasDataToSave() {
        return key != null;
    }

    public void clearId() {
        this.key = null;
    }

    public boolean hasId() {
        return getId() != null;
    }

    public boolean hasNoId() {
        return getId() == null;
    }


    public NavigationApplication getApplication() {
        return application;
    }

    public Repository getDataSource() {
        return dataSource;
    }

    public boolean isBusy() {
        return busy;
    }

    public void createNew() {
        onBeforeChange();
        createDataOperations().createNew();
    }

    public void loadCurrent() {
        onBeforeChange();
        createDataOperations().loadCurrent();
    }

    public boolean trySave() {
        onBeforeChange();
        return createLoadPolicy().execute();
    }

    public boolean tryDeleteCurrent() {
        onBeforeChange();
        return createRefreshPolicy().execute();
    }

    public boolean tryDeleteAll() {
        onBeforeChange();
        return createRefreshPolicy().delete();
    }

    /**
     * Clears the id so the next trySave treats the model as new (isNew in LoadPolicy), marks the
     * state loaded and sends flags 5 (DATA_LOADED plus DATA_STATE). Always returns true.
     */
    public boolean duplicate() {
        setId((Long) null);
        state = new LoadState(1);

        if (!busy) {
            activate();
            notifyListeners(new DataEvent(this, 5));
        }

        return true;
    }

    /**
     * LoadState(1) is what isStateLoaded reads as loaded; setIdle below uses LoadState(0), which
     * reads as empty.
     */
    public void setLoading() {
        setState(new LoadState(1));
    }

    public void setIdle() {
        setState(new LoadState(0));
    }


    public LoadState getState() {
        if (state == null) {
            state = new LoadState(0);
        }

        return state;
    }

    /**
     * Scopes the query to the parent's id, stores the repository's items and, when items exist but
     * nothing is loaded yet (no id and an empty state), loads the first record. hasNoItems calls
     * this too, so it can also trigger that load.
     */
    public List<?> fetchItems() {
        if (parent != null) {
            dataSource.setSelectedId(parent.getId());
        }


        items = dataSource.getItems();

        if (!items.isEmpty() && getId() == null && isStateEmpty()) {
            loadFirst();
        }

        return items;
    }

    public boolean hasNoItems() {
        return fetchItems().isEmpty();
    }

    /**
     * Moving back pairs with the repository's hasNext and getNextId, moving forward with
     * hasPrevious and getPreviousId, matching loadPrevious and loadNext below.
     */
    @Override
    public boolean canLoadPrevious() {
        return dataSource.hasNext(this.getId());
    }

    @Override
    public boolean canLoadNext() {
        return dataSource.hasPrevious(this.getId());
    }


    @Override
    public void loadFirst() {
        loadById(dataSource.getFirstId());
    }

    @Override
    public void loadNext() {
        if (dataSource.hasPrevious(this.getId())) {
            loadById(dataSource.getPreviousId(this.getId()));
        }
    }

    @Override
    public void loadPrevious() {
        if (dataSource.hasNext(this.getId())) {
            loadById(dataSource.getNextId(this.getId()));
        }
    }

    @Override
    public void loadLast() {
        loadById(dataSource.getLastId());
    }

    /**
     * True for the same instance, or when both have the same non-null id whatever their subclass;
     * a model without an id equals only itself. Because ObservableBase checks listeners with
     * contains, two models sharing an id count as one listener.
     */
    @Override
    public boolean equals(Object object) {
        boolean result = false;

        if (this == object) {
            result = true;
        } else if ((object != null) && (object instanceof BaseViewModel)
                && getId() != null) {
            result = getId().equals(((BaseViewModel) object).getId());
        }

        return result;
    }
}
