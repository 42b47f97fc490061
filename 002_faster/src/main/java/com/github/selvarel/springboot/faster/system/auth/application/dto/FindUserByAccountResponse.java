package com.github.selvarel.springboot.faster.system.auth.application.dto;

/**
 * The account found for password recovery; uid is the RSA-encrypted user id the next steps take,
 * the mail is masked.
 */
public class FindUserByAccountResponse {

    /**
     * Clients send this uid back unchanged in the mail and reset steps; a "+" that arrives as a
     * space is put back.
     */
    private String uid;
    private String loginAccount;
    private String mail;

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getLoginAccount() {
        return loginAccount;
    }

    public void setLoginAccount(String loginAccount) {
        this.loginAccount = loginAccount;
    }

    public String getMail() {
        return mail;
    }

    public void setMail(String mail) {
        this.mail = mail;
    }
}
