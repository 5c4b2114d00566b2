/*
 * Redeems a coupon for a product on behalf of a phone number and e-mail, and returns the server's
 * DataGenericStatus. The constructor turns its four arguments into the "params" object of a
 * "redeem_coupon" call. loadDataFromNetwork sends it to the shared index.php endpoint, where the
 * top-level "name" selects the operation.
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

public class RequestRedeem extends GoogleHttpClientSpiceRequest<DataGenericStatus> {

    private String baseUrl = System.getProperty("api.url", "https://www.service.example/api/") + "index.php";
    private JSONObject jsonObject;

    public RequestRedeem(String mobile, String coupon, String pid,String email) {
        super(DataGenericStatus.class);
        try {
            jsonObject = new JSONObject();
            jsonObject.put("name", "redeem_coupon");
            JSONObject tempObject = new JSONObject();
            // The mobile argument goes out under the key "phone" and pid under "product". An
            // argument passed as null is dropped from params rather than sent as JSON null.
            tempObject.put("phone", mobile);
            tempObject.put("coupon", coupon);
            tempObject.put("product", pid);
            tempObject.put("email",email);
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
