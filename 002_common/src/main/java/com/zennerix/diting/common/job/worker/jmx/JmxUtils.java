/*
 * Helpers for reading a remote JVM's health over JMX. getConnector opens a connection from a
 * service URL. getJvmStatistics takes that connector, builds proxies for the platform memory,
 * thread, operating-system and class-loading MXBeans, and copies their readings into one
 * JvmStatistics. main drives both in a loop for manual checks. The connector belongs to the
 * caller: getConnector and getJvmStatistics neither cache nor close it, and only main closes its
 * own.
 */
package com.zennerix.diting.common.job.worker.jmx;

import java.io.IOException;
import java.lang.management.ClassLoadingMXBean;
import java.lang.management.ManagementFactory;
import java.lang.management.MemoryMXBean;
import java.lang.management.MemoryUsage;
import java.lang.management.OperatingSystemMXBean;
import java.lang.management.ThreadMXBean;
import java.lang.reflect.UndeclaredThrowableException;

import javax.management.MBeanServerConnection;
import javax.management.remote.JMXConnector;
import javax.management.remote.JMXConnectorFactory;
import javax.management.remote.JMXServiceURL;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class JmxUtils {
    
    private static final Logger LOGGER = LoggerFactory.getLogger(JmxUtils.class);
    
    /**
     * Any IOException, including a malformed URL, is logged and returns null instead of throwing; a
     * non-null connector must be closed by the caller.
     */
    public static JMXConnector getConnector(String url) {
        try {
            return JMXConnectorFactory.connect(new JMXServiceURL(url));
        } catch (IOException e) {
            if (LOGGER.isErrorEnabled()) {
                LOGGER.error("connect {}: {}", url, e.toString());
            }
            return null;
        }
    }
    
    /**
     * Never throws IOException: a null connector or a failed remote call, also one that the proxies
     * wrap in an UndeclaredThrowableException, yields a failure result carrying the message.
     */
    public static JvmStatistics getJvmStatistics(JMXConnector connector) {
        if (null == connector) {
            // This message is fixed and is used for every failed connect, whatever cause
            // getConnector logged.
            return JvmStatistics.ofFail("Connection refused: connect");
        }
        try {
            JvmStatistics jvmStatistics = new JvmStatistics();
            
            // Getting the connection can already throw IOException; after that, every getter below
            // is a separate remote call on it.
            MBeanServerConnection connection = connector.getMBeanServerConnection();
            
            MemoryMXBean memoryMXBean = ManagementFactory.newPlatformMXBeanProxy(connection, ManagementFactory.MEMORY_MXBEAN_NAME, MemoryMXBean.class);
            MemoryUsage heapMemoryUsage = memoryMXBean.getHeapMemoryUsage();
            // Values are copied in MemoryUsage order: init, used, committed, max. Max is -1 when
            // the remote JVM leaves it undefined, and it is passed on unchanged.
            jvmStatistics.setHeapMemory(new JvmStatistics.Memory(heapMemoryUsage.getInit(), heapMemoryUsage.getUsed(), heapMemoryUsage.getCommitted(), heapMemoryUsage.getMax()));
            MemoryUsage nonHeapMemoryUsage = memoryMXBean.getNonHeapMemoryUsage();
            jvmStatistics.setNonHeapMemory(new JvmStatistics.Memory(nonHeapMemoryUsage.getInit(), nonHeapMemoryUsage.getUsed(), nonHeapMemoryUsage.getCommitted(), nonHeapMemoryUsage.getMax()));
            
            ThreadMXBean threadMXBean = ManagementFactory.newPlatformMXBeanProxy(connection, ManagementFactory.THREAD_MXBEAN_NAME, ThreadMXBean.class);
            // Each count is a separate remote call, so the four values are not one consistent
            // snapshot; the current count may change between reading it and reading the peak.
            jvmStatistics.setThread(new JvmStatistics.Thread(threadMXBean.getThreadCount(), threadMXBean.getPeakThreadCount(), threadMXBean.getTotalStartedThreadCount(), threadMXBean.getDaemonThreadCount()));
            
            OperatingSystemMXBean operatingSystemMXBean = ManagementFactory.newPlatformMXBeanProxy(connection, ManagementFactory.OPERATING_SYSTEM_MXBEAN_NAME, OperatingSystemMXBean.class);
            // A negative value is how the MXBean reports that the load average is unavailable, and
            // it is stored as is.
            jvmStatistics.setSystemLoadAverage(operatingSystemMXBean.getSystemLoadAverage());
            
            ClassLoadingMXBean classLoadingMXBean = ManagementFactory.newPlatformMXBeanProxy(connection, ManagementFactory.CLASS_LOADING_MXBEAN_NAME, ClassLoadingMXBean.class);
            jvmStatistics.setClassLoading(new JvmStatistics.ClassLoading(classLoadingMXBean.getTotalLoadedClassCount(), classLoadingMXBean.getLoadedClassCount(), classLoadingMXBean.getUnloadedClassCount()));
            
            return jvmStatistics;
        } catch (IOException e) {
            return JvmStatistics.ofFail(e.getMessage());
        } catch (UndeclaredThrowableException e) {
            return JvmStatistics.ofFail(e.getUndeclaredThrowable().getMessage());
        }
    }
    
    /**
     * Manual probe: reuses one connector for 101 samples 5 seconds apart (i runs 0 to 100, about
     * 505 s), then closes it. The JMX URL is the first argument, the address below its default.
     */
    public static void main(String[] args) {
        JMXConnector connector = getConnector(args.length > 0 ? args[0] : "service:jmx:jmxmp://203.0.113.1:30000");
        // The counter is checked after the sleep, so the last sample is also followed by a
        // five-second wait before the connector closes.
        int i = 0;
        while (true) {
            JvmStatistics jvmStatistics = JmxUtils.getJvmStatistics(connector);
            System.out.println(jvmStatistics);
            try {
                // An interrupt is swallowed and the loop goes on with the next sample.
                Thread.sleep(5000);
            } catch (InterruptedException ignored) {
            }
            if (i == 100) {
                try {
                    if (null != connector) {
                        connector.close();
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
                return;
            }
            i ++;
        }
    }

}
