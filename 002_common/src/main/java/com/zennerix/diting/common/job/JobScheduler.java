/*
 * Builds a Quartz scheduler once the bean is constructed and registers this bean as its job
 * listener. It then schedules one JobWorkerDispatcher job per target found at that moment, each
 * carrying a Job and the Target in its own data map. After each run Quartz calls jobWasExecuted
 * with that run's JobDetail, and whatever "result" the run left in the data map is handed to the
 * repository under the same target. The listener is added before the scheduler starts, so no
 * firing is missed. stop shuts the scheduler down when the bean is destroyed.
 */
package com.zennerix.diting.common.job;

import com.zennerix.diting.common.job.worker.JobWorkerDispatcher;
import com.zennerix.diting.common.statistics.StatisticsRepository;
import com.zennerix.diting.common.target.Target;
import com.zennerix.diting.common.target.TargetService;

import javax.annotation.PostConstruct;
import javax.annotation.PreDestroy;

import org.quartz.JobBuilder;
import org.quartz.JobDataMap;
import org.quartz.JobDetail;
import org.quartz.JobExecutionContext;
import org.quartz.JobExecutionException;
import org.quartz.JobListener;
import org.quartz.Scheduler;
import org.quartz.SchedulerException;
import org.quartz.SimpleScheduleBuilder;
import org.quartz.TriggerBuilder;
import org.quartz.impl.StdSchedulerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

/**
 * Samples every target once a second through JobWorkerDispatcher and stores each result. The
 * repository is injected initialised, so its collections exist before the first run.
 */
@Component
public class JobScheduler implements JobListener {

    private final TargetService targetService;
    private final StatisticsRepository statisticsRepository;
    private Scheduler scheduler;

    @Autowired
    public JobScheduler(TargetService targetService, StatisticsRepository statisticsRepository) {
        this.targetService = targetService;
        this.statisticsRepository = statisticsRepository;
    }

    @PostConstruct
    public void start() throws SchedulerException {
        scheduler = new StdSchedulerFactory().getScheduler();
        scheduler.getListenerManager().addJobListener(this);
        // Targets are read only here, so rows added later are not sampled until the bean starts
        // again.
        for (Target target : targetService.findAll()) {
            JobDataMap jobDataMap = new JobDataMap();
            jobDataMap.put("job", new Job(target.getProtocol(), target.getUrl()));
            jobDataMap.put("target", target);
            JobDetail jobDetail = JobBuilder.newJob(JobWorkerDispatcher.class)
                    .withIdentity(String.valueOf(target.getId())).usingJobData(jobDataMap).build();
            scheduler.scheduleJob(jobDetail,
                    TriggerBuilder.newTrigger().withSchedule(SimpleScheduleBuilder.repeatSecondlyForever()).build());
        }
        // Nothing fires until this call, which comes after every job is registered.
        scheduler.start();
    }

    @PreDestroy
    public void stop() throws SchedulerException {
        scheduler.shutdown();
    }

    @Override
    public String getName() {
        return getClass().getName();
    }

    @Override
    public void jobToBeExecuted(JobExecutionContext context) {
    }

    @Override
    public void jobExecutionVetoed(JobExecutionContext context) {
    }

    @Override
    public void jobWasExecuted(JobExecutionContext context, JobExecutionException jobException) {
        JobDataMap jobDataMap = context.getJobDetail().getJobDataMap();
        Object result = jobDataMap.get("result");
        // A missing "result", or one of any other type, stores nothing; jobException is not looked
        // at.
        if (result instanceof JobResult) {
            statisticsRepository.insert((Target) jobDataMap.get("target"), ((JobResult) result).getStatistics());
        }
    }
}
