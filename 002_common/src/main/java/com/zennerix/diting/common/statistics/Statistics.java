package com.zennerix.diting.common.statistics;

import java.util.Date;

/**
 * One stored sample; the repository selects and sorts on time.
 */
public class Statistics {

    private Date time;

    public Date getTime() {
        return time;
    }

    public void setTime(Date time) {
        this.time = time;
    }
}
