/*
 * Stores sampled statistics in MongoDB, one collection per monitoring target, named by the
 * target's id as text. At startup it creates a capped collection for each target known at that
 * time. insert writes a sample into that collection, find reads a time range in ascending order,
 * and findLast returns the newest sample by the time field.
 */
package com.zennerix.diting.common.statistics;

import com.zennerix.diting.common.target.Target;
import com.zennerix.diting.common.target.TargetService;

import java.math.BigInteger;
import java.util.Date;
import java.util.List;

import javax.annotation.PostConstruct;

import org.apache.commons.collections.CollectionUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.annotation.Configuration;
import org.springframework.data.domain.Sort;
import org.springframework.data.mongodb.core.CollectionOptions;
import org.springframework.data.mongodb.core.MongoTemplate;
import org.springframework.data.mongodb.core.query.Criteria;
import org.springframework.data.mongodb.core.query.Query;

@Configuration
public class MongoStatisticsRepository implements StatisticsRepository {
    
    private final MongoTemplate mongoTemplate;
    private final TargetService targetService;
    
    @Autowired
    public MongoStatisticsRepository(MongoTemplate mongoTemplate, TargetService targetService) {
        this.mongoTemplate = mongoTemplate;
        this.targetService = targetService;
    }
    
    @PostConstruct
    public void init() {
        List<Target> targets = targetService.findAll();
        for (Target target : targets) {
            String collectionName = String.valueOf(target.getId());
            /*
             * 每个目标一个固定大小（capped）的集合
             */
            if (!mongoTemplate.collectionExists(collectionName)) {
                // The arguments are size in bytes, maximum document count and capped; when either
                // limit is hit, MongoDB drops the oldest documents. Collections that already exist
                // keep their old options.
                CollectionOptions collectionOptions = new CollectionOptions(43200000, 86400, true);
                mongoTemplate.createCollection(collectionName, collectionOptions);
            }
        }
    }
    
    @Override
    public boolean insert(Target target, Statistics statistics) {
        mongoTemplate.insert(statistics, String.valueOf(target.getId()));
        return true;
    }
    
    @Override
    public <T extends Statistics> List<T> find(BigInteger targetId, Class<T> cls, Date start, Date end) {
        // Both null checks return null rather than an empty list, so callers must handle null.
        if (null == targetId) {
            return null;
        }
        if (null == start) {
            return null;
        }
        // Both bounds sit on one half-open time criteria: with start 10:00 and end 11:00, a sample
        // at 10:00 is kept and one at 11:00 is dropped. A null end leaves the range open.
        Criteria time = Criteria.where("time").gte(start);
        if (null != end) {
            time.lt(end);
        }
        Query query = Query.query(time).with(new Sort(Sort.Direction.ASC, "time"));
        return mongoTemplate.find(query, cls, String.valueOf(targetId));
    }
    
    @Override
    public <T extends Statistics> T findLast(BigInteger targetId, Class<T> cls) {
        if (null == targetId) {
            return null;
        }
        Query query = new Query().with(new Sort(Sort.Direction.DESC, "time")).limit(1);
        List<T> result = mongoTemplate.find(query, cls, String.valueOf(targetId));
        // An empty or missing collection yields null.
        return CollectionUtils.isNotEmpty(result) ? result.get(0) : null;
    }

}
