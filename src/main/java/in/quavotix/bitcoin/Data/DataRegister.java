/*
 * Reply with an error and a DataUser result; the JSON parser sets the @Key fields itself, so the
 * setters are only for code that builds this object by hand.
 */
package in.quavotix.bitcoin.Data;

import com.google.api.client.util.Key;

public class DataRegister {

    @Key
    private DataError error;

    @Key
    private DataUser result;
    
    public DataError getError() {
        return error;
    }

    public void setError(DataError error) {
        this.error = error;
    }
    
    public DataUser getResult() {
        return result;
    }

    public void setResult(DataUser result) {
        this.result = result;
    }

}
