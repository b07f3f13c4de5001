// Stand-in for the PayUmoney SDK's transaction result, a parcelable value; not the real library.
package com.payumoney.core.entity;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Holds a status and two strings, writing them to a parcel in that order and reading them back by
 * the status name.
 */
public class TransactionResponse implements Parcelable {

    public enum TransactionStatus { SUCCESSFUL, FAILED }

    private final TransactionStatus status;
    private final String payuResponse;
    private final String transactionDetails;

    public TransactionResponse(TransactionStatus status, String payuResponse, String transactionDetails) {
        this.status = status;
        this.payuResponse = payuResponse;
        this.transactionDetails = transactionDetails;
    }

    public TransactionStatus getTransactionStatus() { return status; }
    public String getPayuResponse() { return payuResponse; }
    public String getTransactionDetails() { return transactionDetails; }

    @Override
    public String toString() { return status + " " + payuResponse; }

    @Override
    public int describeContents() { return 0; }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeString(status.name());
        out.writeString(payuResponse);
        out.writeString(transactionDetails);
    }

    public static final Creator<TransactionResponse> CREATOR = new Creator<TransactionResponse>() {
        @Override
        public TransactionResponse createFromParcel(Parcel in) {
            return new TransactionResponse(TransactionStatus.valueOf(in.readString()), in.readString(), in.readString());
        }

        @Override
        public TransactionResponse[] newArray(int size) { return new TransactionResponse[size]; }
    };
}
