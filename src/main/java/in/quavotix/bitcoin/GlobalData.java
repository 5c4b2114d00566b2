/*
 * Holds app-wide constants: the upload base URLs, the app title and the download link. It also
 * holds mutable session state (the logged-in user, verification details and a phone number) in a
 * single eagerly created instance. Other screens read userActive from here, so it must be set
 * before they open.
 */
package in.quavotix.bitcoin;

import in.quavotix.bitcoin.Data.DataUser;
import in.quavotix.bitcoin.Data.DataVerificationDetail;

class GlobalData {
    public final static String PAN_PIC_URL = "https://www.coinapp.example/api/pan_card/";
    public final static String PROFILE_PIC_URL = "https://www.coinapp.example/api/pro_pics/";
    public final static String BANK_PIC_URL="https://www.coinapp.example/api/cheque/";
    /**
     * Created when the class loads, and the private constructor blocks any other instance.
     */
    private static final GlobalData ourInstance = new GlobalData();
    String AppTitle="Digital Coin";
    public static String APP_URL="http://www.coinapp.example/download/app.php";
    public  DataUser userActive;
    public DataVerificationDetail verificationDetail;
    public  String userPhone;

    static GlobalData getInstance() {
        return ourInstance;
    }

    private GlobalData() {
    }
}
