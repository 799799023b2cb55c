/*
 * Contract for running one monitoring job and returning its result.
 */
package com.zennerix.diting.common.job.worker;

import com.zennerix.diting.common.job.Job;
import com.zennerix.diting.common.job.JobResult;

public interface JobWorker {
    
    JobResult execute(Job job);

}
