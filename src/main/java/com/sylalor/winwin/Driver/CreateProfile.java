/*
 * Collects a driver's name, address, identity card and licence details, checks that the required
 * fields are filled, and sends them URL-encoded through a WebRequest subclass to the address in
 * Constants.ADD_PROFILE. onClick validates the fields and then starts AddDriverProfile. Its
 * onPreExecute shows a blocking progress dialog and builds the form body in the inherited data
 * field from the text fields and the stored user id. onPostExecute reads the inherited Error and
 * Content fields. On a "200" message it saves a profile flag and moves on to AddVehicle.
 */
package com.sylalor.winwin.Driver;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import com.sylalor.winwin.Constants;
import com.sylalor.winwin.R;
import com.sylalor.winwin.WebRequest;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import org.json.JSONException;
import org.json.JSONObject;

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
        str_Phone_No = getIntent().getStringExtra("PHONE_NO");

        // The listener is attached last, after every field is bound.
        bNext.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Address line 2 is the only field that may stay empty.
        for (EditText field : new EditText[]{etxtFirstName, etxtLastName, etxtAddress1, etxtCity, etxtStateprovince, etxtNicNumber, etxtDrivinglicence}) {
            // Trimming makes a field holding only spaces count as empty. The loop returns at the
            // first empty field in array order, so only one error shows at a time: with first name
            // and city both empty, only first name is flagged.
            if (field.getText().toString().trim().length() == 0) {
                field.setError("Required Field!");
                return;
            }
        }
        // A new task object is built on every valid click, and the endpoint constant is its only
        // argument.
        new AddDriverProfile().execute(Constants.ADD_PROFILE);
    }

    public class AddDriverProfile extends WebRequest {
        /**
         * The dialog is created with the activity as context when the task object is constructed.
         */
        ProgressDialog pDialog = new ProgressDialog(CreateProfile.this);

        protected void onPreExecute() {
            super.onPreExecute();
            pDialog.setMessage("Creating Profile..");
            // With cancel turned off, the back button cannot dismiss the dialog, so it stays until
            // onPostExecute dismisses it.
            pDialog.setCancelable(false);
            pDialog.show();

            try {
                // When no userId is stored, the literal "na" is sent, so the body always carries a
                // user_id pair.
                String userID = getSharedPreferences("user", MODE_PRIVATE).getString("userId", "na");
                // The first pair has no leading "&" and each later pair adds one, giving a body
                // such as "user_id=42&first_name=Ann&last_name=Lee".
                data = URLEncoder.encode("user_id", "UTF-8") + "=" + URLEncoder.encode(userID, "UTF-8");
                data += "&" + URLEncoder.encode("first_name", "UTF-8") + "=" + URLEncoder.encode(etxtFirstName.getText().toString().trim(), "UTF-8");
                data += "&" + URLEncoder.encode("last_name", "UTF-8") + "=" + URLEncoder.encode(etxtLastName.getText().toString().trim(), "UTF-8");
                data += "&" + URLEncoder.encode("address_1", "UTF-8") + "=" + URLEncoder.encode(etxtAddress1.getText().toString().trim(), "UTF-8");
                data += "&" + URLEncoder.encode("address_2", "UTF-8") + "=" + URLEncoder.encode(etxtAddress2.getText().toString().trim(), "UTF-8");
                data += "&" + URLEncoder.encode("city", "UTF-8") + "=" + URLEncoder.encode(etxtCity.getText().toString().trim(), "UTF-8");
                data += "&" + URLEncoder.encode("state_province", "UTF-8") + "=" + URLEncoder.encode(etxtStateprovince.getText().toString().trim(), "UTF-8");
                data += "&" + URLEncoder.encode("nic_number", "UTF-8") + "=" + URLEncoder.encode(etxtNicNumber.getText().toString().trim(), "UTF-8");
                data += "&" + URLEncoder.encode("driving_licence", "UTF-8") + "=" + URLEncoder.encode(etxtDrivinglicence.getText().toString().trim(), "UTF-8");
            } catch (UnsupportedEncodingException e) {
                // UTF-8 is a charset every Java platform must support, so this branch is not
                // expected to run. If it did, data would hold only the pairs built before the
                // failure.
                e.printStackTrace();
            }
        }

        protected void onPostExecute(Void unused) {
            pDialog.dismiss();
            // A null Error is treated as a completed request whose response body is in Content.
            if (Error == null) {
                try {
                    // toString() accepts a message stored as either a JSON string or a number. A
                    // body that is not JSON, or has no "message" key, throws and falls to the
                    // catch below.
                    String response_text = new JSONObject(Content).get("message").toString();
                    if (response_text.equalsIgnoreCase("200")) {
                        Toast.makeText(getApplicationContext(), "Profile Created", Toast.LENGTH_SHORT).show();

                        // commit() writes the flag synchronously, so it is stored before
                        // AddVehicle starts.
                        SharedPreferences.Editor editor = getSharedPreferences("profile_sts", MODE_PRIVATE).edit();
                        editor.putInt("profile", 1);
                        editor.commit();

                        startActivity(new Intent(CreateProfile.this, AddVehicle.class));
                        // Finishing removes this form from the back stack, so pressing back in
                        // AddVehicle does not return to it.
                        finish();
                    } else if (response_text.equalsIgnoreCase("400")) {
                        Toast.makeText(getApplicationContext(), "Not Saved!\nPlease Check your data", Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(getApplicationContext(), "Something not correct. Or Profile alredy Created\nPlease contact the Service Provider", Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    Toast.makeText(getApplicationContext(), "Something not correct\nPlease contact the Service Provider", Toast.LENGTH_SHORT).show();
                }
            } else {
                Toast.makeText(getApplicationContext(), "Cannot connect to the internet.", Toast.LENGTH_SHORT).show();
            }
        }
    }
}
