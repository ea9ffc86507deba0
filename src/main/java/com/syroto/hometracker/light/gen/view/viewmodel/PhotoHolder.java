/*
 * Exposes one PhotoViewModel, typed as the concrete class rather than PhotoModel.
 */
package com.syroto.hometracker.light.gen.view.viewmodel;

public interface PhotoHolder {

    PhotoViewModel getPhotoModel();

}
