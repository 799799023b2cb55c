/*
 * Service for Target records that delegates to the injected TargetMapper: saveOrUpdate chooses
 * update or insert by whether the id is set, and findByType passes straight through.
 */
package com.zennerix.diting.common.target;

import com.zennerix.diting.common.Type;
import com.zennerix.diting.common.mvc.AbstractService;

import java.math.BigInteger;
import java.util.Date;
import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class TargetServiceImpl extends AbstractService<Target, BigInteger, TargetMapper> implements TargetService {

    private final TargetMapper targetMapper;

    @Autowired
    public TargetServiceImpl(TargetMapper targetMapper) {
        this.targetMapper = targetMapper;
    }

    @Override
    public TargetMapper getMapper() {
        return targetMapper;
    }

    @Override
    public boolean saveOrUpdate(Target target) {
        // A null target returns false before any database call.
        if (null == target) {
            return false;
        }
        // A non-null id means an existing row, so the modify time is stamped and success means at
        // least one row updated.
        if (null != target.getId()) {
            target.setModifyTime(new Date());
            return targetMapper.update(target) > 0;
        }
        return targetMapper.insert(target) > 0;
    }

    @Override
    public List<Target> findByType(Type type) {
        return targetMapper.findByType(type);
    }
}
