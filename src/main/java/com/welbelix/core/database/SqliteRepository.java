/*
 * Caches the rows of one SQLite table as view models and serves id lookups, saves, deletes and
 * neighbour navigation from that list. Subclasses supply the open helper, columns, sort order, row
 * mapping and an optional filter column; when one is set, the list holds only rows whose column
 * equals the selected id. Each write and each change of selected id calls invalidate, so the next
 * getItems queries the table again. Methods close the database after use.
 */
package com.welbelix.core.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.database.sqlite.SQLiteQueryBuilder;

import com.welbelix.core.view.model.BaseViewModel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Objects;

public abstract class SqliteRepository implements Repository {
    /**
     * Cached rows in sort order; null until the first getItems call, then replaced by a new list
     * whenever the cache is dirty.
     */
    private List<BaseViewModel> items = null;
    private Context context;
    private String tableName = "";
    private Long selectedId = null;
    /**
     * Starts true so the first getItems call builds the list.
     */
    private boolean dirty = true;
    private String limit = null;
    private HashMap<String, Boolean> booleanCache = null;
    private HashMap<String, List<Object>> listCache = null;

    public SqliteRepository( Context context, String tableName ) {
        super();
        this.context = context;
        this.tableName = tableName;
        this.booleanCache = new HashMap<>();
        this.listCache = new HashMap<>();
    }

    /**
     * Succeeds only when exactly one row changed; an id with no matching row gives false.
     */
    private boolean updateRow(BaseViewModel item) {
        boolean success = false;
        String where = "id=" + item.getId();
        if ( getWritableDatabase().update( this.tableName, toContentValues( item ), where, null ) == 1 ) {
            success = true;
        }
        return success;
    }

    /**
     * insert returns -1 on failure, otherwise the new row id, which is written back so a later
     * save of this item updates instead of inserting again.
     */
    private boolean insertRow(BaseViewModel item) {
        boolean success = false;
        long newId = getWritableDatabase().insert( this.tableName, null, toContentValues( item ) );
        if ( newId != -1 ) {
            item.setId( newId );
            success = true;
        }
        return success;
    }

    private void reload() {
        this.items.clear();
        String where = null;
        String[] params = null;
        if ( getFilterColumn() != null ) {
            if ( getSelectedId() != null ) {
                where = getTableName() + "." + getFilterColumn() + "=?";
                params = new String[] { String.valueOf( getSelectedId() ) };
            }
        }

        // With a filter column but no selected id, no query runs and the list stays empty; with no
        // filter column, every row is read.
        if ( getFilterColumn() == null || ( getFilterColumn() != null && getSelectedId() != null ) ) {
            Cursor cursor = queryRows( where, params );
            while( cursor.moveToNext() ) {
                BaseViewModel item = readItem( cursor );
                this.items.add( item );
            }
            cursor.close();
            if ( getReadableDatabase() != null && getReadableDatabase().isOpen() ) {
                getReadableDatabase().close();
            }
        }
    }

    /**
     * The caller owns the returned cursor and must close it; a null limit leaves the row count
     * unbounded.
     */
    protected Cursor queryRows( String selection, String[] selectionArgs ) {
        SQLiteQueryBuilder builder = new SQLiteQueryBuilder();
        builder.setTables( this.tableName );
        return builder.query(
                getReadableDatabase(),
                getColumns(),
                selection,
                selectionArgs,
                null,
                null,
                getSortOrder(),
                getLimit(),
                null
        );
    }

    protected abstract BaseViewModel readItem(Cursor cursor);
    protected abstract ContentValues toContentValues(BaseViewModel item);
    protected abstract String[] getColumns();
    protected abstract SQLiteOpenHelper getHelper();

    /**
     * Queries the table directly, not the cache, so the filter column does not apply. Returns null
     * for a null id or when no row matches; only the first row is read.
     */
    @Override
    public BaseViewModel findById(Long itemId) {
        BaseViewModel entry = null;

        if ( itemId != null ) {
            Cursor cursor = queryRows(this.tableName + ".id=?", new String[] { String.valueOf( itemId ) }  );
            if ( cursor.moveToFirst() ) {
                entry = readItem(cursor);
            }
            cursor.close();
            if( getReadableDatabase() != null && getReadableDatabase().isOpen() ) {
                getReadableDatabase().close();
            }
        }

        return entry;
    }

    /**
     * Rebuilds the list when it is missing or dirty. An empty list is reloaded on every call, so a
     * filter that matches no rows queries the table each time.
     */
    @Override
    public List<?> getItems() {
        if ( this.items == null || this.dirty ) {
            this.items = new ArrayList<>();
        }

        if ( this.items.isEmpty() ) {
            reload();
        }

        this.dirty = false;
        return this.items;
    }

    /**
     * Returns false without touching the database when the item has nothing to save; an item with
     * an id is updated, otherwise it is inserted.
     */
    @Override
    public boolean save( BaseViewModel item ) {
        boolean success = false;

        if ( item.hasDataToSave() ) {
            try {
                getWritableDatabase().beginTransaction();
                if ( item.getId() != null ) {
                    success = updateRow(item);
                }
                else {
                    success = insertRow(item);
                }
                getWritableDatabase().setTransactionSuccessful();
            }
            finally {
                getWritableDatabase().endTransaction();
                if( getWritableDatabase() != null && getWritableDatabase().isOpen() ) {
                    getWritableDatabase().close();
                }
            }
        }

        if ( success ) {
            invalidate();
        }

        return success;
    }

