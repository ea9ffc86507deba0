/*
 * Holds one photo entry on top of BaseViewModel: the photo string, its optional rotation, a title,
 * and a description with its own title. accepts() copies the saved fields from another
 * PhotoViewModel. toString() prints the same two fields that hasDataToSave() checks.
 * shouldAutoLoad() turns true while either subtitle is set, and onBeforeChange() nulls both
 * subtitles.
 */
package com.syroto.hometracker.light.gen.view.viewmodel;

import com.welbelix.core.view.model.BaseViewModel;

/**
 * View model for one photo. Subtitle and description subtitle are transient display fields: accepts()
 * skips them and clearId() keeps them.
 */
public class PhotoViewModel extends BaseViewModel implements PhotoModel {

    private String title = null;
    private String subtitle = null;

    private String photo = null;
    private Integer photoRotation = null;
    private String descriptionTitle = null;

    private String descriptionSubtitle = null;

    private String description = null;

    public PhotoViewModel() {

        super();
        tag = "PhotoViewModel";
    }

    @Override
    public int getAllowedActions() {

        // With getMaxId() fixed at Long.MAX_VALUE, the result is 7 for any getMinId() below that,
        // e.g. 0, and 5 only when getMinId() equals it.
        return getMaxId() > 1 && getMaxId() > getMinId() ? 7 : 5;
    }

    @Override
    public long getMaxId() {

        return Long.MAX_VALUE;
    }

    @Override
    public boolean shouldAutoLoad() {

        // Each subtitle is tested on its own: a non-null description subtitle with a null subtitle
        // still returns true.
        return super.shouldAutoLoad() || getSubtitle() != null || getDescriptionSubtitle() != null;
    }

    @Override
    public void onBeforeChange() {

        super.onBeforeChange();

        // Runs after super.onBeforeChange() and nulls both subtitles, so neither counts in
        // shouldAutoLoad() any more.
        setSubtitle((String)null);

        setDescriptionSubtitle((String)null);

    }

    @Override
    public String getPhoto() {

        return photo;
    }

    @Override
    public String getTitleText() {

        return title;
    }

    @Override
    public String getSubtitle() {

        return subtitle;
    }

    @Override
    public Integer getPhotoRotation() {

        return photoRotation;
    }

    @Override
    public String getDescription() {

        return description;
    }

    @Override
    public String getDescriptionTitle() {

        return descriptionTitle;
    }

    @Override
    public String getDescriptionSubtitle() {

        return descriptionSubtitle;
    }

    public void setPhotoRotation(Integer photoRotation) {

        this.photoRotation = photoRotation;
    }

    public void setTitle(String title) {

        this.title = title;
    }

    @Override
    public boolean accepts(BaseViewModel object) {

        boolean result = false;

        PhotoViewModel model = (object instanceof PhotoViewModel) ? (PhotoViewModel) object : null;

        if(model != null) {

            // clearId() nulls the five saved fields first; each is then overwritten from the
            // source, so a null rotation in the source stays null here.
            clearId();

            setId(model.getId());

            setPhoto(model.getPhoto());

            setTitle(model.getTitleText());

            setPhotoRotation(model.getPhotoRotation());

            setDescription(model.getDescription());

            setDescriptionTitle(model.getDescriptionTitle());

            result = true;
        }

        return result;
    }

    public void setSubtitle(String subtitle) {

        this.subtitle = subtitle;
    }

    public void setPhoto(String photo) {

        this.photo = photo;
    }

    @Override
    public boolean hasDataToSave() {

        // Photo or description count as key data. Title, photo rotation and description title do not.
        return super.hasDataToSave() ||
               getPhoto() != null ||
               getDescription() != null;
    }

    @Override
    public final void clearId() {

        super.clearId();

        photo = null;

        title = null;

        photoRotation = null;

        description = null;

        descriptionTitle = null;

    }

    public void setDescriptionTitle(String descriptionTitle) {

        this.descriptionTitle = descriptionTitle;
    }

    public void setDescriptionSubtitle(String descriptionSubtitle) {

        this.descriptionSubtitle = descriptionSubtitle;
    }

    public void setDescription(String description) {

        this.description = description;
    }

    @Override
    public String toString() {

        String temp = "";

        // The photo line comes before the description line; e.g. photo "a.jpg" with no description
        // gives "mPhoto = a.jpg\n", and both null give an empty string.
        temp = (getPhoto() != null ? "mPhoto = " + getPhoto() + "\n" : "");
        temp += (getDescription() != null ? "mDescription = " + getDescription() + "\n" : "");

        return temp;
    }

}
