package com.hw.h5sdk.enent;

/**
 * An EventBus message between the SDK's screens: cmd 1 marks a parking space, 2 lowers a lock,
 * 3 hands navigation over to the indoor map and 4 reports the lock's status.
 */
public class Message {
    private int cmd;
    private String json;
    private int downLockStatus;

    public int getCmd() {
        return cmd;
    }

    public void setCmd(int cmd) {
        this.cmd = cmd;
    }

    public String getJson() {
        return json;
    }

    public void setJson(String json) {
        this.json = json;
    }

    public int getDownLockStatus() {
        return downLockStatus;
    }

    public void setDownLockStatus(int downLockStatus) {
        this.downLockStatus = downLockStatus;
    }
}
