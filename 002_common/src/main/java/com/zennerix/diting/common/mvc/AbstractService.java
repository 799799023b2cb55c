/*
 * Base service that forwards CRUD calls to the mapper a subclass supplies through getMapper,
 * checking arguments for null first.
 */
package com.zennerix.diting.common.mvc;

import java.util.List;

public abstract class AbstractService<T, ID, MAPPER extends Mapper<T, ID>> implements Service<T, ID, MAPPER> {

    @Override
    public int insert(T object) {
        // Null input returns 0 without touching the mapper. delete behaves the same way and
        // findOne returns null, while findAll always reaches the mapper.
        if (null == object) {
            return 0;
        }
        return getMapper().insert(object);
    }

    @Override
    public int update(T object) {
        if (null == object) {
            return 0;
        }
        return getMapper().update(object);
    }

    @Override
    public int delete(ID id) {
        if (null == id) {
            return 0;
        }
        return getMapper().delete(id);
    }

    @Override
    public T findOne(ID id) {
        if (null == id) {
            return null;
        }
        return getMapper().findOne(id);
    }

    @Override
    public List<T> findAll() {
        return getMapper().findAll();
    }

}
