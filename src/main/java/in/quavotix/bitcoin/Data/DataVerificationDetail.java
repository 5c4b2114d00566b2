/*
 * Verification record with ID card, cheque and bank details. Each private snake_case field takes
 * the JSON key of the same name and is exposed through a camelCase getter and setter. Every value,
 * the statuses included, stays a String, so this class does no parsing or validation.
 */
package in.quavotix.bitcoin.Data;

import com.google.api.client.util.Key;

public class DataVerificationDetail {

    @Key
    private String id;

    @Key
    private String id_card;

    /**
     * id_card_status and cheque_status sit beside id_card and cheque as separate flat keys, not in
     * nested objects.
     */
    @Key
    private String id_card_status;

    @Key
    private String cheque;

    @Key
    private String cheque_status;

    @Key
    private String bank_name;

    /**
     * account_number and ifsc_code are Strings, so leading zeros in a quoted value survive
     * parsing.
     */
    @Key
    private String account_number;

    @Key
    private String branch_name;

    @Key
    private String ifsc_code;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    /**
     * Getter names differ from the keys: getIdCard reads id_card, and getIfscCode reads ifsc_code.
     */
    public String getIdCard() {
        return id_card;
    }

    public void setIdCard(String idCard) {
        this.id_card = idCard;
    }

    public String getIdCardStatus() {
        return id_card_status;
    }

    public void setIdCardStatus(String idCardStatus) {
        this.id_card_status = idCardStatus;
    }

    public String getCheque() {
        return cheque;
    }

    public void setCheque(String cheque) {
        this.cheque = cheque;
    }

    public String getChequeStatus() {
        return cheque_status;
    }

    public void setChequeStatus(String chequeStatus) {
        this.cheque_status = chequeStatus;
    }

    public String getBankName() {
        return bank_name;
    }

    public void setBankName(String bankName) {
        this.bank_name = bankName;
    }

    public String getAccountNumber() {
        return account_number;
    }

    public void setAccountNumber(String accountNumber) {
        this.account_number = accountNumber;
    }

    public String getBranchName() {
        return branch_name;
    }

    public void setBranchName(String branchName) {
        this.branch_name = branchName;
    }

    public String getIfscCode() {
        return ifsc_code;
    }

    public void setIfscCode(String ifscCode) {
        this.ifsc_code = ifscCode;
    }


}
