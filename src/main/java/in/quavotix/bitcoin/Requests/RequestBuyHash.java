/*
 * Sends a tx_initiate call. The constructor packs the buyer's fields into a JSON envelope with
 * name and params keys. Later, RoboSpice runs loadDataFromNetwork, which POSTs that envelope and
 * parses the reply into DataBuyHash. The envelope is built once, so running the same instance
 * again resends identical data.
 */
package in.quavotix.bitcoin.Requests;

import com.google.api.client.http.ByteArrayContent;
import com.google.api.client.http.GenericUrl;
import com.google.api.client.http.HttpRequest;
import com.google.api.client.json.jackson.JacksonFactory;
import com.octo.android.robospice.request.googlehttpclient.GoogleHttpClientSpiceRequest;

import in.quavotix.bitcoin.Data.DataBuyHash;

import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

public class RequestBuyHash extends GoogleHttpClientSpiceRequest<DataBuyHash> {

    /**
     * The endpoint is read from the api.url system property at construction; index.php is appended
     * with no separator, so the property must end in a slash.
     */
    private String baseUrl = System.getProperty("api.url", "http://www.service-host.example/api/") + "index.php";

    private JSONObject jsonObject;

    public RequestBuyHash(String phone, String amount, String email, String type, String name) {
        super(DataBuyHash.class);
        try {
            jsonObject = new JSONObject();
            jsonObject.put("name", "tx_initiate");

            JSONObject tempObject = new JSONObject();
            tempObject.put("phone", phone);
            tempObject.put("amount", amount);
            tempObject.put("name", name);
            // The type argument is sent under buy_type, not under type.
            tempObject.put("buy_type", type);
            tempObject.put("email", email);

            jsonObject.put("params", tempObject);

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public DataBuyHash loadDataFromNetwork() throws IOException {
        HttpRequest request = getHttpRequestFactory().buildPostRequest(new GenericUrl(baseUrl),
                ByteArrayContent.fromString("application/json", jsonObject.toString()));
        request.setParser(new JacksonFactory().createJsonObjectParser());
        return request.execute().parseAs(getResultType());
    }
}
