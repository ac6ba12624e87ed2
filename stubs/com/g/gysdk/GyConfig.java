// Stand-in for GeYan one-click login (com.g.gysdk): the init settings and their builder.
package com.g.gysdk;

import android.content.Context;

public class GyConfig {
    final GyCallBack callBack;

    private GyConfig(GyCallBack callBack) {
        this.callBack = callBack;
    }

    public static Builder with(Context context) {
        return new Builder();
    }

    public static class Builder {
        private GyCallBack callBack;

        /**
         * This method, debug, eLoginDebug and channel ignore their argument here, unlike the real
         * builder.
         */
        public Builder preLoginUseCache(boolean preLoginUseCache) {
            return this;
        }

        public Builder debug(boolean debug) {
            return this;
        }

        public Builder eLoginDebug(boolean eLoginDebug) {
            return this;
        }

        public Builder channel(String channel) {
            return this;
        }

        public Builder callBack(GyCallBack callBack) {
            this.callBack = callBack;
            return this;
        }

        public GyConfig build() {
            return new GyConfig(callBack);
        }
    }
}
