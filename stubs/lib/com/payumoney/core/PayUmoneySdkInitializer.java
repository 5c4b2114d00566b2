// Stand-in for the PayUmoney SDK's payment-parameter builder
// (com.payumoney.core.PayUmoneySdkInitializer), which the package registry does not serve.
// This is a stand-in, not the SDK: it only collects and checks the parameters of a payment;
// no payment service is contacted and no payment is ever taken.
package com.payumoney.core;

public final class PayUmoneySdkInitializer {

    private PayUmoneySdkInitializer() {
    }

    /** The parameters of one payment, made by {@link Builder#build()}. */
    public static class PaymentParam {
        public final Double amount;
        public final String txnId;
        public final String phone;
        public final String productName;
        public final String firstName;
        public final String email;
        public final String sUrl;
        public final String fUrl;
        public final String[] udf; // udf[0] is udf1 ... udf[9] is udf10
        public final boolean isDebug;
        public final String key;
        public final String merchantId;
        public String merchantHash;

        PaymentParam(Builder b) {
            amount = b.amount;
            txnId = b.txnId;
            phone = b.phone;
            productName = b.productName;
            firstName = b.firstName;
            email = b.email;
            sUrl = b.sUrl;
            fUrl = b.fUrl;
            udf = b.udf.clone();
            isDebug = b.isDebug;
            key = b.key;
            merchantId = b.merchantId;
        }

        public void setMerchantHash(String merchantHash) {
            this.merchantHash = merchantHash;
        }

        /** Collects the parameters of a payment. */
        public static class Builder {
            private Double amount;
            private String txnId;
            private String phone;
            private String productName;
            private String firstName;
            private String email;
            private String sUrl;
            private String fUrl;
            private final String[] udf = new String[10];
            private boolean isDebug;
            private String key;
            private String merchantId;

            public Builder setAmount(Double amount) { this.amount = amount; return this; }
            public Builder setTxnId(String txnId) { this.txnId = txnId; return this; }
            public Builder setPhone(String phone) { this.phone = phone; return this; }
            public Builder setProductName(String productName) { this.productName = productName; return this; }
            public Builder setFirstName(String firstName) { this.firstName = firstName; return this; }
            public Builder setEmail(String email) { this.email = email; return this; }
            public Builder setsUrl(String sUrl) { this.sUrl = sUrl; return this; }
            public Builder setfUrl(String fUrl) { this.fUrl = fUrl; return this; }
            public Builder setUdf1(String v) { udf[0] = v; return this; }
            public Builder setUdf2(String v) { udf[1] = v; return this; }
            public Builder setUdf3(String v) { udf[2] = v; return this; }
            public Builder setUdf4(String v) { udf[3] = v; return this; }
            public Builder setUdf5(String v) { udf[4] = v; return this; }
            public Builder setUdf6(String v) { udf[5] = v; return this; }
            public Builder setUdf7(String v) { udf[6] = v; return this; }
            public Builder setUdf8(String v) { udf[7] = v; return this; }
            public Builder setUdf9(String v) { udf[8] = v; return this; }
            public Builder setUdf10(String v) { udf[9] = v; return this; }
            public Builder setIsDebug(boolean isDebug) { this.isDebug = isDebug; return this; }
            public Builder setKey(String key) { this.key = key; return this; }
            public Builder setMerchantId(String merchantId) { this.merchantId = merchantId; return this; }

            /**
             * @return the payment parameters.
             * @throws Exception if a required parameter (amount, transaction id, key,
             *             merchant id) is missing or the amount is not positive.
             */
            public PaymentParam build() throws Exception {
                if (amount == null || amount.isNaN() || amount <= 0d) {
                    throw new Exception("Invalid amount");
                }
                if (isBlank(txnId)) {
                    throw new Exception("Transaction id is required");
                }
                if (isBlank(key)) {
                    throw new Exception("Merchant key is required");
                }
                if (isBlank(merchantId)) {
                    throw new Exception("Merchant id is required");
                }
                return new PaymentParam(this);
            }

            private static boolean isBlank(String s) {
                return s == null || s.trim().isEmpty();
            }
        }
    }
}
