// Stand-in for the PayUmoney SDK's error description (what ResultModel.getError() returns),
// which the package registry does not serve. This is a stand-in, not the SDK: a plain holder
// of the error's response text.
package com.payumoney.core.response;

public class PayumoneyError {

    private final String transactionResponse;

    public PayumoneyError(String transactionResponse) {
        this.transactionResponse = transactionResponse;
    }

    public String getTransactionResponse() {
        return transactionResponse;
    }
}
