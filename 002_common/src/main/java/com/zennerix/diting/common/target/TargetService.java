package com.zennerix.diting.common.target;

import com.zennerix.diting.common.Type;
import com.zennerix.diting.common.mvc.Service;

import java.math.BigInteger;
import java.util.List;

/**
 * Service for Target records; saveOrUpdate chooses insert or update by whether the id is set.
 */
public interface TargetService extends Service<Target, BigInteger, TargetMapper> {

    /**
     * 保存/更新方法
     *
     * @param target 目标对象
     * @return boolean
     */
    boolean saveOrUpdate(Target target);

    /**
     * 根据类型查找数据
     *
     * @param type 类型
     * @return list
     */
    List<Target> findByType(Type type);
}
