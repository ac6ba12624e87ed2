// Stand-in for GeYan one-click login (com.g.gysdk): the kept pre-login result. The operator is
// whatever the operator network names itself.
package com.g.gysdk;

public class PreLoginResult {
    private final boolean valid;
    private final String privacyName;
    private final String privacyUrl;
    private final Object operator;

    public PreLoginResult(boolean valid, String privacyName, String privacyUrl, Object operator) {
        this.valid = valid;
        this.privacyName = privacyName;
        this.privacyUrl = privacyUrl;
        this.operator = operator;
    }

    public boolean isValid() {
        return valid;
    }

    public String getPrivacyName() {
        return privacyName;
    }

    public String getPrivacyUrl() {
        return privacyUrl;
    }

    public Object getOperator() {
        return operator;
    }
}
