/*
 * Quartz entry point that turns a scheduled trigger into one run of a protocol-specific worker. It
 * reads the job description stored under the "job" key of the job detail's data map. It picks a
 * worker factory from that job's protocol, runs a fresh worker, and writes the JobResult back into
 * the same map under "result". Nothing is kept between runs.
 */
package com.zennerix.diting.common.job.worker;

import com.zennerix.diting.common.Protocol;
import com.zennerix.diting.common.job.JobResult;
import com.zennerix.diting.common.job.worker.jmx.JmxJobWorkerFactory;

import org.quartz.Job;
import org.quartz.JobDataMap;
import org.quartz.JobDetail;
import org.quartz.JobExecutionContext;
import org.quartz.JobExecutionException;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class JobWorkerDispatcher implements Job {
    
    private static final Logger LOGGER = LoggerFactory.getLogger(JobWorkerDispatcher.class);
    
    @Override
    public void execute(JobExecutionContext jobExecutionContext) throws JobExecutionException {
        JobDetail jobDetail = jobExecutionContext.getJobDetail();
        JobDataMap jobDataMap = jobDetail.getJobDataMap();
        Object jobValue = jobDataMap.get("job");
        // The project's Job is written fully qualified because org.quartz.Job is imported. A
        // missing key gives null, which also fails instanceof, so the run ends with no "result"
        // entry.
        if (!(jobValue instanceof com.zennerix.diting.common.job.Job)) {
            if (LOGGER.isWarnEnabled()) {
                LOGGER.warn("Could not found value at jobDataMap [{}]", "job");
            }
            return;
        }
        com.zennerix.diting.common.job.Job job = (com.zennerix.diting.common.job.Job) jobValue;
        JobWorkerFactory jobWorkerFactory = createJobWorkerFactory(job);
        JobWorker jobWorker = jobWorkerFactory.create();
        if (null == jobWorker) {
            if (LOGGER.isWarnEnabled()) {
                LOGGER.warn("JobWorkerFactory cannot create JobWorker: [{}]", jobWorkerFactory.getClass());
            }
            return;
        }
        JobResult result = jobWorker.execute(job);
        jobDataMap.put("result", result);
    }
    
    @SuppressWarnings("ConstantConditions")
    private JobWorkerFactory createJobWorkerFactory(com.zennerix.diting.common.job.Job job) {
        Protocol protocol = job.getProtocol();
        // Switching on a null protocol throws NullPointerException, and any protocol other than
        // JMX throws here too; either way the exception leaves execute and no result is stored.
        switch (protocol) {
            case JMX:
                return new JmxJobWorkerFactory();
            default:
                throw new RuntimeException("No implementation of JobWorkerFactory: " + protocol);
        }
    }

}
