package com.syroto.hometracker.light.gen.view.viewmodel;

/**
 * Read side of RealEstateViewModel: the getters of ConModel2, which the record screen forwards to
 * the view model, with the main title's note under the view model's own name, getTitle.
 */
public interface RealEstateModel extends ConModel2 {

    /**
     * The title the record screen shows, read under the view model's own name.
     */
    String getTitle();
}
