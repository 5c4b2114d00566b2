/*
 * Declares three Retrofit multipart POST uploads, each sending one file part plus a phone number
 * and answering with a Result parsed from the response.
 */
package in.quavotix.bitcoin.api;

import in.quavotix.bitcoin.api.response.Result;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;

public interface ApiService {

    /**
     * This endpoint names the phone part "mobile", while the other two uploads use "phone".
     */
    @POST("upload_profile_pic.php")
    @Multipart
    Call<Result> uploadImage(@Part MultipartBody.Part file, @Part("mobile") RequestBody phone);


    @POST("upload_cheque.php")
    @Multipart
    Call<Result> uploadCheque(@Part MultipartBody.Part file, @Part("phone") RequestBody phone);

    @POST("upload_pan.php")
    @Multipart
    Call<Result> uploadPan(@Part MultipartBody.Part file, @Part("phone") RequestBody phone);
}
