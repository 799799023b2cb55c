package com.zennerix.diting.common.job.worker.jmx;

import com.zennerix.diting.common.job.Job;
import com.zennerix.diting.common.job.JobResult;
import com.zennerix.diting.common.job.worker.JobWorker;

import java.io.IOException;
import java.util.Date;

import javax.management.remote.JMXConnector;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class JmxJobWorker implements JobWorker {
    
    private static final Logger LOGGER = LoggerFactory.getLogger(JmxJobWorker.class);
    
    @Override
    public JobResult execute(Job job) {
        String url = job.getUrl();
        // A connector is opened per run and closed below, also when sampling throws; a failed
        // connect gives null, which getJvmStatistics turns into a failure result.
        JMXConnector jmxConnector = JmxUtils.getConnector(url);
        try {
            JvmStatistics statistics = JmxUtils.getJvmStatistics(jmxConnector);
            // Stamped after sampling, so the time marks when collection finished.
            statistics.setTime(new Date());
            return new JobResult(statistics);
        } finally {
            if (null != jmxConnector) {
                try {
                    jmxConnector.close();
                } catch (IOException e) {
                    if (LOGGER.isErrorEnabled()) {
                        LOGGER.error("close: ", e);
                    }
                }
            }
        }
    }
    
}
