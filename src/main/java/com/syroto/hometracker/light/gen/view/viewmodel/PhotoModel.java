package com.syroto.hometracker.light.gen.view.viewmodel;

import com.welbelix.core.view.model.Entity;
import com.welbelix.core.view.model.Stateful;

/**
 * Read side of PhotoViewModel; getId is narrowed to return a boxed Long.
 */
public interface PhotoModel extends Entity,
                                    Stateful {

    @Override
    Long getId();

    String getPhoto();

    String getTitleText();
    String getSubtitle();

    /**
     * May be null when no rotation was set; clearId() resets it to null.
     */
    Integer getPhotoRotation();

    String getDescription();

    String getDescriptionTitle();

    String getDescriptionSubtitle();

}
