/*
 * Supplies a list of items through the read-only ConModel interface.
 */
package com.syroto.hometracker.light.gen.view.viewmodel;

import java.util.List;

public interface ConSource {

    List<ConModel> getConModels();

}
