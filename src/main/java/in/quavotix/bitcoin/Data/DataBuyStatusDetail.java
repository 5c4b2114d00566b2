/*
 * Detail object held in DataBuyStatus.result; every field is kept as a String, so values that look
 * numeric arrive unconverted.
 */
package in.quavotix.bitcoin.Data;

import com.google.api.client.util.Key;

public class DataBuyStatusDetail {

    @Key
    public String acc_count;

    @Key
    public String last_top;

    @Key
    public String reg_top;

    @Key
    public String id;

    @Key
    public String ess_top;

    @Key
    public String general_count;

}
