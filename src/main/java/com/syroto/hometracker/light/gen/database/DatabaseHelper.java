/*
 * Creates and opens the single SQLite file used by the DAOs, which each build a DatabaseHelper on
 * demand. onCreate builds five tables, each as a bare integer primary key followed by one ALTER
 * TABLE per column. PRO, CON and ROOM point at REAL_ESTATE and PHOTO points at ROOM, with
 * cascading delete and update, and onOpen turns on foreign key enforcement so those cascades take
 * effect. The version stays at 1 and both onUpgrade and onDowngrade run no statements, so an
 * existing database keeps the schema it was created with.
 */
package com.syroto.hometracker.light.gen.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class DatabaseHelper extends SQLiteOpenHelper {
	/**
	 * Passed to SQLiteOpenHelper as the schema version; if it differs from the version stored in
	 * an existing file, onUpgrade or onDowngrade runs instead of onCreate.
	 */
	private static int version = 1;
	/**
	 * Constructor
	 * @param context : Main context of the application
	 */
	public DatabaseHelper(Context context) {
		// The null cursor factory makes queries return the framework's default cursor type.
		super(context, "home_tracker.db", null, DatabaseHelper.version);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
        // onCreate runs only when the file does not exist yet, so these statements never touch an
        // already created database.
        db.execSQL("CREATE TABLE PRO(id INTEGER PRIMARY KEY)");
		// Deleting or renumbering a REAL_ESTATE row removes or updates the matching PRO rows, but
		// only while foreign keys are enabled, which onOpen does for writable connections.
		db.execSQL("ALTER TABLE PRO ADD COLUMN id_real_estate"
				+ " INTEGER REFERENCES REAL_ESTATE(id) ON DELETE CASCADE ON UPDATE CASCADE");
		db.execSQL("ALTER TABLE PRO ADD COLUMN description_note TEXT");
		db.execSQL("ALTER TABLE PRO ADD COLUMN description TEXT");

        db.execSQL("CREATE TABLE CON(id INTEGER PRIMARY KEY)");
		db.execSQL("ALTER TABLE CON ADD COLUMN id_real_estate"
				+ " INTEGER REFERENCES REAL_ESTATE(id) ON DELETE CASCADE ON UPDATE CASCADE");
		db.execSQL("ALTER TABLE CON ADD COLUMN description_note TEXT");
		db.execSQL("ALTER TABLE CON ADD COLUMN description TEXT");

        // PHOTO hangs off ROOM rather than REAL_ESTATE, so deleting a real estate cascades to its
        // rooms and from them on to their photos.
        db.execSQL("CREATE TABLE PHOTO(id INTEGER PRIMARY KEY)");
		db.execSQL("ALTER TABLE PHOTO ADD COLUMN id_room"
				+ " INTEGER REFERENCES ROOM(id) ON DELETE CASCADE ON UPDATE CASCADE");
		db.execSQL("ALTER TABLE PHOTO ADD COLUMN photo_note TEXT");
		// photo_rotation is stored next to photo so a picture and its rotation are written and
		// cleared as a pair by PhotoDao.
		db.execSQL("ALTER TABLE PHOTO ADD COLUMN photo_rotation INTEGER");
		db.execSQL("ALTER TABLE PHOTO ADD COLUMN photo TEXT");
		db.execSQL("ALTER TABLE PHOTO ADD COLUMN description_note TEXT");
		db.execSQL("ALTER TABLE PHOTO ADD COLUMN description TEXT");

        db.execSQL("CREATE TABLE ROOM(id INTEGER PRIMARY KEY)");
		db.execSQL("ALTER TABLE ROOM ADD COLUMN id_real_estate"
				+ " INTEGER REFERENCES REAL_ESTATE(id) ON DELETE CASCADE ON UPDATE CASCADE");
		// Most data columns come in pairs, a TEXT column ending in _note next to the value column
		// it belongs to.
		db.execSQL("ALTER TABLE ROOM ADD COLUMN main_title_note TEXT");
		db.execSQL("ALTER TABLE ROOM ADD COLUMN main_title TEXT");
		db.execSQL("ALTER TABLE ROOM ADD COLUMN surface_note TEXT");
		// Surfaces are REAL, so they accept fractional values.
		db.execSQL("ALTER TABLE ROOM ADD COLUMN surface REAL");
		db.execSQL("ALTER TABLE ROOM ADD COLUMN main_photo_note TEXT");
		db.execSQL("ALTER TABLE ROOM ADD COLUMN main_photo_rotation INTEGER");
		db.execSQL("ALTER TABLE ROOM ADD COLUMN main_photo TEXT");
		db.execSQL("ALTER TABLE ROOM ADD COLUMN photo_list_note TEXT");
		db.execSQL("ALTER TABLE ROOM ADD COLUMN description_note TEXT");
		db.execSQL("ALTER TABLE ROOM ADD COLUMN description TEXT");

        // REAL_ESTATE is created after the tables that reference it; SQLite accepts a reference to
        // a table that does not exist yet and resolves it only when rows are changed.
        db.execSQL("CREATE TABLE REAL_ESTATE(id INTEGER PRIMARY KEY)");
		db.execSQL("ALTER TABLE REAL_ESTATE ADD COLUMN main_title_note TEXT");
		db.execSQL("ALTER TABLE REAL_ESTATE ADD COLUMN main_title TEXT");
		db.execSQL("ALTER TABLE REAL_ESTATE ADD COLUMN text_from_internet_note TEXT");
		db.execSQL("ALTER TABLE REAL_ESTATE ADD COLUMN text_from_internet TEXT");
		db.execSQL("ALTER TABLE REAL_ESTATE ADD COLUMN content_from_internet_note TEXT");
		db.execSQL("ALTER TABLE REAL_ESTATE ADD COLUMN content_from_internet TEXT");
		db.execSQL("ALTER TABLE REAL_ESTATE ADD COLUMN main_photo_note TEXT");
		db.execSQL("ALTER TABLE REAL_ESTATE ADD COLUMN main_photo_rotation INTEGER");
		db.execSQL("ALTER TABLE REAL_ESTATE ADD COLUMN main_photo TEXT");
		db.execSQL("ALTER TABLE REAL_ESTATE ADD COLUMN house_surface_note TEXT");
		db.execSQL("ALTER TABLE REAL_ESTATE ADD COLUMN house_surface REAL");
		db.execSQL("ALTER TABLE REAL_ESTATE ADD COLUMN ground_surface_note TEXT");
		db.execSQL("ALTER TABLE REAL_ESTATE ADD COLUMN ground_surface REAL");
		db.execSQL("ALTER TABLE REAL_ESTATE ADD COLUMN description_note TEXT");
		db.execSQL("ALTER TABLE REAL_ESTATE ADD COLUMN description TEXT");
		// These three list notes have no value column of their own: the listed rows live in ROOM,
		// PRO and CON, linked back through id_real_estate.
		db.execSQL("ALTER TABLE REAL_ESTATE ADD COLUMN room_list_note TEXT");
		db.execSQL("ALTER TABLE REAL_ESTATE ADD COLUMN pro_list_note TEXT");
		db.execSQL("ALTER TABLE REAL_ESTATE ADD COLUMN con_list_note TEXT");
		db.execSQL("ALTER TABLE REAL_ESTATE ADD COLUMN localisation_note TEXT");
		// Longitude and latitude are two separate REAL columns sharing one localisation_note.
		db.execSQL("ALTER TABLE REAL_ESTATE ADD COLUMN localisation_longitude REAL");
		db.execSQL("ALTER TABLE REAL_ESTATE ADD COLUMN localisation_latitude REAL");
		db.execSQL("ALTER TABLE REAL_ESTATE ADD COLUMN address_note TEXT");
		db.execSQL("ALTER TABLE REAL_ESTATE ADD COLUMN address TEXT");
		db.execSQL("ALTER TABLE REAL_ESTATE ADD COLUMN net_cost_note TEXT");
		db.execSQL("ALTER TABLE REAL_ESTATE ADD COLUMN net_cost REAL");
		db.execSQL("ALTER TABLE REAL_ESTATE ADD COLUMN agency_cost_note TEXT");
		db.execSQL("ALTER TABLE REAL_ESTATE ADD COLUMN agency_cost REAL");
		db.execSQL("ALTER TABLE REAL_ESTATE ADD COLUMN notary_fees_note TEXT");
		db.execSQL("ALTER TABLE REAL_ESTATE ADD COLUMN notary_fees REAL");
		db.execSQL("ALTER TABLE REAL_ESTATE ADD COLUMN housing_taxes_note TEXT");
		db.execSQL("ALTER TABLE REAL_ESTATE ADD COLUMN housing_taxes REAL");
		db.execSQL("ALTER TABLE REAL_ESTATE ADD COLUMN property_taxes_note TEXT");
		db.execSQL("ALTER TABLE REAL_ESTATE ADD COLUMN property_taxes REAL");
		db.execSQL("ALTER TABLE REAL_ESTATE ADD COLUMN charges_note TEXT");
		db.execSQL("ALTER TABLE REAL_ESTATE ADD COLUMN charges REAL");
		db.execSQL("ALTER TABLE REAL_ESTATE ADD COLUMN cost_comment_note TEXT");
		db.execSQL("ALTER TABLE REAL_ESTATE ADD COLUMN cost_comment TEXT");
		db.execSQL("ALTER TABLE REAL_ESTATE ADD COLUMN agency_note TEXT");
		db.execSQL("ALTER TABLE REAL_ESTATE ADD COLUMN agency TEXT");
		db.execSQL("ALTER TABLE REAL_ESTATE ADD COLUMN contact_note TEXT");
		db.execSQL("ALTER TABLE REAL_ESTATE ADD COLUMN contact TEXT");
		db.execSQL("ALTER TABLE REAL_ESTATE ADD COLUMN phone_note TEXT");
		db.execSQL("ALTER TABLE REAL_ESTATE ADD COLUMN phone TEXT");
		db.execSQL("ALTER TABLE REAL_ESTATE ADD COLUMN mobile_note TEXT");
		db.execSQL("ALTER TABLE REAL_ESTATE ADD COLUMN mobile TEXT");
		db.execSQL("ALTER TABLE REAL_ESTATE ADD COLUMN mail_note TEXT");
		db.execSQL("ALTER TABLE REAL_ESTATE ADD COLUMN mail TEXT");
		db.execSQL("ALTER TABLE REAL_ESTATE ADD COLUMN web_site_note TEXT");
		db.execSQL("ALTER TABLE REAL_ESTATE ADD COLUMN web_site TEXT");
		db.execSQL("ALTER TABLE REAL_ESTATE ADD COLUMN agency_address_note TEXT");
		db.execSQL("ALTER TABLE REAL_ESTATE ADD COLUMN agency_address TEXT");
	}
	/**
	 * Overriding with an empty body replaces SQLiteOpenHelper's default downgrade handling, which
	 * throws, so a file with a higher stored version still opens with its schema unchanged.
	 */
	@Override
	public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		//	
		// Do nothing!
		//
	}
	@Override
	public void onOpen(SQLiteDatabase db) {
		
		// The base onOpen is called first, then foreign keys are turned on for this connection;
		// SQLite keeps that setting per connection, so it is applied on every open.
		super.onOpen(db);
	    // Read-only connections are skipped because they never write and so cannot trigger a
	    // cascade.
	    if (!db.isReadOnly()) {
	        // Enable foreign key constraints
	        db.setForeignKeyConstraintsEnabled(true);
	    }
	}
	/**
	 * Raising version calls this on existing files, and since the body runs no statements, their
	 * tables keep the columns they already have.
	 */
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		//
		// Do nothing!
		//
	}	
}
