/*
 * Serializable reply envelope for REST endpoints holding a success flag, an optional message and
 * an optional payload. It is built through constructors or the SUCCEED and FAILED factories and
 * can be changed through setters.
 */
package com.zennerix.diting.common.mvc;

import java.io.Serializable;

public class RestfulResponse implements Serializable {
    
    private static final long serialVersionUID = -1146395069251910551L;
    
    private boolean succeed;
    private String msg;
    private Object data;
    
    public RestfulResponse(Object data) {
        this(true, null, data);
    }
    
    public RestfulResponse(boolean succeed, String msg) {
        this(succeed, msg, null);
    }
    
    /**
     * Overloads are picked at compile time. A String-typed second argument selects the message
     * constructor, so new RestfulResponse(true, "ok") sets msg. SUCCEED(Object) passes an
     * Object-typed value, which always lands here as data.
     */
    public RestfulResponse(boolean succeed, Object data) {
        this(succeed, null, data);
    }
    
    public RestfulResponse(boolean succeed, String msg, Object data) {
        this.succeed = succeed;
        this.msg = msg;
        this.data = data;
    }
    
    public static RestfulResponse SUCCEED() {
        return SUCCEED(null);
    }
    
    public static RestfulResponse SUCCEED(Object data) {
        return new RestfulResponse(true, data);
    }
    
    public static RestfulResponse FAILED(String msg) {
        return new RestfulResponse(false, msg);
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
    
    public Object getData() {
        return data;
    }
    
    public void setData(Object data) {
        this.data = data;
    }
    
}
