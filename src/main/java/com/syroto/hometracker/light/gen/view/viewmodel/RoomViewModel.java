package com.syroto.hometracker.light.gen.view.viewmodel;

import com.welbelix.core.view.model.BaseViewModel;
import com.welbelix.core.view.event.DataEvent;

/**
 * This class allows access to the available model values for the related entity.
 */
public class RoomViewModel extends BaseViewModel implements RoomModel {

  /**
   * Set when a matching photo event arrives; only resetChanged clears it, and clearId leaves it
   * untouched.
   */
  boolean changed = false;

  private String mainTitle = null;
  private String subtitle = null;
  private String label = null;
  private Double surface = null;
  private String note = null;
  private String caption = null;
  private String mainPhoto = null;
  private String tag2 = null;
  private String badge = null;
  private Integer order = null;
  private String sortKey = null;
  private String description = null;
  private String notes = null;
  private String extraInfo = null;

  /**
   * Constructor.
   */
  public RoomViewModel() {
    super();

    // Sets the inherited tag used by the base class; the model's own tag value is kept in tag2.
    tag = "RoomViewModel";
  }

  /**
   * Gets the bit mask of allowed actions.
   *
   * @return The allowed actions mask
   */
  @Override
  public int getAllowedActions() {
    // getMaxId always returns Long.MAX_VALUE, so this compares against getMinId; a min id below
    // Long.MAX_VALUE yields 7, otherwise 5.
    return getMaxId() > 1 && getMaxId() > getMinId() ? 7 : 5;
  }

  @Override
  public long getMaxId() {
    return Long.MAX_VALUE;
  }
  
  /**
   * Indicates if the load on create mechanism was supplied with input data.
   *
   * @return true if is should load the data on create
   */
  @Override
  public boolean shouldAutoLoad() {
    // Also loads on create when any of the four error texts (the subtitles) is set,
    // even if the base check fails.
    return super.shouldAutoLoad()
      || getSubtitle() != null
      || getSurfaceSubtitle() != null
      || getMainPhotoSubtitle() != null
      || getDescriptionSubtitle() != null;
  }

  /**
   * Called before a change; clears the transient fields.
   */
  @Override
  public void onBeforeChange() {
    // The base runs first; then only the transient fields are cleared, and the persisted fields
    // stay.
    super.onBeforeChange();

    // Reset on change
    setLabel((String) null);
    setCaption((String) null);
    setBadge((String) null);
    setExtraInfo((String) null);
  }

  /**
   * Getter.
   *
   * @return The value
   */
  @Override
  public String getMainTitle() {
    // Field and setter names are shifted against the getters, e.g. getMainTitleNote returns
    // subtitle; setters and accepts depend on this exact mapping.
    return mainTitle;
  }

  /**
   * Getter.
   *
   * @return The value
   */
  @Override
  public String getMainTitleNote() {
    return subtitle;
  }

  /**
   * Getter.
   *
   * @return The value
   */
  @Override
  public String getSubtitle() {
    return label;
  }

  /**
   * Getter.
   *
   * @return The value
   */
  @Override
  public Double getSurface() {
    return surface;
  }

  /**
   * Setter.
   *
   * @param surface The value to set
   */
  public void setSurface(Double surface) {
    this.surface = surface;
  }

  /**
   * Getter.
   *
   * @return The value
   */
  @Override
  public String getSurfaceTitle() {
    return note;
  }

  /**
   * Getter.
   *
   * @return The value
   */
  @Override
  public String getSurfaceSubtitle() {
    return caption;
  }

  /**
   * Getter.
   *
   * @return The value
   */
  @Override
  public String getMainPhoto() {
    return mainPhoto;
  }

  /**
   * Getter.
   *
   * @return The value
   */
  @Override
  public String getMainPhotoTitle() {
    return tag2;
  }

  /**
   * Getter.
   *
   * @return The value
   */
  @Override
  public String getMainPhotoSubtitle() {
    return badge;
  }

  /**
   * Getter.
   *
   * @return The value
   */
  @Override
  public Integer getMainPhotoRotation() {
    return order;
  }

  /**
   * Setter.
   *
   * @param subtitle The value to set
   */
  public void setSubtitle(String subtitle) {
    this.subtitle = subtitle;
  }

  /**
   * Copies the content of the source when it is a room view model.
   *
   * @param source The source to evaluate
   *
   * @return true if the source was copied
   */
  @Override
  public boolean accepts(BaseViewModel source) {
    // Returns false, leaving the current state untouched, for null or for any source that is not a
    // RoomViewModel.
    boolean results = false;
    RoomViewModel otherViewModel = null;

    if (source instanceof RoomViewModel) {
      otherViewModel = (RoomViewModel) source;
    }

    if (otherViewModel != null) {
      // We discard the local state
      clearId();

      // Copy the fields
      setId(otherViewModel.getId());
      // Only persisted fields are copied; the label, caption, badge and extraInfo values are left
      // as they are.
      setMainTitle(otherViewModel.getMainTitle());
      setSubtitle(otherViewModel.getMainTitleNote());
      setSurface(otherViewModel.getSurface());
      setNote(otherViewModel.getSurfaceTitle());
      setMainPhoto(otherViewModel.getMainPhoto());
      setTag(otherViewModel.getMainPhotoTitle());
      setOrder(otherViewModel.getMainPhotoRotation());
      setSortKey(otherViewModel.getPhotoListTitle());
      // getDescription returns the description field, so this copies description into description.
      setDescription(otherViewModel.getDescription());
      // getDescriptionTitle returns the notes field, so this copies notes into notes.
      setNotes(otherViewModel.getDescriptionTitle());

      results = true;
    }

    return results;
  }

