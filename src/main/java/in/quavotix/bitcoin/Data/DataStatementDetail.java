/*
 * One statement row; every value, amount and addedon included, is kept as the String the server
 * sent.
 */
package in.quavotix.bitcoin.Data;

import com.google.api.client.util.Key;

public class DataStatementDetail {

    @Key
    public String tr_type;

    @Key
    public String amount;

    @Key
    public String phone;

    @Key
    public String id;

    @Key
    public String description;

    @Key
    public String addedon;

}
