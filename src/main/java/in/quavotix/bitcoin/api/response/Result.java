/*
 * Gson model for an upload response, holding only the DataError read from its "error" key.
 */
package in.quavotix.bitcoin.api.response;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import in.quavotix.bitcoin.Data.DataError;

public class Result {

    /**
     * Stays null when the response JSON has no "error" key.
     */
    @SerializedName("error")
    @Expose
    private DataError error;

    public DataError getError() {
        return error;
    }

    public void setError(DataError error) {
        this.error = error;
    }
}
