/*
 * Asks the server about a phone number through the "phone_check" operation and returns a
 * DataGenericStatus. The body {"name":"phone_check","params":{"phone":...}} is built in the
 * constructor and POSTed as application/json when RoboSpice calls loadDataFromNetwork.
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

public class RequestPhoneCheck extends GoogleHttpClientSpiceRequest<DataGenericStatus> {

    private String baseUrl = System.getProperty("api.url", "https://www.service.example/api/") + "index.php";
    private JSONObject jsonObject;

    public RequestPhoneCheck(String phone) {
        super(DataGenericStatus.class);
        try {
            jsonObject = new JSONObject();
            jsonObject.put("name", "phone_check");
            JSONObject tempObject = new JSONObject();
            tempObject.put("phone", phone);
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
        // The Jackson parser lets parseAs map the reply's JSON fields onto the class given to
        // super.
        request.setParser(new JacksonFactory().createJsonObjectParser());
        return request.execute().parseAs(getResultType());
    }
}
