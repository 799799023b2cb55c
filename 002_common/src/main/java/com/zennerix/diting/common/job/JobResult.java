package com.zennerix.diting.common.job;

import com.zennerix.diting.common.statistics.Statistics;

/**
 * What a worker hands back: the statistics it sampled.
 */
public class JobResult {

    private final Statistics statistics;

    public JobResult(Statistics statistics) {
        this.statistics = statistics;
    }

    public Statistics getStatistics() {
        return statistics;
    }
}
