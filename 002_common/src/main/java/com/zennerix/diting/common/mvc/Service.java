/*
 * Service contract mirroring Mapper's CRUD operations and exposing the underlying mapper instance.
 */
package com.zennerix.diting.common.mvc;

import java.util.List;

public interface Service<T, ID, MAPPER extends Mapper<T, ID>> {

    int insert(T object);

    int update(T object);

    int delete(ID id);

    T findOne(ID id);

    List<T> findAll();

    MAPPER getMapper();

}
