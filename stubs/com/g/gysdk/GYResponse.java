// Stand-in for GeYan one-click login (com.g.gysdk): the answer handed to a GyCallBack.
package com.g.gysdk;

public class GYResponse {
    private final boolean success;
    private final String msg;
    private final int code;
    private final String gyuid;
    private final String operator;

    public GYResponse(boolean success, String msg, int code, String gyuid, String operator) {
        this.success = success;
        this.msg = msg;
        this.code = code;
        this.gyuid = gyuid;
        this.operator = operator;
    }

    public boolean isSuccess() {
        return success;
    }

    public String getMsg() {
        return msg;
    }

    public int getCode() {
        return code;
    }

    public String getGyuid() {
        return gyuid;
    }

    public String getOperator() {
        return operator;
    }

    @Override
    public String toString() {
        return "GYResponse{success=" + success + ", msg=" + msg + ", code=" + code + ", gyuid=" + gyuid
                + ", operator=" + operator + "}";
    }
}
