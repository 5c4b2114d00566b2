/*
 * Reply to RequestGetRef's ref_status call; the parser writes error and result straight into the
 * private fields, and callers read result as a DataRefStatusValue through getResult.
 */
package in.quavotix.bitcoin.Data;

import com.google.api.client.util.Key;

public class DataRefStatus {

    @Key
    private DataError error;

    @Key
    private DataRefStatusValue result;
    
    public DataError getError() {
        return error;
    }

    public void setError(DataError error) {
        this.error = error;
    }
    
    public DataRefStatusValue getResult() {
        return result;
    }

    public void setResult(DataRefStatusValue result) {
        this.result = result;
    }

}
