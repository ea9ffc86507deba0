/*
 * Read-only Entity and Stateful item that exposes description, title text and subtitle strings.
 */
package com.syroto.hometracker.light.gen.view.viewmodel;

import com.welbelix.core.view.model.Entity;
import com.welbelix.core.view.model.Stateful;

public interface ConModel extends Entity,
                                  Stateful {

    String getDescription();

    String getTitleText();

    String getSubtitle();

}
