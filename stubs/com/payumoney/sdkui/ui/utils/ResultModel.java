// Stand-in for the PayUmoney SDK's result holder with an optional error; not the real library.
package com.payumoney.sdkui.ui.utils;

import android.os.Parcel;
import android.os.Parcelable;

import com.payumoney.core.entity.PayumoneyError;
import com.payumoney.core.entity.TransactionResponse;

/**
 * Parcels only the error's transaction response, and a null error comes back as null.
 */
public class ResultModel implements Parcelable {

    private final PayumoneyError error;

    public ResultModel(PayumoneyError error) {
        this.error = error;
    }

    public PayumoneyError getError() { return error; }

    @Override
    public int describeContents() { return 0; }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeTypedObject(error == null ? null : error.getTransactionResponse(), flags);
    }

    public static final Creator<ResultModel> CREATOR = new Creator<ResultModel>() {
        @Override
        public ResultModel createFromParcel(Parcel in) {
            TransactionResponse r = in.readTypedObject(TransactionResponse.CREATOR);
            return new ResultModel(r == null ? null : new PayumoneyError(r));
        }

        @Override
        public ResultModel[] newArray(int size) { return new ResultModel[size]; }
    };
}
