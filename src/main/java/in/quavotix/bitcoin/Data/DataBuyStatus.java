/*
 * Response wrapper; parsing fills error and result from the JSON keys of the same names and leaves
 * absent ones null.
 */
package in.quavotix.bitcoin.Data;

import com.google.api.client.util.Key;

public class DataBuyStatus {
    @Key
    public DataError error;

    @Key
    public DataBuyStatusDetail result;

}
