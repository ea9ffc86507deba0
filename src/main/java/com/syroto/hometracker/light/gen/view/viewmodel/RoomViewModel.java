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
  private String mainTitleNote = null;
  private String subtitle = null;
  private Double surface = null;
  private String surfaceTitle = null;
  private String surfaceSubtitle = null;
  private String mainPhoto = null;
  private String mainPhotoTitle = null;
  private String mainPhotoSubtitle = null;
  private Integer mainPhotoRotation = null;
  private String photoListTitle = null;
  private String description = null;
  private String descriptionTitle = null;
  private String descriptionSubtitle = null;

  /**
   * Constructor.
   */
  public RoomViewModel() {
    super();

    // Sets the inherited tag used by the base class.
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
    setSubtitle((String) null);
    setSurfaceSubtitle((String) null);
    setMainPhotoSubtitle((String) null);
    setDescriptionSubtitle((String) null);
  }

  /**
   * Getter.
   *
   * @return The value
   */
  @Override
  public String getMainTitle() {
    return mainTitle;
  }

  /**
   * Getter.
   *
   * @return The value
   */
  @Override
  public String getMainTitleNote() {
    return mainTitleNote;
  }

  /**
   * Getter.
   *
   * @return The value
   */
  @Override
  public String getSubtitle() {
    return subtitle;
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
    return surfaceTitle;
  }

  /**
   * Getter.
   *
   * @return The value
   */
  @Override
  public String getSurfaceSubtitle() {
    return surfaceSubtitle;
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
    return mainPhotoTitle;
  }

  /**
   * Getter.
   *
   * @return The value
   */
  @Override
  public String getMainPhotoSubtitle() {
    return mainPhotoSubtitle;
  }

  /**
   * Getter.
   *
   * @return The value
   */
  @Override
  public Integer getMainPhotoRotation() {
    return mainPhotoRotation;
  }

  /**
   * Setter.
   *
   * @param mainTitleNote The value to set
   */
  public void setMainTitleNote(String mainTitleNote) {
    this.mainTitleNote = mainTitleNote;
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
      // Only persisted fields are copied; the four subtitles (error texts) are left
      // as they are.
      setMainTitle(otherViewModel.getMainTitle());
      setMainTitleNote(otherViewModel.getMainTitleNote());
      setSurface(otherViewModel.getSurface());
      setSurfaceTitle(otherViewModel.getSurfaceTitle());
      setMainPhoto(otherViewModel.getMainPhoto());
      setMainPhotoTitle(otherViewModel.getMainPhotoTitle());
      setMainPhotoRotation(otherViewModel.getMainPhotoRotation());
      setPhotoListTitle(otherViewModel.getPhotoListTitle());
      setDescription(otherViewModel.getDescription());
      setDescriptionTitle(otherViewModel.getDescriptionTitle());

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
    return photoListTitle;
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
    return descriptionTitle;
  }

  /**
   * Getter.
   *
   * @return The value
   */
  @Override
  public String getDescriptionSubtitle() {
    return descriptionSubtitle;
  }

  /**
   * Getter.
   *
   * @return The changed flag
   */
  @Override
  public boolean isChanged() {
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
   * @param subtitle The value to set
   */
  public void setSubtitle(String subtitle) {
    this.subtitle = subtitle;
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
    mainTitleNote = null;
    surface = null;
    surfaceTitle = null;
    mainPhoto = null;
    mainPhotoTitle = null;
    mainPhotoRotation = null;
    photoListTitle = null;
    description = null;
    descriptionTitle = null;
  }

  /**
   * Setter.
   *
   * @param surfaceTitle The value to set
   */
  public void setSurfaceTitle(String surfaceTitle) {
    this.surfaceTitle = surfaceTitle;
  }

  /**
   * Setter.
   *
   * @param surfaceSubtitle The value to set
   */
  public void setSurfaceSubtitle(String surfaceSubtitle) {
    this.surfaceSubtitle = surfaceSubtitle;
  }

  /**
   * Setter.
   *
   * @param mainPhotoTitle The value to set
   */
  public void setMainPhotoTitle(String mainPhotoTitle) {
    this.mainPhotoTitle = mainPhotoTitle;
  }

  /**
   * Setter.
   *
   * @param mainPhotoSubtitle The value to set
   */
  public void setMainPhotoSubtitle(String mainPhotoSubtitle) {
    this.mainPhotoSubtitle = mainPhotoSubtitle;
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
   * @param mainPhotoRotation The value to set
   */
  public void setMainPhotoRotation(Integer mainPhotoRotation) {
    this.mainPhotoRotation = mainPhotoRotation;
  }

  /**
   * Setter.
   *
   * @param photoListTitle The value to set
   */
  public void setPhotoListTitle(String photoListTitle) {
    this.photoListTitle = photoListTitle;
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
   * @param descriptionTitle The value to set
   */
  public void setDescriptionTitle(String descriptionTitle) {
    this.descriptionTitle = descriptionTitle;
  }

  /**
   * Setter.
   *
   * @param descriptionSubtitle The value to set
   */
  public void setDescriptionSubtitle(String descriptionSubtitle) {
    this.descriptionSubtitle = descriptionSubtitle;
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
