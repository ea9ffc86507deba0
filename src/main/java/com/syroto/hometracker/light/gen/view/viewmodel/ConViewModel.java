/*
 * Holds one editable item with a title, subtitle and description on top of BaseViewModel.
 * accepts() copies the id, title and description from another ConViewModel after clearId() has
 * wiped them. The subtitle is display state: onBeforeChange() nulls it, and while set it alone
 * makes shouldAutoLoad() true. Only the description adds to hasDataToSave().
 */
package com.syroto.hometracker.light.gen.view.viewmodel;

import com.welbelix.core.view.model.BaseViewModel;

public class ConViewModel extends BaseViewModel implements ConModel {

    private String title = null;
    private String subtitle = null;

    private String description = null;

    public ConViewModel() {

        super();
        tag = "ConViewModel";
    }

    @Override
    public int getAllowedActions() {

        // getMaxId() is Long.MAX_VALUE, so the first test always holds and the result is 7 unless
        // getMinId() also returns Long.MAX_VALUE, which gives 5.
        return getMaxId() > 1 && getMaxId() > getMinId() ? 7 : 5;
    }

    @Override
    public long getMaxId() {

        return Long.MAX_VALUE;
    }

    @Override
    public boolean shouldAutoLoad() {

        return super.shouldAutoLoad() || getSubtitle() != null;
    }

    @Override
    public void onBeforeChange() {

        super.onBeforeChange();

        setSubtitle((String)null);

    }

    @Override
    public String getDescription() {

        return description;
    }

    @Override
    public String getTitleText() {

        return title;
    }

    @Override
    public String getSubtitle() {

        return subtitle;
    }

    public void setTitle(String title) {

        this.title = title;
    }

    @Override
    public boolean accepts(BaseViewModel object) {

        boolean result = false;

        ConViewModel model = (object instanceof ConViewModel) ? (ConViewModel) object : null;

        if(model != null) {

            // Resets title, description and whatever super.clearId() resets before the source
            // values are written, so only the copies remain; the subtitle is left as it was.
            clearId();

            setId(model.getId());

            setDescription(model.getDescription());

            setTitle(model.getTitleText());

            result = true;
        }

        return result;
    }

    public void setSubtitle(String subtitle) {

        this.subtitle = subtitle;
    }

    public void setDescription(String description) {

        this.description = description;
    }

    @Override
    public boolean hasDataToSave() {

        return super.hasDataToSave() || getDescription() != null;
    }

    @Override
    public final void clearId() {

        super.clearId();

        description = null;

        title = null;

    }

    @Override
    public String toString() {

        // Example: description "Flat" gives "mDescription = Flat\n"; a null description gives an
        // empty string.
        return (getDescription() != null ? "mDescription = " + getDescription() + "\n" : "");
    }

}
