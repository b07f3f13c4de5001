// Stand-in for the PayUmoney SDK's error, wrapping the failed transaction; not the real library.
package com.payumoney.core.entity;

public class PayumoneyError {

    private final TransactionResponse response;

    public PayumoneyError(TransactionResponse response) {
        this.response = response;
    }

    public TransactionResponse getTransactionResponse() {
        return response;
    }
}
