/*
 * Data-access contract for one entity type T keyed by ID.
 */
package com.zennerix.diting.common.mvc;

import java.util.List;

public interface Mapper<T, ID> {

    int insert(T object);

    int update(T object);

    int delete(ID id);

    T findOne(ID id);

    List<T> findAll();

}
