/*
 * Fetches fresh account data for a phone number and parses it into DataRefresh rather than the
 * generic status type. The request body is built once in the constructor and sent by
 * loadDataFromNetwork, which RoboSpice runs in its service.
 */
package in.quavotix.bitcoin.Requests;

import com.google.api.client.http.ByteArrayContent;
import com.google.api.client.http.GenericUrl;
import com.google.api.client.http.HttpRequest;
import com.google.api.client.json.jackson.JacksonFactory;
import com.octo.android.robospice.request.googlehttpclient.GoogleHttpClientSpiceRequest;

import in.quavotix.bitcoin.Data.DataRefresh;

import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

public class RequestRefresh extends GoogleHttpClientSpiceRequest<DataRefresh> {

    private String baseUrl = System.getProperty("api.url", "https://www.service.example/api/") + "index.php";
    private JSONObject jsonObject;

    public RequestRefresh(String phone) {
        // The class passed here is what getResultType() returns later. It must match the generic
        // parameter for parseAs to build the right object.
        super(DataRefresh.class);
        try {
            jsonObject = new JSONObject();
            jsonObject.put("name", "refresh");
            JSONObject tempObject = new JSONObject();
            // "phone" is the key every request here uses for the account.
            tempObject.put("phone", phone);
            jsonObject.put("params", tempObject);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public DataRefresh loadDataFromNetwork() throws IOException {
        HttpRequest request = getHttpRequestFactory()
                .buildPostRequest(new GenericUrl(baseUrl),
                        ByteArrayContent.fromString("application/json", jsonObject.toString()));
        request.setParser(new JacksonFactory().createJsonObjectParser());
        // execute() throws for a non-success HTTP status, so those failures reach RoboSpice as
        // exceptions rather than as parsed results.
        return request.execute().parseAs(getResultType());
    }
}
