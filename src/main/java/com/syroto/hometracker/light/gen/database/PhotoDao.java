/*
 * Maps rows of the PHOTO table to and from PhotoViewModel objects for the SqliteRepository base,
 * which it configures through overrides naming the table, its columns, the parent filter column
 * id_room and a DatabaseHelper built on first use. toContentValues fills column values from a
 * model, and readItem delegates each cursor row to fromCursor. photo_note carries the title,
 * description_note the description title, and photo travels with photo_rotation as a pair, so
 * writing and reading have to stay in step.
 */
package com.syroto.hometracker.light.gen.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteOpenHelper;

import com.welbelix.core.database.SqliteRepository;
import com.welbelix.core.view.model.BaseViewModel;

public class PhotoDao extends SqliteRepository {
	
	/**
	 * Created by the first reload call and kept afterwards, one helper per PhotoDao instance.
	 */
	private DatabaseHelper dbHelper;
	private String sortOrder = null;
	private String defaultSortOrder = null;

	public PhotoDao(Context context) {
		super(context, "PHOTO");
		defaultSortOrder = "photo.description ASC";
		this.sortOrder = defaultSortOrder;
	}
	
	@Override
	protected BaseViewModel readItem(Cursor cursor) {
		return fromCursor(cursor);
	}

	@Override
	protected ContentValues toContentValues(BaseViewModel item) {
		ContentValues values = new ContentValues();
		if (item instanceof com.syroto.hometracker.light.gen.view.viewmodel.PhotoViewModel) {
			com.syroto.hometracker.light.gen.view.viewmodel.PhotoViewModel modified = (com.syroto.hometracker.light.gen.view.viewmodel.PhotoViewModel)item;
			// id_room is filled only when the parent and its id are both non-null; otherwise the
			// key is absent, so an update leaves the stored room link as it was.
			if (modified.getParent() != null && modified.getParent().getId() != null) {
				values.put(getFilterColumn(), modified.getParent().getId());
			}
			if (modified.getTitleText() != null) {
				values.put("photo_note", modified.getTitleText());
			} else {
				values.putNull("photo_note");
			}
			// photo and photo_rotation are written or cleared together, keyed on photo alone: a
			// model without a photo stores NULL rotation whatever getPhotoRotation returns, and
			// fromCursor then leaves its rotation unset.
			if (modified.getPhoto() != null) {
				values.put("photo", modified.getPhoto());
				values.put("photo_rotation", modified.getPhotoRotation());
			} else {
				values.putNull("photo");
				values.putNull("photo_rotation");
			}
			// Here the description note comes from getDescriptionTitle, while the title text goes
			// to photo_note instead.
			if (modified.getDescriptionTitle() != null) {
				values.put("description_note", modified.getDescriptionTitle());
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

	protected com.syroto.hometracker.light.gen.view.viewmodel.PhotoViewModel fromCursor(Cursor cursor) {
		com.syroto.hometracker.light.gen.view.viewmodel.PhotoViewModel modified = new com.syroto.hometracker.light.gen.view.viewmodel.PhotoViewModel();
		// A NULL cell skips its setter, leaving that field as the freshly built model has it;
		// id_room is selected by getColumns but not read back into the model.
		if (!cursor.isNull(cursor.getColumnIndex("id"))) {
			modified.setId(cursor.getLong(cursor.getColumnIndex("id")));
		}
		if (!cursor.isNull(cursor.getColumnIndex("photo_note"))) {
			modified.setTitle(cursor.getString(cursor.getColumnIndex("photo_note")));
		}
		if (!cursor.isNull(cursor.getColumnIndex("photo"))) {
			modified.setPhoto(cursor.getString(cursor.getColumnIndex("photo")));
		}
		if (!cursor.isNull(cursor.getColumnIndex("photo_rotation"))) {
			// Rotation is read with getInt, matching the INTEGER column type in the schema.
			modified.setPhotoRotation(cursor.getInt(cursor.getColumnIndex("photo_rotation")));
		}
		if (!cursor.isNull(cursor.getColumnIndex("description_note"))) {
			modified.setDescriptionTitle(cursor.getString(cursor.getColumnIndex("description_note")));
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
			"photo.id",
			"photo.id_room",
			"photo.photo_note",
			"photo.photo",
			"photo.photo_rotation",
			"photo.description_note",
			"photo.description"
		};
	}

	@Override
	protected String getFilterColumn() {
		// Photos belong to a room, so the parent id lands in id_room, the column that references
		// ROOM(id).
		return "id_room";
	}
	
	@Override
	protected SQLiteOpenHelper getHelper() {
		return this.reload();
	}
	
	protected DatabaseHelper reload() {
		if (dbHelper == null) {
			dbHelper = new DatabaseHelper(getContext());
		}
		return dbHelper;
	}
}
