/*
 * Requests the account statement for a phone number and parses the reply into DataStatement. The
 * constructor builds {"name":"statement","params":{"phone":...}}. loadDataFromNetwork posts it as
 * JSON, attaches a Jackson parser and converts the response with parseAs.
 */
package in.quavotix.bitcoin.Requests;

import com.google.api.client.http.ByteArrayContent;
import com.google.api.client.http.GenericUrl;
import com.google.api.client.http.HttpRequest;
import com.google.api.client.json.jackson.JacksonFactory;
import com.octo.android.robospice.request.googlehttpclient.GoogleHttpClientSpiceRequest;

import in.quavotix.bitcoin.Data.DataStatement;

import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

public class RequestStatement  extends GoogleHttpClientSpiceRequest<DataStatement> {

    /**
     * Each instance reads api.url when it is created, so changing that property affects only
     * requests built afterwards.
     */
    private String baseUrl = System.getProperty("api.url", "https://www.service.example/api/") + "index.php";
    private JSONObject jsonObject;

    public RequestStatement(String phone) {
        super(DataStatement.class);
        try {
            jsonObject = new JSONObject();
            jsonObject.put("name", "statement");
            JSONObject tempObject = new JSONObject();
            tempObject.put("phone", phone);
            jsonObject.put("params", tempObject);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public DataStatement loadDataFromNetwork() throws IOException {
        HttpRequest request = getHttpRequestFactory()
                .buildPostRequest(new GenericUrl(baseUrl),
                        ByteArrayContent.fromString("application/json", jsonObject.toString()));
        request.setParser(new JacksonFactory().createJsonObjectParser());
        // parseAs fills DataStatement from the response JSON. Any I/O or HTTP error propagates as
        // IOException to RoboSpice.
        return request.execute().parseAs(getResultType());
    }
}
