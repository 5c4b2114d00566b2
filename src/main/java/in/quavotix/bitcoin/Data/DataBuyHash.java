/*
 * Response wrapper whose @Key fields take the JSON error and result objects.
 */
package in.quavotix.bitcoin.Data;

import com.google.api.client.util.Key;

public class DataBuyHash {
    @Key
    public DataError error;

    @Key
    public DataTXID result;

}
