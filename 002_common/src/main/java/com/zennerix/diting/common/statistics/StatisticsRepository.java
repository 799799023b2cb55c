/*
 * Storage contract for per-target statistics samples, written per Target and read back by target
 * id, with range and latest lookups.
 */
package com.zennerix.diting.common.statistics;

import com.zennerix.diting.common.target.Target;

import java.math.BigInteger;
import java.util.Date;
import java.util.List;

public interface StatisticsRepository {
    
    boolean insert(Target target, Statistics statistics);
    
    <T extends Statistics> List<T> find(BigInteger targetId, Class<T> cls, Date start, Date end);
    
    <T extends Statistics> T findLast(BigInteger targetId, Class<T> cls);

}
