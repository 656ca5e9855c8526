/*
 * Read-only pay-center response with no setters; state defaults to false.
 */
package net.ralrivel.pay.thirdparty.common.model;

/**
 * 支付中心的返回：state 表示是否成功，data 为加密后的数据
 */
public class ResultData {
    private boolean state;
    private String data;

    public boolean getState() {
        return state;
    }

    public String getData() {
        return data;
    }
}
