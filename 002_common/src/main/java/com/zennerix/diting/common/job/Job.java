package com.zennerix.diting.common.job;

import com.zennerix.diting.common.Protocol;

/**
 * What one monitoring run needs: the protocol that picks the worker and the url it samples.
 */
public class Job {

    private final Protocol protocol;
    private final String url;

    public Job(Protocol protocol, String url) {
        this.protocol = protocol;
        this.url = url;
    }

    public Protocol getProtocol() {
        return protocol;
    }

    public String getUrl() {
        return url;
    }
}
