/*
 * Sets a new MPIN for a phone number through the "pin_update" operation and returns
 * DataGenericStatus. The phone and PIN are placed under "params" in the constructor.
 * loadDataFromNetwork sends that JSON as a POST body and parses the reply with Jackson.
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

public class RequestUpdateMPIN extends GoogleHttpClientSpiceRequest<DataGenericStatus> {

    private String baseUrl = System.getProperty("api.url", "https://www.service.example/api/") + "index.php";
    private JSONObject jsonObject;

    public RequestUpdateMPIN(String _phone, String _mpin) {
        super(DataGenericStatus.class);
        try {
            jsonObject = new JSONObject();
            jsonObject.put("name", "pin_update");
            JSONObject tempObject = new JSONObject();
            tempObject.put("phone", _phone);
            // Only the new PIN is sent. Unlike the password change request, no old value is
            // included in params.
            tempObject.put("mpin", _mpin);
            jsonObject.put("params", tempObject);
        } catch (JSONException e) {
            // A failure while building is printed and swallowed, which leaves the request usable
            // with whatever keys were already added.
            e.printStackTrace();
        }
    }

    @Override
    public DataGenericStatus loadDataFromNetwork() throws IOException {
        HttpRequest request = getHttpRequestFactory()
                .buildPostRequest(new GenericUrl(baseUrl),
                        ByteArrayContent.fromString("application/json", jsonObject.toString()));
        request.setParser(new JacksonFactory().createJsonObjectParser());
        return request.execute().parseAs(getResultType());
    }
}
