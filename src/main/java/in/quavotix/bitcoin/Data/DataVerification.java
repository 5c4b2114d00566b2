/*
 * Verification reply: an error plus a DataVerificationDetail result, both set from the error and
 * result JSON keys and read through getters.
 */
package in.quavotix.bitcoin.Data;

import com.google.api.client.util.Key;

public class DataVerification {

    @Key
    private DataError error;

    @Key
    private DataVerificationDetail result;
    
    public DataError getError() {
        return error;
    }

    public void setError(DataError error) {
        this.error = error;
    }
    
    public DataVerificationDetail getResult() {
        return result;
    }

    public void setResult(DataVerificationDetail result) {
        this.result = result;
    }

}
