package com.sylalor.winwin;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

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
        pnvtoolbar.setTitle("Phone Number Capture");


        etxtVerificaionNo = (EditText) findViewById(R.id.etVerificaionNo_pnv);

        bVerify = (Button) findViewById(R.id.verify_btn_pnv);
        bResent = (Button) findViewById(R.id.resendCode_btn_pnv);
        bCallme = (Button) findViewById(R.id.callme_btn_pnv);

        Intent intent = getIntent();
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
                if (str_VerificationNo.toString().trim().length() == 0) {
                    etxtVerificaionNo.setError("Required Field!");
                } else {

                }
            }
            break;
        }
    }

}
