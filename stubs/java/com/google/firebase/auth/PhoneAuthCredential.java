// Stand-in for Firebase Authentication (a sign-in service, not served here): the credential a
// phone check gives.
package com.google.firebase.auth;

public class PhoneAuthCredential {
    private String smsCode;

    public String getSmsCode() {
        return smsCode;
    }
}
