/*
 * Maps rooms between RoomViewModel objects and rows of the ROOM repository through the
 * SqliteRepository base class. Each row carries its parent real estate's id in the id_real_estate
 * column. toContentValues writes each model field, using explicit NULLs for missing values. toRoom
 * copies each non-NULL column of the current cursor row into a new model. The projection, the
 * fixed main title sort order and a DatabaseHelper built on first use are supplied to the base
 * class.
 */
package com.syroto.hometracker.light.gen.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteOpenHelper;

import com.welbelix.core.database.SqliteRepository;
import com.welbelix.core.view.model.BaseViewModel;
import com.syroto.hometracker.light.gen.view.viewmodel.RoomViewModel;

public class RoomTable extends SqliteRepository {

	/**
	 * Null until the first getHelper call, after which reload keeps reusing it.
	 */
	private DatabaseHelper dbHelper;

	private String sortOrder = null;
	/**
	 * Used only to seed sortOrder in the constructor.
	 */
	private String orderBy = null;

	/**
	 * Rooms are sorted by main_title, ascending. getSortOrder returns this value through
	 * sortOrder.
	 */
	public RoomTable(Context ctx) {
		super(ctx, "ROOM");
		orderBy = "room.main_title ASC";
		sortOrder = orderBy;
	}

	@Override
	protected BaseViewModel readItem(Cursor c) {
		return toRoom(c);
	}

	@Override
	protected ContentValues toContentValues(BaseViewModel o) {
		ContentValues initialValues = new ContentValues();
		if (o instanceof RoomViewModel) {
			RoomViewModel m = (RoomViewModel) o;
			// The parent's id goes into id_real_estate, linking the room to its real estate.
			// Without a parent, or without a parent id, the key is left out entirely, so an update
			// keeps the existing link rather than clearing it.
			if (m.getParent() != null && m.getParent().getId() != null) {
				initialValues.put(this.getFilterColumn(), m.getParent().getId());
			}

			// Each value is written explicitly, with putNull for nulls, so an update clears stale
			// values.
			if (m.getMainTitleNote() != null) {
				initialValues.put("main_title_note", m.getMainTitleNote());
			} else {
				initialValues.putNull("main_title_note");
			}

			if (m.getMainTitle() != null) {
				initialValues.put("main_title", m.getMainTitle());
			} else {
				initialValues.putNull("main_title");
			}

			if (m.getSurfaceTitle() != null) {
				initialValues.put("surface_note", m.getSurfaceTitle());
			} else {
				initialValues.putNull("surface_note");
			}

			if (m.getSurface() != null) {
				initialValues.put("surface", m.getSurface());
			} else {
				initialValues.putNull("surface");
			}

			if (m.getMainPhotoTitle() != null) {
				initialValues.put("main_photo_note", m.getMainPhotoTitle());
			} else {
				initialValues.putNull("main_photo_note");
			}

			// The rotation is saved only alongside a photo; when there is no photo, both columns
			// are cleared together.
			if (m.getMainPhoto() != null) {
				initialValues.put("main_photo", m.getMainPhoto());
				initialValues.put("main_photo_rotation", m.getMainPhotoRotation());
			} else {
				initialValues.putNull("main_photo");
				initialValues.putNull("main_photo_rotation");
			}

			if (m.getPhotoListTitle() != null) {
				initialValues.put("photo_list_note", m.getPhotoListTitle());
			} else {
				initialValues.putNull("photo_list_note");
			}

			if (m.getDescriptionTitle() != null) {
				initialValues.put("description_note", m.getDescriptionTitle());
			} else {
				initialValues.putNull("description_note");
			}

			if (m.getDescription() != null) {
				initialValues.put("description", m.getDescription());
			} else {
				initialValues.putNull("description");
			}
		}
		return initialValues;
	}

	/**
	 * Reads the cursor's current row by column name and skips NULL columns, leaving those fields
	 * at their defaults. The returned room has no parent set.
	 */
	protected RoomViewModel toRoom(Cursor c) {
		RoomViewModel m = new RoomViewModel();

		if (!c.isNull(c.getColumnIndex("id"))) {
			m.setId(c.getLong(c.getColumnIndex("id")));
		}

		if (!c.isNull(c.getColumnIndex("main_title_note"))) {
			m.setMainTitleNote(c.getString(c.getColumnIndex("main_title_note")));
		}

		if (!c.isNull(c.getColumnIndex("main_title"))) {
			m.setMainTitle(c.getString(c.getColumnIndex("main_title")));
		}

		if (!c.isNull(c.getColumnIndex("surface_note"))) {
			m.setSurfaceTitle(c.getString(c.getColumnIndex("surface_note")));
		}

		// The surface is read with getDouble, matching the numeric value written by
		// toContentValues.
		if (!c.isNull(c.getColumnIndex("surface"))) {
			m.setSurface(c.getDouble(c.getColumnIndex("surface")));
		}

		if (!c.isNull(c.getColumnIndex("main_photo_note"))) {
			m.setMainPhotoTitle(c.getString(c.getColumnIndex("main_photo_note")));
		}

		if (!c.isNull(c.getColumnIndex("main_photo"))) {
			m.setMainPhoto(c.getString(c.getColumnIndex("main_photo")));
		}

		if (!c.isNull(c.getColumnIndex("main_photo_rotation"))) {
			m.setMainPhotoRotation(c.getInt(c.getColumnIndex("main_photo_rotation")));
		}

		if (!c.isNull(c.getColumnIndex("photo_list_note"))) {
			m.setPhotoListTitle(c.getString(c.getColumnIndex("photo_list_note")));
		}

		if (!c.isNull(c.getColumnIndex("description_note"))) {
			m.setDescriptionTitle(c.getString(c.getColumnIndex("description_note")));
		}

		if (!c.isNull(c.getColumnIndex("description"))) {
			m.setDescription(c.getString(c.getColumnIndex("description")));
		}
		return m;
	}

	// Column linking a room to its parent real estate.
	@Override
	protected String getFilterColumn() {
		return "id_real_estate";
	}

	@Override
	protected String[] getColumns() {
		// Every column is qualified with the room table name, and the list includes the
		// id_real_estate parent link.
		return new String[] { "room.id", "room.id_real_estate",
				"room.main_title_note", "room.main_title",
				"room.surface_note", "room.surface", "room.main_photo_note",
				"room.main_photo", "room.main_photo_rotation",
				"room.photo_list_note", "room.description_note",
				"room.description" };
	}

	@Override
	public final String getSortOrder() {
		// Fixed to main title ascending by the constructor. The method is final, so subclasses
		// cannot change it.
		return sortOrder;
	}

	@Override
	protected SQLiteOpenHelper getHelper() {
		return reload();
	}

	// Lazily creates the shared database helper.
	protected DatabaseHelper reload() {
		// Only the first call builds the helper; later calls through getHelper return the same
		// instance.
		if (dbHelper == null) {
			dbHelper = new DatabaseHelper(getContext());
		}
		return dbHelper;
	}

}
