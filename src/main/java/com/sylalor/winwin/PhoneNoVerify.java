/*
 * Accepts a code for the phone number passed from PhoneNoCapture and posts to the same submit
 * endpoint in three modes. Each button creates a submit_Phone_Code with a mode string: verifyphone
 * sends the typed code, while resendcode and callme ask for a new one. The task builds its form in
 * onPreExecute, and in onPostExecute it reads the Error and Content fields it inherits from
 * WebRequest. A successful verification opens SignUp and closes this screen.
 */
package com.sylalor.winwin;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import org.json.JSONException;
import org.json.JSONObject;

public class PhoneNoVerify extends AppCompatActivity implements View.OnClickListener {

    //EditText : VerificationNo
    //Button : Verify, ReSend, Call me
    EditText etxtVerificaionNo;
    Button bVerify, bResent, bCallme;

    String str_VerificationNo, str_Phone_No;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_phone_no_verify);

        Toolbar pnvtoolbar = (Toolbar) findViewById(R.id.toolbar_pnv);
        pnvtoolbar.setTitle("Phone Number Verification");


        etxtVerificaionNo = (EditText) findViewById(R.id.etVerificaionNo_pnv);

        bVerify = (Button) findViewById(R.id.verify_btn_pnv);
        bResent = (Button) findViewById(R.id.resendCode_btn_pnv);
        bCallme = (Button) findViewById(R.id.callme_btn_pnv);

        Intent intent = getIntent();
        // PHONE_NO is put by PhoneNoCapture after a successful submit, and it is sent with every
        // request from this screen.
        str_Phone_No = intent.getStringExtra("PHONE_NO");

        bVerify.setOnClickListener(this);
        bResent.setOnClickListener(this);
        bCallme.setOnClickListener(this);

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.verify_btn_pnv: {
                str_VerificationNo = etxtVerificaionNo.getText().toString().trim();
                // An empty code is caught here and no request is made. Resend and call-me skip
                // this check.
                if (str_VerificationNo.toString().trim().length() == 0) {
                    etxtVerificaionNo.setError("Required Field!");
                } else {
                    new submit_Phone_Code("verifyphone").execute(SUBMIT_PHONE);
                }
            }
            break;
            case R.id.resendCode_btn_pnv:
                new submit_Phone_Code("resendcode").execute(SUBMIT_PHONE);
                break;
            case R.id.callme_btn_pnv:
                new submit_Phone_Code("callme").execute(SUBMIT_PHONE);
                break;
        }
    }

    private static final String SUBMIT_PHONE = "http://www.winwin-server.example/winwin/submitphone.php";

    /**
     * A new instance is created per click because an AsyncTask can be executed only once. The mode
     * fixed in the constructor decides both the exe_type that is sent and how the reply is
     * handled.
     */
    public class submit_Phone_Code extends WebRequest {
        ProgressDialog pDialog = new ProgressDialog(PhoneNoVerify.this);
        String str_exe_type;

        submit_Phone_Code(String exe_type) {
            str_exe_type = exe_type;
        }

        protected void onPreExecute() {
            super.onPreExecute();
            pDialog.setMessage("Submitting..");
            pDialog.setCancelable(false);
            pDialog.show();
            try {
                data = URLEncoder.encode("phone_number", "UTF-8") + "=" + URLEncoder.encode(str_Phone_No, "UTF-8");
                // The field's current text is sent in every mode, so resend and call-me requests
                // may carry an empty pn_verification.
                data += "&" + URLEncoder.encode("pn_verification", "UTF-8") + "=" + URLEncoder.encode(etxtVerificaionNo.getText().toString().trim(), "UTF-8");
                data += "&" + URLEncoder.encode("exe_type", "UTF-8") + "=" + str_exe_type;
            } catch (UnsupportedEncodingException e1) {
                e1.printStackTrace();
            }
        }

        protected void onPostExecute(Void unused) {
            pDialog.dismiss();
            if (Error == null) {
                String result_status = "";
                try {
                    // A parse failure leaves result_status empty, which counts as failure in every
                    // branch below.
                    result_status = new JSONObject(Content).optString("result_status");
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                // For resendcode and callme, status 1 means a code was sent. Only verifyphone with
                // status 1 moves on: it passes the number to SignUp and finishes, so Back does not
                // return here.
                if (!str_exe_type.equals("verifyphone")) {
                    Toast.makeText(PhoneNoVerify.this, result_status.equals("1") ? "Verification code sent" : "Cannot send the code", Toast.LENGTH_SHORT).show();
                } else if (result_status.equals("1")) {
                    Intent intent = new Intent(PhoneNoVerify.this, SignUp.class);
                    intent.putExtra("PHONE_NO", str_Phone_No);
                    startActivity(intent);
                    finish();
                } else {
                    etxtVerificaionNo.setError("Invalid verification code");
                }
            } else {
                Toast.makeText(PhoneNoVerify.this, "Cannot connect to the internet.", Toast.LENGTH_SHORT).show();
            }
        }
    }

}
