/*
 * Contract for a store of view models: lookup, save and delete by id, a selected id, and stepping
 * between neighbouring ids in list order.
 */
package com.welbelix.core.database;

import com.welbelix.core.view.model.BaseViewModel;

import java.util.List;

public interface Repository {
    BaseViewModel findById(Long itemId);

    List<?> getItems();
    boolean save(BaseViewModel item);

    String getSortOrder();
    void setSelectedId(Long selectedId);

    Long getFirstId();
    boolean hasNext(Long currentId);
    Long getLastId();
    boolean hasPrevious(Long currentId);

    Long getPreviousId(Long currentId);
    boolean deleteAll();
    Long getNextId(Long currentId);

    boolean deleteById(Long selectedId);
}
