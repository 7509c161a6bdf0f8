// Stand-in for OkHttpPlus's HttpInfo, which no registry here serves: what a failed request tells.
package com.okhttplib;

public class HttpInfo {
    private final String retDetail;

    public HttpInfo(String retDetail) {
        this.retDetail = retDetail;
    }

    /** What failed. */
    public String getRetDetail() {
        return retDetail;
    }

    @Override
    public String toString() {
        return "HttpInfo: " + retDetail;
    }
}
