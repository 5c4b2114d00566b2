package in.quavotix.bitcoin.api;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Builds the {@link ApiService} on the API root. The JVM system property "api.url" can point it
 * at another root (ending in "/api/").
 */
public class RetroClient {

    private static final String ROOT_URL = "https://www.coinapp.example/api/";

    /**
     * Builds a new Retrofit and service on every call. Retrofit rejects a base URL that does not
     * end in "/".
     */
    private static Retrofit getRetrofitInstance() {
        return new Retrofit.Builder()
                .baseUrl(System.getProperty("api.url", ROOT_URL))
                .addConverterFactory(GsonConverterFactory.create())
                .build();
    }

    public static ApiService getApiService() {
        return getRetrofitInstance().create(ApiService.class);
    }
}
