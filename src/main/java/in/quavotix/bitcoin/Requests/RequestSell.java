/*
 * Submits a sell order for a phone number, with an amount, a transaction type and the MPIN, and
 * returns the server's DataGenericStatus. The constructor fixes the body and loadDataFromNetwork
 * POSTs it to the shared endpoint, so a different amount needs a new request object.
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

/**
 * Sends "sell" with phone, amount, transaction type and the MPIN typed under "params", so the server
 * checks the PIN.
 */
public class RequestSell extends GoogleHttpClientSpiceRequest<DataGenericStatus> {

    private String baseUrl = System.getProperty("api.url", "https://www.service.example/api/") + "index.php";
    private JSONObject jsonObject;

    public RequestSell(String phone, String amount, String tr, String mpin) {
        super(DataGenericStatus.class);
        try {
            jsonObject = new JSONObject();
            jsonObject.put("name", "sell");
            JSONObject tempObject = new JSONObject();
            tempObject.put("phone", phone);
            // The amount is sent as a string exactly as passed, for example "250.00" stays
            // "250.00" in the JSON. No numeric parsing or range check happens here.
            tempObject.put("amount", amount);
            // The tr argument is sent under the key "tr_type" with no check of its value.
            tempObject.put("tr_type", tr);
            tempObject.put("mpin", mpin);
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
