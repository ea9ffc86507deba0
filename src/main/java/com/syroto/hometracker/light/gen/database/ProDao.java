/*
 * Converts between rows of the PRO table and ProViewModel objects for the SqliteRepository base,
 * supplying table name, columns, the filter column id_real_estate and a DatabaseHelper built on
 * first use. toContentValues prepares values for a write, and readItem passes each cursor row to
 * fromCursor. The model's title is stored in description_note and its description in description,
 * so both methods rely on the same column pairing.
 */
package com.syroto.hometracker.light.gen.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteOpenHelper;

import com.welbelix.core.database.SqliteRepository;
import com.welbelix.core.view.model.BaseViewModel;

public class ProDao extends SqliteRepository {
	
	/**
	 * Set on the first reload call and reused afterwards, giving each ProDao its own helper.
	 */
	private DatabaseHelper dbHelper;
	private String sortOrder = null;
	private String defaultSortOrder = null;

	public ProDao(Context context) {
		super(context, "PRO");
		// The lowercase pro prefix resolves to the PRO table because SQLite compares table names
		// case-insensitively.
		defaultSortOrder = "pro.description ASC";
		this.sortOrder = defaultSortOrder;
	}
	
	@Override
	protected BaseViewModel readItem(Cursor cursor) {
		return fromCursor(cursor);
	}

	@Override
	protected ContentValues toContentValues(BaseViewModel item) {
		ContentValues values = new ContentValues();
		if (item instanceof com.syroto.hometracker.light.gen.view.viewmodel.ProViewModel) {
			com.syroto.hometracker.light.gen.view.viewmodel.ProViewModel modified = (com.syroto.hometracker.light.gen.view.viewmodel.ProViewModel)item;
			// Without a parent id the id_real_estate key is simply omitted, so an update keeps the
			// stored link and an insert leaves the column NULL.
			if (modified.getParent() != null && modified.getParent().getId() != null) {
				values.put(getFilterColumn(), modified.getParent().getId());
			}
			// A null title or description is written as an explicit NULL, so saving such a model
			// erases the stored text.
			if (modified.getTitleText() != null) {
				values.put("description_note", modified.getTitleText());
			} else {
				values.putNull("description_note");
			}
			if (modified.getDescription() != null) {
				values.put("description", modified.getDescription());
			} else {
				values.putNull("description");
			}
		}
		return values;
	}

	protected com.syroto.hometracker.light.gen.view.viewmodel.ProViewModel fromCursor(Cursor cursor) {
		com.syroto.hometracker.light.gen.view.viewmodel.ProViewModel modified = new com.syroto.hometracker.light.gen.view.viewmodel.ProViewModel();
		// Only non-NULL columns reach the setters; id_real_estate appears in getColumns but is not
		// read back into the model.
		if (!cursor.isNull(cursor.getColumnIndex("id"))) {
			modified.setId(cursor.getLong(cursor.getColumnIndex("id")));
		}
		if (!cursor.isNull(cursor.getColumnIndex("description_note"))) {
			modified.setTitle(cursor.getString(cursor.getColumnIndex("description_note")));
		}
		if (!cursor.isNull(cursor.getColumnIndex("description"))) {
			modified.setDescription(cursor.getString(cursor.getColumnIndex("description")));
		}
		return modified;
	}
	
	@Override
	public final String getSortOrder() {
		return this.sortOrder;
	}

	@Override
	protected String [] getColumns() {
		return new String [] {
			"pro.id",
			"pro.id_real_estate",
			"pro.description_note",
			"pro.description"
		};
	}

	@Override
	protected String getFilterColumn() {
		return "id_real_estate";
	}
	
	@Override
	protected SQLiteOpenHelper getHelper() {
		return this.reload();
	}
	
	protected DatabaseHelper reload() {
		// Lazily creates the helper using the repository's context; later calls return the same
		// instance.
		if (dbHelper == null) {
			dbHelper = new DatabaseHelper(getContext());
		}
		return dbHelper;
	}
}
