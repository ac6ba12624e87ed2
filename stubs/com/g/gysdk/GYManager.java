// Stand-in for GeYan one-click login (com.g.gysdk): no SIM card or operator is reachable here, so
// init succeeds and every pre-login and login answers "not signed in". Only a test's own
// setPreLoginResult call makes a pre-login result valid.
package com.g.gysdk;

import java.util.UUID;

public class GYManager {
    private static final GYManager INSTANCE = new GYManager();
    private final String gyuid = UUID.randomUUID().toString();
    private PreLoginResult preLoginResult;

    public static GYManager getInstance() {
        return INSTANCE;
    }

    public void init(GyConfig config) {
        config.callBack.onSuccess(new GYResponse(true, "init success", 0, gyuid, null));
    }

    public void ePreLogin(int timeout, GyCallBack callBack) {
        callBack.onFailed(new GYResponse(false, "no operator network", -1, gyuid, null));
    }

    public void login(int timeout, GyConfig config, GyCallBack callBack) {
        callBack.onFailed(new GYResponse(false, "no pre-login result within " + timeout + " ms", -1, gyuid, null));
    }

    public boolean isPreLoginResultValid() {
        return preLoginResult != null && preLoginResult.isValid();
    }

    public PreLoginResult getPreLoginResult() {
        return preLoginResult;
    }

    public void setPreLoginResult(PreLoginResult preLoginResult) {
        this.preLoginResult = preLoginResult;
    }
}
