/*
 * Maps real estate records between RealEstateViewModel objects and rows of the REAL_ESTATE
 * repository through the SqliteRepository base class. Writes go through toContentValues, which
 * turns each model field into a column value and stores missing values as explicit SQL NULLs.
 * Reads go through readItem and toRealEstate, which copy each non-NULL column of the current
 * cursor row into a fresh view model. getColumns supplies the projection, getSortOrder fixes the
 * order by main title, and getHelper hands the base class a DatabaseHelper built on first use.
 * Most fields come in pairs: a value column, and a matching _note column that holds the text from
 * the model's getXTitle getter.
 */
package com.syroto.hometracker.light.gen.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteOpenHelper;

import com.welbelix.core.database.SqliteRepository;
import com.welbelix.core.storage.Coordinates;
import com.welbelix.core.view.model.BaseViewModel;
import com.syroto.hometracker.light.gen.view.viewmodel.RealEstateViewModel;

public class RealEstateTable extends SqliteRepository {

	/**
	 * Starts out null; reload creates it on the first getHelper call and keeps it for the life of
	 * this table object.
	 */
	private DatabaseHelper dbHelper;

	/**
	 * ORDER BY text returned by getSortOrder. The constructor sets it from orderBy, and nothing
	 * else in this class changes it afterwards.
	 */
	private String sortOrder = null;
	/**
	 * Used only to seed sortOrder in the constructor, so both fields hold the same text.
	 */
	private String orderBy = null;

	/**
	 * The sort order is fixed here: rows are ordered by main_title, ascending. getSortOrder
	 * returns this value through sortOrder.
	 */
	public RealEstateTable(Context ctx) {
		// The base repository is given "REAL_ESTATE", while the projection and the sort clause
		// qualify columns with the lower-case real_estate prefix.
		super(ctx, "REAL_ESTATE");
		orderBy = "real_estate.main_title ASC";
		sortOrder = orderBy;
	}

	@Override
	protected BaseViewModel readItem(Cursor c) {
		// The base class sees each row only as a BaseViewModel; the actual column-by-column copy
		// happens in toRealEstate.
		return toRealEstate(c);
	}

