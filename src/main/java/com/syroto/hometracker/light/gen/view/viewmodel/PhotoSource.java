/*
 * Supplies a list of photo items through the read-only PhotoModel interface.
 */
package com.syroto.hometracker.light.gen.view.viewmodel;

import java.util.List;

public interface PhotoSource {

    List<PhotoModel> getPhotoModels();

}
