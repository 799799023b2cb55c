/*
 * Holds one JVM sample taken over JMX, on top of the time inherited from Statistics. A successful
 * sample fills the three nested value classes and the load average. ofFail instead builds one
 * marked failed that carries only a message, leaving those fields null and the load average at 0.
 * succeed starts as true, so an instance made with new counts as a success until told otherwise.
 * toString checks that flag and prints either the failure message or every value. The nested
 * classes are immutable snapshots fixed at construction.
 */
package com.zennerix.diting.common.job.worker.jmx;

import com.zennerix.diting.common.statistics.Statistics;

/**
 * One JVM sample taken over JMX, or a failed one that carries why it failed.
 */
public class JvmStatistics extends Statistics {

    /**
     * Defaults to true, so only the failure path has to set it.
     */
    private boolean succeed = true;
    /**
     * Filled by ofFail; the JSON reply exposes it as "msg", next to "succeed".
     */
    private String msg;
    private Memory heapMemory;
    private Memory nonHeapMemory;
    private Thread thread;
    private double systemLoadAverage;
    private ClassLoading classLoading;

    /**
     * Only the two failure fields are set; time stays null until a caller sets it.
     */
    public static JvmStatistics ofFail(String msg) {
        JvmStatistics statistics = new JvmStatistics();
        statistics.setSucceed(false);
        statistics.setMsg(msg);
        return statistics;
    }

    public boolean isSucceed() {
        return succeed;
    }

    public void setSucceed(boolean succeed) {
        this.succeed = succeed;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public Memory getHeapMemory() {
        return heapMemory;
    }

    public void setHeapMemory(Memory heapMemory) {
        this.heapMemory = heapMemory;
    }

    public Memory getNonHeapMemory() {
        return nonHeapMemory;
    }

    public void setNonHeapMemory(Memory nonHeapMemory) {
        this.nonHeapMemory = nonHeapMemory;
    }

    public Thread getThread() {
        return thread;
    }

    public void setThread(Thread thread) {
        this.thread = thread;
    }

    public double getSystemLoadAverage() {
        return systemLoadAverage;
    }

    public void setSystemLoadAverage(double systemLoadAverage) {
        this.systemLoadAverage = systemLoadAverage;
    }

    public ClassLoading getClassLoading() {
        return classLoading;
    }

    public void setClassLoading(ClassLoading classLoading) {
        this.classLoading = classLoading;
    }

    @Override
    public String toString() {
        // A failed sample prints only its time and message, because its value fields are null.
        if (!succeed) {
            return "JvmStatistics{time=" + getTime() + ", failed: " + msg + "}";
        }
        return "JvmStatistics{time=" + getTime() + ", heapMemory=" + heapMemory + ", nonHeapMemory=" + nonHeapMemory
                + ", thread=" + thread + ", systemLoadAverage=" + systemLoadAverage + ", classLoading=" + classLoading + "}";
    }

    /**
     * Four memory counts for one area, fixed at construction; the tests read "used" from the heap
     * instance.
     */
    public static class Memory {

        private final long init;
        private final long used;
        private final long committed;
        private final long max;

        public Memory(long init, long used, long committed, long max) {
            this.init = init;
            this.used = used;
            this.committed = committed;
            this.max = max;
        }

        public long getInit() {
            return init;
        }

        public long getUsed() {
            return used;
        }

        public long getCommitted() {
            return committed;
        }

        public long getMax() {
            return max;
        }

        @Override
        public String toString() {
            return "{init=" + init + ", used=" + used + ", committed=" + committed + ", max=" + max + "}";
        }
    }

    /**
     * Inside JvmStatistics the name Thread means this nested holder, not java.lang.Thread; code
     * here that needs the platform class must write its full name.
     */
    public static class Thread {

        private final int threadCount;
        private final int peakThreadCount;
        /**
         * The cumulative started count is a long, while the current, peak and daemon counts are
         * ints.
         */
        private final long totalStartedThreadCount;
        private final int daemonThreadCount;

        public Thread(int threadCount, int peakThreadCount, long totalStartedThreadCount, int daemonThreadCount) {
            this.threadCount = threadCount;
            this.peakThreadCount = peakThreadCount;
            this.totalStartedThreadCount = totalStartedThreadCount;
            this.daemonThreadCount = daemonThreadCount;
        }

        public int getThreadCount() {
            return threadCount;
        }

        public int getPeakThreadCount() {
            return peakThreadCount;
        }

        public long getTotalStartedThreadCount() {
            return totalStartedThreadCount;
        }

        public int getDaemonThreadCount() {
            return daemonThreadCount;
        }

        @Override
        public String toString() {
            return "{threadCount=" + threadCount + ", peakThreadCount=" + peakThreadCount
                    + ", totalStartedThreadCount=" + totalStartedThreadCount + ", daemonThreadCount=" + daemonThreadCount + "}";
        }
    }

    /**
     * Class loading counters: the two cumulative ones are longs, and the currently loaded count is
     * an int.
     */
    public static class ClassLoading {

        private final long totalLoadedClassCount;
        private final int loadedClassCount;
        private final long unloadedClassCount;

        public ClassLoading(long totalLoadedClassCount, int loadedClassCount, long unloadedClassCount) {
            this.totalLoadedClassCount = totalLoadedClassCount;
            this.loadedClassCount = loadedClassCount;
            this.unloadedClassCount = unloadedClassCount;
        }

        public long getTotalLoadedClassCount() {
            return totalLoadedClassCount;
        }

        public int getLoadedClassCount() {
            return loadedClassCount;
        }

        public long getUnloadedClassCount() {
            return unloadedClassCount;
        }

        @Override
        public String toString() {
            return "{totalLoadedClassCount=" + totalLoadedClassCount + ", loadedClassCount=" + loadedClassCount
                    + ", unloadedClassCount=" + unloadedClassCount + "}";
        }
    }
}
