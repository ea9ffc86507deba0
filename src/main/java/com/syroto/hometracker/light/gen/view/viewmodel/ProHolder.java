/*
 * Exposes one ProViewModel, typed as the concrete class rather than ProModel.
 */
package com.syroto.hometracker.light.gen.view.viewmodel;

public interface ProHolder {

    ProViewModel getProModel();

}
