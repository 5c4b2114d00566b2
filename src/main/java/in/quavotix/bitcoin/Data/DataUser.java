/*
 * Account profile parsed from the result key of replies such as DataRegister and DataRefresh. Each
 * JSON key maps to the snake_case field of the same name, while the getters and setters expose
 * camelCase names. The parser writes the fields directly, so renaming a field breaks the mapping
 * unless @Key is given the old key name explicitly.
 */
package in.quavotix.bitcoin.Data;

import com.google.api.client.util.Key;

public class DataUser {

	@Key
	private String id;

	@Key
	private String user_name;

	@Key
	private String user_phone;

	@Key
	private String user_email;

	/**
	 * date_of_joining and the flag-like fields stay Strings, because no date or boolean parsing
	 * happens in this class.
	 */
	@Key
	private String date_of_joining;

	@Key
	private String phone_verified;

	@Key
	private String profile_pic;

	@Key
    private String mpin_updated;

    @Key
    private String wallet;

    @Key
    private String ref_balance;

    @Key
    private String msg_scroll;

    /**
     * Unlike the other fields, user_ref_no and mpin are public and have no accessors, so callers
     * read them directly.
     */
    @Key
    public String user_ref_no;

    @Key
    public String mpin;

    public String getId() {
	return id;
    }

    public void setId(String id) {
	this.id = id;
    }

    public String getUserName() {
	return user_name;
    }

    public void setUserName(String userName) {
	this.user_name = userName;
    }

    public String getUserPhone() {
	return user_phone;
    }

    public void setUserPhone(String userPhone) {
	this.user_phone = userPhone;
    }

    public String getUserEmail() {
	return user_email;
    }

    public void setUserEmail(String userEmail) {
	this.user_email = userEmail;
    }

    public String getDateOfJoining() {
	return date_of_joining;
    }

    public void setDateOfJoining(String dateOfJoining) {
	this.date_of_joining = dateOfJoining;
    }

    public String getPhoneVerified() {
	return phone_verified;
    }

    public void setPhoneVerified(String phoneVerified) {
	this.phone_verified = phoneVerified;
    }

    public String getProfilePic() {
	return profile_pic;
    }

    public void setProfilePic(String profilePic) {
	this.profile_pic = profilePic;
    }

    /**
     * Getter names drop the underscores, so getMpinUpdated reads mpin_updated; the JSON key still
     * comes from the field name.
     */
    public String getMpinUpdated() {
	return mpin_updated;
    }

    public void setMpinUpdated(String mpin_updated) {
	this.mpin_updated = mpin_updated;
    }

    public String getWallet() {
        return wallet;
    }

    public void setWallet(String wallet) {
        this.wallet = wallet;
    }

    public String getRefBalance() {
        return ref_balance;
    }

    public void setRefBalance(String refBalance) {
        this.ref_balance = refBalance;
    }

    public String getMsgScroll() {
        return msg_scroll;
    }

    public void setMsgScroll(String msg_scroll) {
        this.msg_scroll = msg_scroll;
    }

}