	@Override
	protected ContentValues toContentValues(BaseViewModel o) {
		// Anything that is not a RealEstateViewModel gets this map back empty, with no columns set
		// at all.
		ContentValues initialValues = new ContentValues();
		if (o instanceof RealEstateViewModel) {
			RealEstateViewModel m = (RealEstateViewModel) o;
			if (m.getParent() != null && m.getParent().getId() != null) {
				initialValues.put(this.getFilterColumn(), m.getParent().getId());
			}

			// Each field is written explicitly, and putNull is used when the model value is null.
			// An update therefore clears a previously stored value instead of leaving the old one
			// in place. The getXTitle getters feed the _note columns; here getTitle fills
			// main_title_note.
			if (m.getTitle() != null) {
				initialValues.put("main_title_note", m.getTitle());
			} else {
				initialValues.putNull("main_title_note");
			}

			if (m.getMainTitle() != null) {
				initialValues.put("main_title", m.getMainTitle());
			} else {
				initialValues.putNull("main_title");
			}

			if (m.getTextFromInternetTitle() != null) {
				initialValues.put("text_from_internet_note", m.getTextFromInternetTitle());
			} else {
				initialValues.putNull("text_from_internet_note");
			}

			if (m.getTextFromInternet() != null) {
				initialValues.put("text_from_internet", m.getTextFromInternet());
			} else {
				initialValues.putNull("text_from_internet");
			}

			if (m.getContentFromInternetTitle() != null) {
				initialValues.put("content_from_internet_note", m.getContentFromInternetTitle());
			} else {
				initialValues.putNull("content_from_internet_note");
			}

			if (m.getContentFromInternet() != null) {
				initialValues.put("content_from_internet", m.getContentFromInternet());
			} else {
				initialValues.putNull("content_from_internet");
			}

			if (m.getMainPhotoTitle() != null) {
				initialValues.put("main_photo_note", m.getMainPhotoTitle());
			} else {
				initialValues.putNull("main_photo_note");
			}

			// The rotation is stored only together with a photo. With no photo, both columns are
			// set to NULL, so a rotation left on the model without a photo is not saved.
			if (m.getMainPhoto() != null) {
				initialValues.put("main_photo", m.getMainPhoto());
				initialValues.put("main_photo_rotation", m.getMainPhotoRotation());
			} else {
				initialValues.putNull("main_photo");
				initialValues.putNull("main_photo_rotation");
			}

			if (m.getHouseSurfaceTitle() != null) {
				initialValues.put("house_surface_note", m.getHouseSurfaceTitle());
			} else {
				initialValues.putNull("house_surface_note");
			}

			// Numeric fields such as surfaces and costs are stored as given, and toRealEstate
			// reads them back with getDouble.
			if (m.getHouseSurface() != null) {
				initialValues.put("house_surface", m.getHouseSurface());
			} else {
				initialValues.putNull("house_surface");
			}

			if (m.getGroundSurfaceTitle() != null) {
				initialValues.put("ground_surface_note", m.getGroundSurfaceTitle());
			} else {
				initialValues.putNull("ground_surface_note");
			}

			if (m.getGroundSurface() != null) {
				initialValues.put("ground_surface", m.getGroundSurface());
			} else {
				initialValues.putNull("ground_surface");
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

			// The room, pro and con lists get only a _note column in this row. Their entries are
			// not written by this method.
			if (m.getRoomListTitle() != null) {
				initialValues.put("room_list_note", m.getRoomListTitle());
			} else {
				initialValues.putNull("room_list_note");
			}

			if (m.getProListTitle() != null) {
				initialValues.put("pro_list_note", m.getProListTitle());
			} else {
				initialValues.putNull("pro_list_note");
			}

			if (m.getConListTitle() != null) {
				initialValues.put("con_list_note", m.getConListTitle());
			} else {
				initialValues.putNull("con_list_note");
			}

			if (m.getLocalisationTitle() != null) {
				initialValues.put("localisation_note", m.getLocalisationTitle());
			} else {
				initialValues.putNull("localisation_note");
			}

			// A Coordinates value is split into two numeric columns. When there is no
			// localisation, both columns are cleared together, so one half is never left behind.
			if (m.getLocalisation() != null) {
				initialValues.put("localisation_longitude", m.getLocalisation()
						.getLongitude());
				initialValues.put("localisation_latitude", m.getLocalisation()
						.getLatitude());
			} else {
				initialValues.putNull("localisation_longitude");
				initialValues.putNull("localisation_latitude");
			}

			if (m.getAddressTitle() != null) {
				initialValues.put("address_note", m.getAddressTitle());
			} else {
				initialValues.putNull("address_note");
			}

			if (m.getAddress() != null) {
				initialValues.put("address", m.getAddress());
			} else {
				initialValues.putNull("address");
			}

			// Each cost, fee and tax field pairs a numeric column with a _note column for its
			// label text. The two are set independently: a label can be stored without an amount,
			// and the other way round.
			if (m.getNetCostTitle() != null) {
				initialValues.put("net_cost_note", m.getNetCostTitle());
			} else {
				initialValues.putNull("net_cost_note");
			}

			if (m.getNetCost() != null) {
				initialValues.put("net_cost", m.getNetCost());
			} else {
				initialValues.putNull("net_cost");
			}

			if (m.getAgencyCostTitle() != null) {
				initialValues.put("agency_cost_note", m.getAgencyCostTitle());
			} else {
				initialValues.putNull("agency_cost_note");
			}

			if (m.getAgencyCost() != null) {
				initialValues.put("agency_cost", m.getAgencyCost());
			} else {
				initialValues.putNull("agency_cost");
			}

			if (m.getNotaryFeesTitle() != null) {
				initialValues.put("notary_fees_note", m.getNotaryFeesTitle());
			} else {
				initialValues.putNull("notary_fees_note");
			}

			if (m.getNotaryFees() != null) {
				initialValues.put("notary_fees", m.getNotaryFees());
			} else {
				initialValues.putNull("notary_fees");
			}

			if (m.getHousingTaxesTitle() != null) {
				initialValues.put("housing_taxes_note", m.getHousingTaxesTitle());
			} else {
				initialValues.putNull("housing_taxes_note");
			}

			if (m.getHousingTaxes() != null) {
				initialValues.put("housing_taxes", m.getHousingTaxes());
			} else {
				initialValues.putNull("housing_taxes");
			}

			if (m.getPropertyTaxesTitle() != null) {
				initialValues.put("property_taxes_note", m.getPropertyTaxesTitle());
			} else {
				initialValues.putNull("property_taxes_note");
			}

			if (m.getPropertyTaxes() != null) {
				initialValues.put("property_taxes", m.getPropertyTaxes());
			} else {
				initialValues.putNull("property_taxes");
			}

			if (m.getChargesTitle() != null) {
				initialValues.put("charges_note", m.getChargesTitle());
			} else {
				initialValues.putNull("charges_note");
			}

			if (m.getCharges() != null) {
				initialValues.put("charges", m.getCharges());
			} else {
				initialValues.putNull("charges");
			}

			if (m.getCostCommentTitle() != null) {
				initialValues.put("cost_comment_note", m.getCostCommentTitle());
			} else {
				initialValues.putNull("cost_comment_note");
			}

			if (m.getCostComment() != null) {
				initialValues.put("cost_comment", m.getCostComment());
			} else {
				initialValues.putNull("cost_comment");
			}

			// The agency and contact fields from here on are all stored as text, and toRealEstate
			// reads each one back with getString.
			if (m.getAgencyTitle() != null) {
				initialValues.put("agency_note", m.getAgencyTitle());
			} else {
				initialValues.putNull("agency_note");
			}

			if (m.getAgency() != null) {
				initialValues.put("agency", m.getAgency());
			} else {
				initialValues.putNull("agency");
			}

			if (m.getContactTitle() != null) {
				initialValues.put("contact_note", m.getContactTitle());
			} else {
				initialValues.putNull("contact_note");
			}

			if (m.getContact() != null) {
				initialValues.put("contact", m.getContact());
			} else {
				initialValues.putNull("contact");
			}

			if (m.getPhoneTitle() != null) {
				initialValues.put("phone_note", m.getPhoneTitle());
			} else {
				initialValues.putNull("phone_note");
			}

			if (m.getPhone() != null) {
				initialValues.put("phone", m.getPhone());
			} else {
				initialValues.putNull("phone");
			}

			if (m.getMobileTitle() != null) {
				initialValues.put("mobile_note", m.getMobileTitle());
			} else {
				initialValues.putNull("mobile_note");
			}

			if (m.getMobile() != null) {
				initialValues.put("mobile", m.getMobile());
			} else {
				initialValues.putNull("mobile");
			}

			if (m.getMailTitle() != null) {
				initialValues.put("mail_note", m.getMailTitle());
			} else {
				initialValues.putNull("mail_note");
			}

			if (m.getMail() != null) {
				initialValues.put("mail", m.getMail());
			} else {
				initialValues.putNull("mail");
			}

			if (m.getWebSiteTitle() != null) {
				initialValues.put("web_site_note", m.getWebSiteTitle());
			} else {
				initialValues.putNull("web_site_note");
			}

			if (m.getWebSite() != null) {
				initialValues.put("web_site", m.getWebSite());
			} else {
				initialValues.putNull("web_site");
			}

			if (m.getAgencyAddressTitle() != null) {
				initialValues.put("agency_address_note", m.getAgencyAddressTitle());
			} else {
				initialValues.putNull("agency_address_note");
			}

			if (m.getAgencyAddress() != null) {
				initialValues.put("agency_address", m.getAgencyAddress());
			} else {
				initialValues.putNull("agency_address");
			}
		}
		// Callers receive this map even when it is empty, as it is for a model of another type.
		return initialValues;
	}

	/**
	 * Builds a new view model from the cursor's current row, so the cursor must already be
	 * positioned on a row. Each column is looked up by name and read only when it is not NULL. A
	 * NULL column leaves the model field at its default, instead of relying on what getInt or
	 * getDouble return for NULL.
	 */
	protected RealEstateViewModel toRealEstate(Cursor c) {
		RealEstateViewModel m = new RealEstateViewModel();

		// The id is copied only when present, so a row with a NULL id yields a model whose id was
		// never set.
		if (!c.isNull(c.getColumnIndex("id"))) {
			m.setId(c.getLong(c.getColumnIndex("id")));
		}

		// main_title_note is read into setTitle, mirroring toContentValues, which writes getTitle
		// into the same column.
		if (!c.isNull(c.getColumnIndex("main_title_note"))) {
			m.setTitle(c.getString(c.getColumnIndex("main_title_note")));
		}

		if (!c.isNull(c.getColumnIndex("main_title"))) {
			m.setMainTitle(c.getString(c.getColumnIndex("main_title")));
		}

		if (!c.isNull(c.getColumnIndex("text_from_internet_note"))) {
			m.setTextFromInternetTitle(c.getString(c
					.getColumnIndex("text_from_internet_note")));
		}

		if (!c.isNull(c.getColumnIndex("text_from_internet"))) {
			m.setTextFromInternet(c.getString(c
					.getColumnIndex("text_from_internet")));
		}

		if (!c.isNull(c.getColumnIndex("content_from_internet_note"))) {
			m.setContentFromInternetTitle(c.getString(c
					.getColumnIndex("content_from_internet_note")));
		}

		if (!c.isNull(c.getColumnIndex("content_from_internet"))) {
			m.setContentFromInternet(c.getString(c
					.getColumnIndex("content_from_internet")));
		}

		if (!c.isNull(c.getColumnIndex("main_photo_note"))) {
			m.setMainPhotoTitle(c.getString(c.getColumnIndex("main_photo_note")));
		}

		if (!c.isNull(c.getColumnIndex("main_photo"))) {
			m.setMainPhoto(c.getString(c.getColumnIndex("main_photo")));
		}

		// The rotation is read independently of main_photo, so a stored rotation is restored even
		// if the photo column is NULL. toContentValues never writes that combination itself.
		if (!c.isNull(c.getColumnIndex("main_photo_rotation"))) {
			m.setMainPhotoRotation(c.getInt(c.getColumnIndex("main_photo_rotation")));
		}

		if (!c.isNull(c.getColumnIndex("house_surface_note"))) {
			m.setHouseSurfaceTitle(c.getString(c.getColumnIndex("house_surface_note")));
		}

		// Surfaces are read with getDouble; for example, a stored 85.5 becomes 85.5 on the model.
		if (!c.isNull(c.getColumnIndex("house_surface"))) {
			m.setHouseSurface(c.getDouble(c.getColumnIndex("house_surface")));
		}

		if (!c.isNull(c.getColumnIndex("ground_surface_note"))) {
			m.setGroundSurfaceTitle(c.getString(c.getColumnIndex("ground_surface_note")));
		}

		if (!c.isNull(c.getColumnIndex("ground_surface"))) {
			m.setGroundSurface(c.getDouble(c.getColumnIndex("ground_surface")));
		}

		if (!c.isNull(c.getColumnIndex("description_note"))) {
			m.setDescriptionTitle(c.getString(c.getColumnIndex("description_note")));
		}

		if (!c.isNull(c.getColumnIndex("description"))) {
			m.setDescription(c.getString(c.getColumnIndex("description")));
		}

		if (!c.isNull(c.getColumnIndex("room_list_note"))) {
			m.setRoomListTitle(c.getString(c.getColumnIndex("room_list_note")));
		}

		if (!c.isNull(c.getColumnIndex("pro_list_note"))) {
			m.setProListTitle(c.getString(c.getColumnIndex("pro_list_note")));
		}

		if (!c.isNull(c.getColumnIndex("con_list_note"))) {
			m.setConListTitle(c.getString(c.getColumnIndex("con_list_note")));
		}

		if (!c.isNull(c.getColumnIndex("localisation_note"))) {
			m.setLocalisationTitle(c.getString(c.getColumnIndex("localisation_note")));
		}

		// Both halves must be non-NULL; if either one is missing, the localisation stays unset.
		// The Coordinates constructor receives latitude first and longitude second. For example,
		// latitude 48.85 and longitude 2.35 give new Coordinates(48.85, 2.35).
		if (!c.isNull(c.getColumnIndex("localisation_latitude"))
				&& !c.isNull(c.getColumnIndex("localisation_longitude"))) {
			m.setLocalisation(new Coordinates(c.getDouble(c
					.getColumnIndex("localisation_latitude")), c.getDouble(c
					.getColumnIndex("localisation_longitude"))));
		}

		if (!c.isNull(c.getColumnIndex("address_note"))) {
			m.setAddressTitle(c.getString(c.getColumnIndex("address_note")));
		}

		if (!c.isNull(c.getColumnIndex("address"))) {
			m.setAddress(c.getString(c.getColumnIndex("address")));
		}

		if (!c.isNull(c.getColumnIndex("net_cost_note"))) {
			m.setNetCostTitle(c.getString(c.getColumnIndex("net_cost_note")));
		}

		// Cost, fee and tax amounts are read back with getDouble, matching how numeric fields are
		// written.
		if (!c.isNull(c.getColumnIndex("net_cost"))) {
			m.setNetCost(c.getDouble(c.getColumnIndex("net_cost")));
		}

		if (!c.isNull(c.getColumnIndex("agency_cost_note"))) {
			m.setAgencyCostTitle(c.getString(c.getColumnIndex("agency_cost_note")));
		}

		if (!c.isNull(c.getColumnIndex("agency_cost"))) {
			m.setAgencyCost(c.getDouble(c.getColumnIndex("agency_cost")));
		}

		if (!c.isNull(c.getColumnIndex("notary_fees_note"))) {
			m.setNotaryFeesTitle(c
					.getString(c.getColumnIndex("notary_fees_note")));
		}

		if (!c.isNull(c.getColumnIndex("notary_fees"))) {
			m.setNotaryFees(c.getDouble(c.getColumnIndex("notary_fees")));
		}

		if (!c.isNull(c.getColumnIndex("housing_taxes_note"))) {
			m.setHousingTaxesTitle(c.getString(c.getColumnIndex("housing_taxes_note")));
		}

		if (!c.isNull(c.getColumnIndex("housing_taxes"))) {
			m.setHousingTaxes(c.getDouble(c.getColumnIndex("housing_taxes")));
		}

		if (!c.isNull(c.getColumnIndex("property_taxes_note"))) {
			m.setPropertyTaxesTitle(c.getString(c.getColumnIndex("property_taxes_note")));
		}

		if (!c.isNull(c.getColumnIndex("property_taxes"))) {
			m.setPropertyTaxes(c.getDouble(c.getColumnIndex("property_taxes")));
		}

		if (!c.isNull(c.getColumnIndex("charges_note"))) {
			m.setChargesTitle(c.getString(c.getColumnIndex("charges_note")));
		}

		if (!c.isNull(c.getColumnIndex("charges"))) {
			m.setCharges(c.getDouble(c.getColumnIndex("charges")));
		}

		if (!c.isNull(c.getColumnIndex("cost_comment_note"))) {
			m.setCostCommentTitle(c.getString(c.getColumnIndex("cost_comment_note")));
		}

		if (!c.isNull(c.getColumnIndex("cost_comment"))) {
			m.setCostComment(c.getString(c.getColumnIndex("cost_comment")));
		}

		// Agency and contact details are plain strings, with each value and its _note label copied
		// on its own.
		if (!c.isNull(c.getColumnIndex("agency_note"))) {
			m.setAgencyTitle(c.getString(c.getColumnIndex("agency_note")));
		}

		if (!c.isNull(c.getColumnIndex("agency"))) {
			m.setAgency(c.getString(c.getColumnIndex("agency")));
		}

		if (!c.isNull(c.getColumnIndex("contact_note"))) {
			m.setContactTitle(c.getString(c.getColumnIndex("contact_note")));
		}

		if (!c.isNull(c.getColumnIndex("contact"))) {
			m.setContact(c.getString(c.getColumnIndex("contact")));
		}

		if (!c.isNull(c.getColumnIndex("phone_note"))) {
			m.setPhoneTitle(c.getString(c.getColumnIndex("phone_note")));
		}

		if (!c.isNull(c.getColumnIndex("phone"))) {
			m.setPhone(c.getString(c.getColumnIndex("phone")));
		}

		if (!c.isNull(c.getColumnIndex("mobile_note"))) {
			m.setMobileTitle(c.getString(c.getColumnIndex("mobile_note")));
		}

		if (!c.isNull(c.getColumnIndex("mobile"))) {
			m.setMobile(c.getString(c.getColumnIndex("mobile")));
		}

		if (!c.isNull(c.getColumnIndex("mail_note"))) {
			m.setMailTitle(c.getString(c.getColumnIndex("mail_note")));
		}

		if (!c.isNull(c.getColumnIndex("mail"))) {
			m.setMail(c.getString(c.getColumnIndex("mail")));
		}

		if (!c.isNull(c.getColumnIndex("web_site_note"))) {
			m.setWebSiteTitle(c.getString(c.getColumnIndex("web_site_note")));
		}

		if (!c.isNull(c.getColumnIndex("web_site"))) {
			m.setWebSite(c.getString(c.getColumnIndex("web_site")));
		}

		if (!c.isNull(c.getColumnIndex("agency_address_note"))) {
			m.setAgencyAddressTitle(c.getString(c
					.getColumnIndex("agency_address_note")));
		}

		if (!c.isNull(c.getColumnIndex("agency_address"))) {
			m.setAgencyAddress(c.getString(c.getColumnIndex("agency_address")));
		}
		// The returned model has no parent set, because this method reads no parent column.
		return m;
	}

	// Real estates are top-level rows, so there is no parent column.
	@Override
	protected String getFilterColumn() {
		return null;
	}

	@Override
	protected String[] getColumns() {
		// Every column is qualified with the real_estate table name. toRealEstate finds columns by
		// name, not by position, so the order here does not affect reading. A column added here is
		// loaded only if toRealEstate also has a lookup for it.
		return new String[] { "real_estate.id",
				"real_estate.main_title_note", "real_estate.main_title",
				"real_estate.text_from_internet_note",
				"real_estate.text_from_internet",
				"real_estate.content_from_internet_note",
				"real_estate.content_from_internet",
				"real_estate.main_photo_note", "real_estate.main_photo",
				"real_estate.main_photo_rotation",
				"real_estate.house_surface_note", "real_estate.house_surface",
				"real_estate.ground_surface_note",
				"real_estate.ground_surface", "real_estate.description_note",
				"real_estate.description", "real_estate.room_list_note",
				"real_estate.pro_list_note", "real_estate.con_list_note",
				"real_estate.localisation_note",
				"real_estate.localisation_longitude",
				"real_estate.localisation_latitude",
				"real_estate.address_note", "real_estate.address",
				"real_estate.net_cost_note", "real_estate.net_cost",
				"real_estate.agency_cost_note", "real_estate.agency_cost",
				"real_estate.notary_fees_note", "real_estate.notary_fees",
				"real_estate.housing_taxes_note", "real_estate.housing_taxes",
				"real_estate.property_taxes_note", "real_estate.property_taxes",
				"real_estate.charges_note", "real_estate.charges",
				"real_estate.cost_comment_note", "real_estate.cost_comment",
				"real_estate.agency_note", "real_estate.agency",
				"real_estate.contact_note", "real_estate.contact",
				"real_estate.phone_note", "real_estate.phone",
				"real_estate.mobile_note", "real_estate.mobile",
				"real_estate.mail_note", "real_estate.mail",
				"real_estate.web_site_note", "real_estate.web_site",
				"real_estate.agency_address_note", "real_estate.agency_address" };
	}

	@Override
	public final String getSortOrder() {
		// Always returns the main title ascending clause set in the constructor. The method is
		// final, so subclasses cannot replace the order.
		return sortOrder;
	}

	@Override
	protected SQLiteOpenHelper getHelper() {
		// Each call goes through reload, so once a helper exists the base class gets that same
		// instance every time.
		return reload();
	}

	// Lazily creates the shared database helper.
	protected DatabaseHelper reload() {
		// Only the first call builds the helper; every later call returns the stored instance.
		if (dbHelper == null) {
			dbHelper = new DatabaseHelper(getContext());
		}
		return dbHelper;
	}

}
