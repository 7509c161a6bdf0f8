/*
 * Gson sends the three fields under these names as the body of /bottle/openList; an int left unset
 * goes as 0.
 */
package com.cx.commonlib.network.request;

/** Asks for one page of a list. */
public class InfoReq {
    private int pageNum;
    private int pageSize;
    private String appType;

    public void setPageNum(int pageNum) {
        this.pageNum = pageNum;
    }

    public void setPageSize(int pageSize) {
        this.pageSize = pageSize;
    }

    public void setAppType(String appType) {
        this.appType = appType;
    }
}
