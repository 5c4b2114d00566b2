// Stand-in for the PayUmoney SDK's error result (com.payumoney.sdkui.ui.utils.ResultModel),
// which the package registry does not serve. This is a stand-in, not the SDK: a plain
// Parcelable holder of an optional error.
package com.payumoney.sdkui.ui.utils;

import android.os.Parcel;
import android.os.Parcelable;

import com.payumoney.core.response.PayumoneyError;

public class ResultModel implements Parcelable {

    private final PayumoneyError error;

    public ResultModel(PayumoneyError error) {
        this.error = error;
    }

    protected ResultModel(Parcel in) {
        boolean hasError = in.readInt() != 0;
        String response = in.readString();
        this.error = hasError ? new PayumoneyError(response) : null;
    }

    /** @return the error, or null if there was none. */
    public PayumoneyError getError() {
        return error;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(error == null ? 0 : 1);
        dest.writeString(error == null ? null : error.getTransactionResponse());
    }

    public static final Creator<ResultModel> CREATOR = new Creator<ResultModel>() {
        @Override
        public ResultModel createFromParcel(Parcel in) {
            return new ResultModel(in);
        }

        @Override
        public ResultModel[] newArray(int size) {
            return new ResultModel[size];
        }
    };
}
