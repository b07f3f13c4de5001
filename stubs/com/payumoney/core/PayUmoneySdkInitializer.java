// Stand-in for the PayUmoney SDK's payment parameters, kept in a map; not the real library.
package com.payumoney.core;

import java.util.HashMap;
import java.util.Map;

/**
 * Collects payment fields in a map under fixed keys, and build() copies it into a PaymentParam
 * only when a txnid is set and the amount parses above zero; setMerchantHash later adds the hash
 * to that copy.
 */
public class PayUmoneySdkInitializer {

    public static class PaymentParam {

        private final Map<String, String> params;

        PaymentParam(Map<String, String> params) {
            this.params = params;
        }

        public void setMerchantHash(String hash) {
            params.put("hash", hash);
        }

        public Map<String, String> getParams() {
            return params;
        }

        public static class Builder {

            private final Map<String, String> p = new HashMap<>();

            private Builder put(String key, String value) {
                p.put(key, value);
                return this;
            }

            public Builder setAmount(String v) { return put("amount", v); }
            public Builder setTxnId(String v) { return put("txnid", v); }
            public Builder setPhone(String v) { return put("phone", v); }
            public Builder setProductName(String v) { return put("productinfo", v); }
            public Builder setFirstName(String v) { return put("firstname", v); }
            public Builder setEmail(String v) { return put("email", v); }
            public Builder setsUrl(String v) { return put("surl", v); }
            public Builder setfUrl(String v) { return put("furl", v); }
            public Builder setUdf1(String v) { return put("udf1", v); }
            public Builder setUdf2(String v) { return put("udf2", v); }
            public Builder setUdf3(String v) { return put("udf3", v); }
            public Builder setUdf4(String v) { return put("udf4", v); }
            public Builder setUdf5(String v) { return put("udf5", v); }
            public Builder setUdf6(String v) { return put("udf6", v); }
            public Builder setUdf7(String v) { return put("udf7", v); }
            public Builder setUdf8(String v) { return put("udf8", v); }
            public Builder setUdf9(String v) { return put("udf9", v); }
            public Builder setUdf10(String v) { return put("udf10", v); }
            public Builder setKey(String v) { return put("key", v); }
            public Builder setIsDebug(boolean v) { return put("debug", String.valueOf(v)); }
            public Builder setMerchantId(String v) { return put("merchantId", v); }

            public PaymentParam build() throws Exception {
                if (p.get("txnid") == null || !(Double.parseDouble(p.get("amount")) > 0)) {
                    throw new IllegalArgumentException("Payment needs a transaction id and an amount above zero");
                }
                return new PaymentParam(new HashMap<>(p));
            }
        }
    }
}
