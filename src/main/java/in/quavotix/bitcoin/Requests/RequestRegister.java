/*
 * Creates a new account by sending name, password, phone, e-mail and a reference value in one
 * "register" call, and parses the reply into DataRegister. All five values are copied into the
 * JSON body in the constructor. loadDataFromNetwork only serialises and POSTs that body.
 */
package in.quavotix.bitcoin.Requests;

import com.google.api.client.http.ByteArrayContent;
import com.google.api.client.http.GenericUrl;
import com.google.api.client.http.HttpRequest;
import com.google.api.client.json.jackson.JacksonFactory;
import com.octo.android.robospice.request.googlehttpclient.GoogleHttpClientSpiceRequest;

import in.quavotix.bitcoin.Data.DataRegister;

import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

public class RequestRegister extends GoogleHttpClientSpiceRequest<DataRegister> {

    private String baseUrl = System.getProperty("api.url", "https://www.service.example/api/") + "index.php";
    private JSONObject jsonObject;

    public RequestRegister(String _username, String _password, String _phone, String _email, String _ref) {
        super(DataRegister.class);
        try {
            jsonObject = new JSONObject();
            jsonObject.put("name", "register");
            JSONObject tempObject = new JSONObject();
            tempObject.put("phone", _phone);
            // _username travels as "params.name". This is a separate key from the top-level
            // "name", which holds the operation "register".
            tempObject.put("name", _username);
            tempObject.put("password", _password);
            tempObject.put("email", _email);
            tempObject.put("reference", _ref);
            jsonObject.put("params", tempObject);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public DataRegister loadDataFromNetwork() throws IOException {
        HttpRequest request = getHttpRequestFactory()
                .buildPostRequest(new GenericUrl(baseUrl),
                        ByteArrayContent.fromString("application/json", jsonObject.toString()));
        // A new JacksonFactory is created on each call. Its parser maps the response JSON onto
        // DataRegister's fields.
        request.setParser(new JacksonFactory().createJsonObjectParser());
        return request.execute().parseAs(getResultType());
    }
}
