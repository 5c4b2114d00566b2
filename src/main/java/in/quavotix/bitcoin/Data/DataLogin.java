/*
 * Login reply: RequestLogin parses the response into it, filling the private error and result
 * fields through @Key, and callers read them through the getters.
 */
package in.quavotix.bitcoin.Data;

import com.google.api.client.util.Key;

public class DataLogin{

	@Key
    private DataError error;

    @Key
    private DataLoginResult result;
    
    public DataError getError() {
        return error;
    }

    public void setError(DataError error) {
        this.error = error;
    }
    
    public DataLoginResult getResult() {
        return result;
    }

    public void setResult(DataLoginResult result) {
        this.result = result;
    }

}
