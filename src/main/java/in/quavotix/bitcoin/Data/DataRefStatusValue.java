/*
 * Three counters from the ref_status reply, each left as the raw String sent.
 */
package in.quavotix.bitcoin.Data;

import com.google.api.client.util.Key;

public class DataRefStatusValue {

    @Key
    public String total;

    @Key
    public String rejected;

    @Key
    public String income;

}
