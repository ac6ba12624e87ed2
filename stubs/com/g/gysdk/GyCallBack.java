// Stand-in for GeYan one-click login (com.g.gysdk), a sign-in service not served by any registry.
package com.g.gysdk;

public interface GyCallBack {
    void onSuccess(GYResponse response);

    void onFailed(GYResponse response);
}
