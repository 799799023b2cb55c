package com.zennerix.diting.common;

/**
 * How a target is sampled; JobWorkerDispatcher picks the worker factory by it.
 */
public enum Protocol {
    JMX
}
