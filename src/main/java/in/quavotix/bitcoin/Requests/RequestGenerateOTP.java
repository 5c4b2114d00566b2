/*
 * Sends an otp_request call for a phone number. The constructor builds an envelope holding only
 * the phone, and loadDataFromNetwork sends it as a JSON POST and returns the parsed
 * DataGenericStatus.
 */
package in.quavotix.bitcoin.Requests;

import com.google.api.client.http.ByteArrayContent;
import com.google.api.client.http.GenericUrl;
import com.google.api.client.http.HttpRequest;
import com.google.api.client.json.jackson.JacksonFactory;
import com.octo.android.robospice.request.googlehttpclient.GoogleHttpClientSpiceRequest;

import in.quavotix.bitcoin.Data.DataGenericStatus;

import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

public class RequestGenerateOTP extends GoogleHttpClientSpiceRequest<DataGenericStatus> {

    private String baseUrl = System.getProperty("api.url", "http://www.service-host.example/api/") + "index.php";

    private JSONObject jsonObject;

    public RequestGenerateOTP(String phone) {
        // super registers DataGenericStatus as the result type, which getResultType later hands to
        // parseAs.
        super(DataGenericStatus.class);
        try {
            jsonObject = new JSONObject();
            jsonObject.put("name", "otp_request");

            JSONObject tempObject = new JSONObject();
            tempObject.put("phone", phone);

            jsonObject.put("params", tempObject);

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public DataGenericStatus loadDataFromNetwork() throws IOException {
        HttpRequest request = getHttpRequestFactory().buildPostRequest(new GenericUrl(baseUrl),
                ByteArrayContent.fromString("application/json", jsonObject.toString()));
        request.setParser(new JacksonFactory().createJsonObjectParser());
        // Each call opens a new HTTP exchange, but the envelope is not rebuilt, so the phone
        // cannot change after construction.
        return request.execute().parseAs(getResultType());
    }
}