    protected Context getContext() {
        return this.context;
    }

    public Long getSelectedId() {
        return this.selectedId;
    }

    /**
     * Acts only when the id changes, with null counting as a value: 5 to 5 does nothing, while 5
     * to null or null to 5 invalidates.
     */
    @Override
    public void setSelectedId(Long selectedId ) {
        if ( ( getSelectedId() == null && selectedId != null ) || ( getSelectedId() != null && !getSelectedId().equals( selectedId ) ) ) {
            invalidate();
            this.selectedId = selectedId;
        }
    }

    protected SQLiteDatabase getReadableDatabase() {
        return getHelper().getReadableDatabase();
    }

    protected SQLiteDatabase getWritableDatabase() {
        return getHelper().getWritableDatabase();
    }

    @Override
    public Long getFirstId() {
        return !getItems().isEmpty() ? this.items.get(0).getId() : null;
    }

    /**
     * Needs at least two items. With ids [10, 20, 30], lastIndex is 2: 20 gives true, 30 gives
     * false, and an absent id has index -1, so it gives true.
     */
    @Override
    public boolean hasNext(Long currentId) {
        boolean result = false;
        int lastIndex = getItems().size() - 1;
        if ( currentId != null && lastIndex > 0 ) {
            result = indexOf(currentId) < lastIndex;
        }
        return result;
    }

    @Override
    public Long getLastId() {
        int index = getItems().size() - 1;
        return index != -1 ? this.items.get( index ).getId() : null;
    }

    /**
     * A null or absent id gives false, since indexOf returns -1.
     */
    @Override
    public boolean hasPrevious(Long currentId) {
        boolean result = false;
        if ( currentId != null && !getItems().isEmpty()) {
            result = indexOf(currentId) > 0;
        }
        return result;
    }

    /**
     * Returns currentId unchanged when there is no previous item; hasPrevious has already loaded
     * this.items through getItems.
     */
    @Override
    public Long getPreviousId(Long currentId) {
        if( hasPrevious(currentId)) {
            currentId = this.items.get(Math.max(indexOf(currentId) - 1, 0)).getId();
        }
        return currentId;
    }

    /**
     * Queries nothing; the list is rebuilt lazily on the next getItems call.
     */
    public void invalidate() {
        this.dirty = true;
        this.booleanCache.clear();
    }

    public String getTableName() {
        return this.tableName;
    }

    /**
     * Returns true whenever delete did not throw, even if no rows matched.
     */
    @Override
    public boolean deleteAll() {
        boolean result = false;
        getWritableDatabase().beginTransaction();
        try {
            String where = null;
            String[] params = null;
            // With no selected id or no filter column every row in the table is deleted; with both,
            // only rows whose filter column matches the id.
            if ( getSelectedId() != null && getFilterColumn() != null ) {
                where = getTableName() + "." + getFilterColumn() + "=?";
                params = new String[] { String.valueOf( getSelectedId() ) };
            }
            getWritableDatabase().delete(this.tableName, where, params);
            getWritableDatabase().setTransactionSuccessful();
            result = true;
        }
        finally {
            getWritableDatabase().endTransaction();
            if ( getWritableDatabase() != null && getWritableDatabase().isOpen() ) {
                getWritableDatabase().close();
            }
        }

        if ( result ) {
            invalidate();
        }

        return result;
    }

    /**
     * indexOf runs first and loads the list before this.items.size() is read. With [10, 20, 30]:
     * 20 gives 30, 30 stays 30, and an absent id gives 10. An empty list gives min(0, -1) = -1,
     * which returns currentId.
     */
    @Override
    public Long getNextId( Long currentId ) {
        int nextIndex = Math.min( indexOf( currentId ) + 1, this.items.size() - 1 );
        return nextIndex != -1 ? this.items.get( nextIndex ).getId() : currentId;
    }

    /**
     * Column matched against the selected id in reload and deleteAll; null means the whole table
     * is covered.
     */
    protected abstract String getFilterColumn();

    /**
     * A null id returns false and does nothing. Otherwise it returns true unless delete throws,
     * and the cache is invalidated afterwards.
     */
    @Override
    public boolean deleteById( Long itemId ) {
        boolean result = false;
        if ( itemId != null ) {
            getWritableDatabase().beginTransaction();
            try {
                String where = "id=" + itemId;
                getWritableDatabase().delete(this.tableName, where, null);
                getWritableDatabase().setTransactionSuccessful();
                result = true;
            }
            finally {
                getWritableDatabase().endTransaction();
                if( getWritableDatabase() != null && getWritableDatabase().isOpen() ) {
                    getWritableDatabase().close();
                }
            }
            invalidate();
        }
        return result;
    }

    /**
     * Linear scan by id using Objects.equals; returns the first matching position or -1, loading
     * the list through getItems if needed.
     */
    public int indexOf( Long index ) {
        int position = -1;
        for ( Object item : getItems() ) {
            ++position;
            if ( Objects.equals( ( (BaseViewModel)item ).getId(), index ) ) {
                return position;
            }
        }
        return -1;
    }

    public String getLimit() {
        return limit;
    }
}
