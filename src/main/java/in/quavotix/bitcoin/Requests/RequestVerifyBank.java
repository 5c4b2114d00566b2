/*
 * Submits bank account details for a phone number as the "set_verification_bank" call and returns
 * a DataGenericStatus. The constructor maps its five arguments into "params". loadDataFromNetwork
 * posts the result to the shared endpoint and parses the reply.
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

public class RequestVerifyBank extends GoogleHttpClientSpiceRequest<DataGenericStatus> {

    private String baseUrl = System.getProperty("api.url", "https://www.service.example/api/") + "index.php";
    private JSONObject jsonObject;

    /**
     * The argument order is bank name, account number, branch, ifsc, then phone. All are plain
     * strings and none is checked, so swapped arguments are sent as they are.
     */
    public RequestVerifyBank(String _bankName, String _accNo, String _branchName, String _ifsc,String _phone) {
        super(DataGenericStatus.class);
        try {
            jsonObject = new JSONObject();
            jsonObject.put("name", "set_verification_bank");
            JSONObject tempObject = new JSONObject();
            tempObject.put("phone", _phone);
            tempObject.put("bank_name", _bankName);
            // The account number stays a string, so leading zeros, as in "0012", survive in the
            // JSON.
            tempObject.put("acc_no", _accNo);
            tempObject.put("branch", _branchName);
            tempObject.put("ifsc", _ifsc);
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