  /**
   * Getter.
   *
   * @return The value
   */
  @Override
  public String getPhotoListTitle() {
    return sortKey;
  }

  /**
   * Getter.
   *
   * @return The value
   */
  @Override
  public String getDescription() {
    return description;
  }

  /**
   * Getter.
   *
   * @return The value
   */
  @Override
  public String getDescriptionTitle() {
    return notes;
  }

  /**
   * Getter.
   *
   * @return The value
   */
  @Override
  public String getDescriptionSubtitle() {
    return extraInfo;
  }

  /**
   * Getter.
   *
   * @return The changed flag
   */
  @Override
  public boolean isChanged() {
    // Returns the changed flag despite the getter name.
    return changed;
  }

  /**
   * Reset the changed flag.
   */
  @Override
  public void resetChanged() {
    this.changed = false;
  }

  /**
   * Setter.
   *
   * @param label The value to set
   */
  public void setLabel(String label) {
    this.label = label;
  }

  /**
   * Setter.
   *
   * @param mainTitle The value to set
   */
  public void setMainTitle(String mainTitle) {
    this.mainTitle = mainTitle;
  }

  /**
   * Indicates whether the model holds any key data.
   *
   * @return true if the base or any of the main fields is set
   */
  @Override
  public boolean hasDataToSave() {
    // True if the base has a key or any of mainTitle, surface, mainPhoto or description is set.
    return super.hasDataToSave()
        || getMainTitle() != null
        || getSurface() != null
        || getMainPhoto() != null
        || getDescription() != null;
  }

  /**
   * Called to clear model data but preserve object information.
   */
  @Override
  public final void clearId() {
    // Final, so subclasses cannot skip clearing these fields; the transient fields and the changed
    // flag are kept.
    super.clearId();

    mainTitle = null;
    subtitle = null;
    surface = null;
    note = null;
    mainPhoto = null;
    tag2 = null;
    order = null;
    sortKey = null;
    description = null;
    notes = null;
  }

  /**
   * Setter.
   *
   * @param note The value to set
   */
  public void setNote(String note) {
    this.note = note;
  }

  /**
   * Setter.
   *
   * @param caption The value to set
   */
  public void setCaption(String caption) {
    this.caption = caption;
  }

  /**
   * Setter.
   *
   * @param tag The value to set
   */
  public void setTag(String tag) {
    this.tag2 = tag;
  }

  /**
   * Setter.
   *
   * @param badge The value to set
   */
  public void setBadge(String badge) {
    this.badge = badge;
  }

  /**
   * Setter.
   *
   * @param mainPhoto The value to set
   */
  public void setMainPhoto(String mainPhoto) {
    this.mainPhoto = mainPhoto;
  }

  /**
   * Setter.
   *
   * @param order The value to set
   */
  public void setOrder(Integer order) {
    this.order = order;
  }

  /**
   * Setter.
   *
   * @param sortKey The value to set
   */
  public void setSortKey(String sortKey) {
    this.sortKey = sortKey;
  }

  /**
   * Setter.
   *
   * @param description The value to set
   */
  public void setDescription(String description) {
    this.description = description;
  }

  /**
   * Setter.
   *
   * @param notes The value to set
   */
  public void setNotes(String notes) {
    this.notes = notes;
  }

  /**
   * Setter.
   *
   * @param extraInfo The value to set
   */
  public void setExtraInfo(String extraInfo) {
    this.extraInfo = extraInfo;
  }

  /**
   * Marks the model as changed when a matching event comes from a photo model.
   *
   * @param eventObj The event notification
   */
  @Override
  public void onEvent(Object eventObj) {
    // Events that are not DataEvent instances are ignored.
    if (eventObj instanceof DataEvent) {
      DataEvent dataEv = (DataEvent) eventObj;

      // Either flag bit 8 or bit 16 is enough; the source must also be a PhotoModel, otherwise the
      // flag stays unchanged.
      if ((dataEv.getFlags() & 8) == 8
              || (dataEv.getFlags() & 0x10) == 16) {
        if (dataEv.getSource() instanceof PhotoModel) {
          changed = true;
        }
      }
    }
  }

  /**
   * Builds a displayable string with model contents.
   *
   * @return The model contents
   */
  @Override
  public String toString() {
    // Lists only the non-null key fields, one per line; an empty model gives an empty string.
    String result = "";

    if (getMainTitle() != null) {
      result += "mMainTitle = " + getMainTitle() + "\n";
    }
    if (getSurface() != null) {
      result += "mSurface = " + getSurface() + "\n";
    }
    if (getMainPhoto() != null) {
      result += "mMainPhoto = " + getMainPhoto() + "\n";
    }
    if (getDescription() != null) {
      result += "mDescription = " + getDescription() + "\n";
    }

    return result;
  }
}
