/*
 * Changes an account's password by sending the phone, the new password and the old one as a
 * "password_change" call, and returns DataGenericStatus. The constructor builds the body, and
 * loadDataFromNetwork posts it and parses the reply. No comparison of the two passwords happens in
 * this class.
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

public class ReuqestChangePassword extends GoogleHttpClientSpiceRequest<DataGenericStatus> {

    private String baseUrl = System.getProperty("api.url", "https://www.service.example/api/") + "index.php";
    private JSONObject jsonObject;

    /**
     * The argument order is phone, then _password, then _oldPassword. The two adjacent strings are
     * easy to swap.
     */
    public ReuqestChangePassword(String _phone, String _password,String _oldPassword) {
        super(DataGenericStatus.class);
        try {
            jsonObject = new JSONObject();
            jsonObject.put("name", "password_change");
            JSONObject tempObject = new JSONObject();
            tempObject.put("phone", _phone);
            // _password is the new value and goes under "password". _oldPassword is sent under
            // "password_old".
            tempObject.put("password", _password);
            tempObject.put("password_old",_oldPassword);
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
        // A non-success HTTP status surfaces as an exception from execute() rather than as a
        // parsed DataGenericStatus.
        return request.execute().parseAs(getResultType());
    }
}
