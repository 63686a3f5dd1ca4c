/*
 * Generic response wrapper whose isSuccess is true when error is 0, which also holds when the
 * error field was never set; the payload arrives as data or as list.
 */
package com.fenrora.commonlibrary.bean;

import java.util.List;

public class BaseBean <T> {
    private int error;
    private Integer code;
    private String status;
    private String errorMsg;
    private T data;
    private List<T> list;

    public boolean isSuccess() { return error == 0; }
    public int getError() { return error; }
    public Integer getCode() { return code; }
    public String getStatus() { return status; }
    public String getErrorMsg() { return errorMsg; }
    public T getData() { return data; }
    public List<T> getList() { return list; }
}
