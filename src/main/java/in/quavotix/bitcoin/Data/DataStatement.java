/*
 * Reply whose result is a JSON array, parsed into a list of DataStatementDetail rows.
 */
package in.quavotix.bitcoin.Data;

import com.google.api.client.util.Key;

import java.util.List;

public class DataStatement {

    @Key
    public DataError error;

    @Key
    public List<DataStatementDetail> result;


}
