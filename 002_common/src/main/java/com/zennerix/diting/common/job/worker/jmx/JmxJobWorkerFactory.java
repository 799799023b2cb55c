/*
 * Factory chosen for the JMX protocol; each create call returns a new JmxJobWorker, so workers
 * share no state.
 */
package com.zennerix.diting.common.job.worker.jmx;

import com.zennerix.diting.common.job.worker.JobWorker;
import com.zennerix.diting.common.job.worker.JobWorkerFactory;

public class JmxJobWorkerFactory implements JobWorkerFactory {
    
    @Override
    public JobWorker create() {
        return new JmxJobWorker();
    }
    
}
