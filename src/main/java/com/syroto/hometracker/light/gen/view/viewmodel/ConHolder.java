/*
 * Exposes one ConViewModel, typed as the concrete class rather than ConModel.
 */
package com.syroto.hometracker.light.gen.view.viewmodel;

public interface ConHolder {

    ConViewModel getConModel();

}
