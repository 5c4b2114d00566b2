/*
 * Holds a status code and a message parsed from a JSON response. The Key annotations let the
 * Google HTTP client's parser fill the fields, and the Gson annotations let Gson fill them.
 * Callers here treat status 200 as success.
 */
package in.quavotix.bitcoin.Data;

import com.google.api.client.util.Key;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class DataError {

    @Key
    @SerializedName("status")
    @Expose
    private int status;

    @Key
    @SerializedName("message")
    @Expose
    private String message;

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

}
