package com.sylalor.winwin;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

/**
 * Profile creation form. The activity is its own click listener, and only the Next button is
 * registered.
 */
public class CreateProfile extends AppCompatActivity implements View.OnClickListener{

    ImageView imvprofilepic;
    EditText etxtFirstName,etxtLastName,etxtAddress1,etxtAddress2,etxtCity,etxtStateprovince,etxtNicNumber,etxtDrivinglicence;
    Button bNext;

    String str_exe_type,str_RegType;
    String str_Phone_No;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_create_profile);

        Toolbar toolbar_createprofile = (Toolbar)findViewById(R.id.toolbar_createprofile);
        toolbar_createprofile.setTitle("Create Profile");

        imvprofilepic = (ImageView) findViewById(R.id.ib_addImage_profilecreate);

        etxtFirstName = (EditText) findViewById(R.id.etFirstName_createprofile);
        etxtLastName = (EditText) findViewById(R.id.etLastName_createprofile);
        etxtAddress1 = (EditText) findViewById(R.id.etAddress1_createprofile);
        etxtAddress2 = (EditText) findViewById(R.id.etAddress2_createprofile);
        etxtCity = (EditText) findViewById(R.id.etCity_createprofile);
        etxtStateprovince = (EditText) findViewById(R.id.etStateProvince_createprofile);
        etxtNicNumber = (EditText) findViewById(R.id.etNic_Number_createprofile);
        etxtDrivinglicence = (EditText) findViewById(R.id.etDrivingLicence_createprofile);

        bNext = (Button) findViewById(R.id.next_btn_createprofile);

        // Reads the "PHONE_NO" string extra from the starting intent. It is null when the intent
        // carries no such extra.
        str_RegType = getIntent().getStringExtra("PHONE_NO");

        // The listener is attached last, after every field is bound.
        bNext.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {

    }
}
