/*
 * Sends an id name and id number for a phone number as the "set_verification_id" call and returns
 * DataGenericStatus. The body is built in the constructor and posted by loadDataFromNetwork, the
 * same way the other request classes do it.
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

public class RequestVerifyPAN extends GoogleHttpClientSpiceRequest<DataGenericStatus> {

    private String baseUrl = System.getProperty("api.url", "https://www.service.example/api/") + "index.php";
    private JSONObject jsonObject;

    /**
     * The argument order is id name, id number, then phone.
     */
    public RequestVerifyPAN(String _idName, String _idNumber,String _phone) {
        super(DataGenericStatus.class);
        try {
            jsonObject = new JSONObject();
            jsonObject.put("name", "set_verification_id");
            JSONObject tempObject = new JSONObject();
            tempObject.put("phone", _phone);
            // Inside params, "name" holds _idName, while the top-level "name" keeps the operation.
            // The two keys sit in different objects, so neither overwrites the other.
            tempObject.put("name", _idName);
            // _idNumber goes out as "number" without validation.
            tempObject.put("number", _idNumber);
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
        return request.execute().parseAs(getResultType());
    }
}
