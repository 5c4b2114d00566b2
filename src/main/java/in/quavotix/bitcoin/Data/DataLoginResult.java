/*
 * Wraps the user of a login response; the Key annotation lets the HTTP client's JSON parser fill
 * it.
 */
package in.quavotix.bitcoin.Data;

import com.google.api.client.util.Key;

public class DataLoginResult {

    @Key
    private DataUser user;

    public DataUser getUser() {
        return user;
    }

    public void setUser(DataUser user) {
        this.user = user;
    }

}
