/*
 * Creates a JobWorker; a null return makes the dispatcher skip the run.
 */
package com.zennerix.diting.common.job.worker;

public interface JobWorkerFactory {
    
    JobWorker create();

}
