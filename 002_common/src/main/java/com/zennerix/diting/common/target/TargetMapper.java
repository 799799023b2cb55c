/*
 * MyBatis mapper for Target records keyed by BigInteger, adding a lookup by Type to the inherited
 * insert and update operations.
 */
package com.zennerix.diting.common.target;

import com.zennerix.diting.common.Type;

import java.math.BigInteger;
import java.util.List;

import org.apache.ibatis.annotations.Mapper;

@Mapper
public interface TargetMapper extends com.zennerix.diting.common.mvc.Mapper<Target, BigInteger> {

    /**
     * 根据类型查找目标列表
     *
     * @param type 类型
     * @return 目标列表
     */
    List<Target> findByType(Type type);
}
