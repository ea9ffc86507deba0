/*
 * Supplies a list of items through the read-only ProModel interface.
 */
package com.syroto.hometracker.light.gen.view.viewmodel;

import java.util.List;

public interface ProSource {

    List<ProModel> getProModels();

}
