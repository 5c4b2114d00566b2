/*
 * Sends a phone number and an otp value to the server as the "otp_verify" operation and maps the
 * reply to DataGenericStatus. The constructor builds the JSON body once. RoboSpice later calls
 * loadDataFromNetwork, which POSTs that body and parses the response, so the body is fixed at
 * construction.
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

public class RequestOTPVerify extends GoogleHttpClientSpiceRequest<DataGenericStatus> {

    /**
     * The api.url system property replaces the default base and is read once per instance.
     * "index.php" is appended with no separator, so a property value must end in "/" to keep the
     * file name as its own path segment.
     */
    private String baseUrl = System.getProperty("api.url", "https://www.service.example/api/") + "index.php";
    private JSONObject jsonObject;

    public RequestOTPVerify(String phone, String otp) {
        super(DataGenericStatus.class);
        try {
            jsonObject = new JSONObject();
            jsonObject.put("name", "otp_verify");
            JSONObject tempObject = new JSONObject();
            // A null phone leaves the "phone" key out of the object.
            tempObject.put("phone", phone);
            tempObject.put("otp", otp);
            jsonObject.put("params", tempObject);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public DataGenericStatus loadDataFromNetwork() throws IOException {
        HttpRequest request = getHttpRequestFactory()
                .buildPostRequest(new GenericUrl(baseUrl),
                        ByteArrayContent.fromString("application/json", jsonObject.toString()));
        request.setParser(new JacksonFactory().createJsonObjectParser());
        // getResultType() returns the class given to super, so parseAs builds a DataGenericStatus.
        return request.execute().parseAs(getResultType());
    }
}
