/*
 * Sent by HttpServer.sendBatchMsg as JSON: Gson writes toAccount as a number array, so {101, 102}
 * goes as [101,102], and the other fields as strings.
 */
package com.cx.commonlib.network.request;

/** One message sent from one account to several. */
public class PushReq {
    private String fromAccount;
    private String msg;
    private String syncOtherMachine;
    private int[] toAccount;

    public void setFromAccount(String fromAccount) {
        this.fromAccount = fromAccount;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public void setSyncOtherMachine(String syncOtherMachine) {
        this.syncOtherMachine = syncOtherMachine;
    }

    public void setToAccount(int[] toAccount) {
        this.toAccount = toAccount;
    }
}
