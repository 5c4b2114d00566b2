/*
 * Fetches the stored verification details for a phone number via "get_verification" and parses
 * them into DataVerification. It fixes its JSON body at construction and sends it only when
 * RoboSpice calls loadDataFromNetwork.
 */
package in.quavotix.bitcoin.Requests;

import com.google.api.client.http.ByteArrayContent;
import com.google.api.client.http.GenericUrl;
import com.google.api.client.http.HttpRequest;
import com.google.api.client.json.jackson.JacksonFactory;
import com.octo.android.robospice.request.googlehttpclient.GoogleHttpClientSpiceRequest;

import in.quavotix.bitcoin.Data.DataVerification;

import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

public class RequestVerification extends GoogleHttpClientSpiceRequest<DataVerification> {

    private String baseUrl = System.getProperty("api.url", "https://www.service.example/api/") + "index.php";
    private JSONObject jsonObject;

    public RequestVerification(String phone) {
        // DataVerification.class sets both the declared result type and the class that parseAs
        // fills.
        super(DataVerification.class);
        try {
            jsonObject = new JSONObject();
            jsonObject.put("name", "get_verification");
            JSONObject tempObject = new JSONObject();
            tempObject.put("phone", phone);
            jsonObject.put("params", tempObject);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public DataVerification loadDataFromNetwork() throws IOException {
        // The request factory comes from the RoboSpice base class. The body is sent as bytes with
        // content type application/json.
        HttpRequest request = getHttpRequestFactory()
                .buildPostRequest(new GenericUrl(baseUrl),
                        ByteArrayContent.fromString("application/json", jsonObject.toString()));
        request.setParser(new JacksonFactory().createJsonObjectParser());
        return request.execute().parseAs(getResultType());
    }
}
