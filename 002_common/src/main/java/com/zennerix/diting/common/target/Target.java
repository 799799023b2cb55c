/*
 * A plain mutable bean for one target row, with no checks of its own. The id stays null until the
 * target is stored, and JobScheduler uses its string form as the Quartz job name.
 */
package com.zennerix.diting.common.target;

import com.zennerix.diting.common.Protocol;
import com.zennerix.diting.common.Type;

import java.math.BigInteger;
import java.util.Date;

/**
 * A monitored target: a row of the target table.
 */
public class Target {

    /**
     * Used by its decimal string, as in the Mongo collection names "1" and "2" the tests expect.
     */
    private BigInteger id;
    private Type type;
    private Protocol protocol;
    private String url;
    /**
     * Expected to be filled in once an update through saveOrUpdate is read back.
     */
    private Date modifyTime;

    public BigInteger getId() {
        return id;
    }

    public void setId(BigInteger id) {
        this.id = id;
    }

    public Type getType() {
        return type;
    }

    public void setType(Type type) {
        this.type = type;
    }

    public Protocol getProtocol() {
        return protocol;
    }

    public void setProtocol(Protocol protocol) {
        this.protocol = protocol;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public Date getModifyTime() {
        return modifyTime;
    }

    public void setModifyTime(Date modifyTime) {
        this.modifyTime = modifyTime;
    }
}
