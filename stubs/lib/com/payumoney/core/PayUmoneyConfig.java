// Stand-in for the PayUmoney SDK's configuration holder (com.payumoney.core.PayUmoneyConfig),
// which the package registry does not serve. This is a stand-in, not the SDK: it only holds
// the single shared configuration object; no payment service is contacted.
package com.payumoney.core;

public final class PayUmoneyConfig {

    private static PayUmoneyConfig instance;

    private PayUmoneyConfig() {
    }

    public static synchronized PayUmoneyConfig getInstance() {
        if (instance == null) {
            instance = new PayUmoneyConfig();
        }
        return instance;
    }
}
