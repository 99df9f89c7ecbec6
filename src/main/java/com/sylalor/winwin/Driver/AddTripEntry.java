/*
 * Collects a driver's trip date, time, pickup location, drop location and charge, checks that none
 * is blank, then runs the AddTrip task against Constants.ADD_TRIP. AddTrip shows a blocking
 * progress dialog and builds a form-encoded body from the fields plus the stored user id. When the
 * task completes, it reads the inherited Content and Error fields to report the outcome, and
 * closes the screen only when the server answers "200".
 */
package com.sylalor.winwin.Driver;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.sylalor.winwin.Constants;
import com.sylalor.winwin.R;
import com.sylalor.winwin.WebRequest;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Screen for entering one trip; it is its own click listener so the single submit button routes to
 * onClick.
 */
public class AddTripEntry extends AppCompatActivity implements View.OnClickListener {
    EditText etxtdate, etxttime, etxtpickuplocation, etxtdroplocation, etxtcharge;
    Button bAddnewentry;
    String str_Phone_No;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_trip_entry);

        Toolbar ToolBar = (Toolbar) findViewById(R.id.toolbar_addnewtripentry);
        ToolBar.setTitle("Trip Entry");

        etxtdate = (EditText) findViewById(R.id.et_date_addtripentry);
        etxttime = (EditText) findViewById(R.id.et_time_addtripentry);
        etxtpickuplocation = (EditText) findViewById(R.id.et_pickup_addtripentry);
        etxtdroplocation = (EditText) findViewById(R.id.et_drop_addtripentry);
        etxtcharge = (EditText) findViewById(R.id.et_charge_addtripentry);


        bAddnewentry = (Button) findViewById(R.id.next_btn_AddNew_addtripentry);


        bAddnewentry.setOnClickListener(this);

    }

    @Override
    public void onClick(View v) {
        // Fields are checked in screen order and only the first blank one gets an error marker;
        // trimming makes whitespace-only input count as blank.
        for (EditText field : new EditText[]{etxtdate, etxttime, etxtpickuplocation, etxtdroplocation, etxtcharge}) {
            if (field.getText().toString().trim().length() == 0) {
                field.setError("Required Field!");
                return;
            }
        }
        // Reached only when every field has text; a new AddTrip is created per click because an
        // AsyncTask instance can run only once.
        new AddTrip().execute(Constants.ADD_TRIP);
    }

    /**
     * Fills the inherited data field before the request runs and interprets the inherited Content
     * and Error fields afterwards.
     */
    public class AddTrip extends WebRequest {
        /**
         * Bound to the activity, so it is built when the task object is created in onClick.
         */
        ProgressDialog pDialog = new ProgressDialog(AddTripEntry.this);

        /**
         * Runs on the UI thread before the request, which is why the EditText values are read
         * here.
         */
        protected void onPreExecute() {
            super.onPreExecute();
            pDialog.setMessage("Adding Trip..");
            pDialog.setCancelable(false);
            pDialog.show();

            try {
                // The "userId" entry in the "user" preferences is written by UserLogin after a
                // successful login; without one, the literal "na" is sent.
                String userID = getSharedPreferences("user", MODE_PRIVATE).getString("userId", "na");
                // Date and time are sent as one value joined by a space, which URLEncoder turns
                // into "+": date text D and time text T become "D+T".
                String datetime = etxtdate.getText().toString().trim() + " " + etxttime.getText().toString().trim();
                // Builds key=value pairs joined by "&"; a charge of "150" ends the body with
                // "&tr_offer_amount=150".
                data = URLEncoder.encode("user_id", "UTF-8") + "=" + URLEncoder.encode(userID, "UTF-8");
                data += "&" + URLEncoder.encode("tr_trip_datetime", "UTF-8") + "=" + URLEncoder.encode(datetime, "UTF-8");
                data += "&" + URLEncoder.encode("tr_from_location", "UTF-8") + "=" + URLEncoder.encode(etxtpickuplocation.getText().toString().trim(), "UTF-8");
                data += "&" + URLEncoder.encode("tr_to_location", "UTF-8") + "=" + URLEncoder.encode(etxtdroplocation.getText().toString().trim(), "UTF-8");
                data += "&" + URLEncoder.encode("tr_offer_amount", "UTF-8") + "=" + URLEncoder.encode(etxtcharge.getText().toString().trim(), "UTF-8");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }

        /**
         * Runs on the UI thread after the request; the dialog is dismissed first so every outcome
         * below leaves it closed.
         */
        protected void onPostExecute(Void unused) {
            pDialog.dismiss();
            // A null Error is the only case in which Content is parsed.
            if (Error == null) {
                try {
                    String response_text = new JSONObject(Content).get("message").toString();
                    // "message" is compared as text, so a numeric 200 and a string "200" both
                    // match.
                    if (response_text.equalsIgnoreCase("200")) {
                        Toast.makeText(getApplicationContext(), "Trip Added", Toast.LENGTH_SHORT).show();
                        // Only a success closes the entry screen; the other branches keep the
                        // typed data so it can be corrected and resent.
                        finish();
                    } else if (response_text.equalsIgnoreCase("400")) {
                        Toast.makeText(getApplicationContext(), "Not Saved!\nPlease Check your data", Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(getApplicationContext(), "Something not correct\nPlease contact the Service Provider", Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    // A reply that is not a JSON object, or one without "message", ends here.
                    e.printStackTrace();
                    Toast.makeText(getApplicationContext(), "Something not correct\nPlease contact the Service Provider", Toast.LENGTH_SHORT).show();
                }
            } else {
                Toast.makeText(getApplicationContext(), "Cannot connect to the internet.", Toast.LENGTH_SHORT).show();
            }
        }
    }
}
