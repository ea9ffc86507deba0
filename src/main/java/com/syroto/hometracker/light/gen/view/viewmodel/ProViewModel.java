/*
 * Holds one editable item with a title, subtitle and description on top of BaseViewModel.
 * accepts() takes the id, title and description from another ProViewModel once clearId() has reset
 * them. The subtitle is display-only state: onBeforeChange() nulls it, and a non-null subtitle by
 * itself makes shouldAutoLoad() true. The description is the only field here that counts in
 * hasDataToSave().
 */
package com.syroto.hometracker.light.gen.view.viewmodel;

import com.welbelix.core.view.model.BaseViewModel;

public class ProViewModel extends BaseViewModel implements ProModel {

    private String title = null;
    private String subtitle = null;

    private String description = null;

    public ProViewModel() {

        super();
        tag = "ProViewModel";
    }

    @Override
    public int getAllowedActions() {

        // Because getMaxId() returns Long.MAX_VALUE, this gives 7 for any smaller getMinId(), e.g.
        // 1, and 5 only when getMinId() is Long.MAX_VALUE as well.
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

        ProViewModel model = (object instanceof ProViewModel) ? (ProViewModel) object : null;

        if(model != null) {

            // Clearing first resets title, description and the base state that super.clearId()
            // handles; the copies that follow are then all that remains, while the subtitle is
            // kept.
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

        // Example: description "Roof" gives "mDescription = Roof\n"; when the description is null
        // the result is empty.
        return (getDescription() != null ? "mDescription = " + getDescription() + "\n" : "");
    }

}
