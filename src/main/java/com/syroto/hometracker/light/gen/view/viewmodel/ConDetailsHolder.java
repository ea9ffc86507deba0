/*
 * Declares one accessor, getDetails, which returns a RealEstateViewModel.
 */
package com.syroto.hometracker.light.gen.view.viewmodel;

public interface ConDetailsHolder {

  RealEstateViewModel getDetails();
}
