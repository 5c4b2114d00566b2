/*
 * Reply shape holding only the error key; the parser fills the private field through @Key, not
 * through the setter.
 */
package in.quavotix.bitcoin.Data;

import com.google.api.client.util.Key;

public class DataGenericStatus {

    @Key
    private DataError error;

    public DataError getError() {
        return error;
    }

    public void setError(DataError error) {
        this.error = error;
    }


}
