/*
 * Result object of DataBuyHash holding the txid, raw and hash strings.
 */
package in.quavotix.bitcoin.Data;

import com.google.api.client.util.Key;

public class DataTXID {

    @Key
    public String txid;

    @Key
    public String raw;

    @Key
    public String hash;
}
