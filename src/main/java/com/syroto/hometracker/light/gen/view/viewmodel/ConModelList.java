/*
 * Exposes real estate items as a list of ConModel2 entries.
 */
package com.syroto.hometracker.light.gen.view.viewmodel;

import java.util.List;

public interface ConModelList {

  List<ConModel2> getRealEstateItems();
}
