/*
 * Shows the signed-in driver's profile. onCreate binds the picture and nine text views, then
 * starts Load_Profile with GET_DPROFILE plus the userId from the private user preferences, or na
 * when none is stored. Load_Profile reads the Error and Content fields it inherits from
 * WebRequest. It fills the text views from the first object of the returned JSON array.
 */
package com.sylalor.winwin;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DriverProfile extends AppCompatActivity implements View.OnClickListener{

    ImageView imvprofilepic;
    TextView tws_Name,tws_Licence,tws_Address1,tws_Address2,tws_Mobile,tws_NIC,tws_PaymentExpiryDate,tws_Rating,tws_TotalTripCount;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_driver_profile);

        Toolbar toolbar_driverprofile = (Toolbar)findViewById(R.id.toolbar_driverprofile);
        toolbar_driverprofile.setTitle("Driver Profile");

        imvprofilepic = (ImageView)findViewById(R.id.aciv_profilepic_driverprofile);
        tws_Name = (TextView)findViewById(R.id.twShow_Name_driverprofile);
        tws_Licence = (TextView)findViewById(R.id.twShow_Licence_driverprofile);
        tws_Address1 = (TextView)findViewById(R.id.twShow_Address1_driverprofile);
        tws_Address2 = (TextView)findViewById(R.id.twShow_Address2_driverprofile);
        tws_Mobile = (TextView)findViewById(R.id.twShow_Mobile_driverprofile);
        tws_NIC = (TextView)findViewById(R.id.twShow_NIC_driverprofile);
        tws_PaymentExpiryDate = (TextView)findViewById(R.id.twShow_PaymentExpiryDate_driverprofile);
        tws_Rating = (TextView)findViewById(R.id.twShow_Rating_driverprofile);
        tws_TotalTripCount = (TextView)findViewById(R.id.twShow_TotalTrips_driverprofile);

        // Example: a stored userId of 42 gives the base URL followed by /getDriverProfile/42.
        new Load_Profile().execute(Constants.GET_DPROFILE + getSharedPreferences("user", MODE_PRIVATE).getString("userId", "na"));
    }

    public class Load_Profile extends WebRequest {
        /**
         * Content must be a JSON array; an empty array shows a toast and leaves the views as laid
         * out. As an inner class, this writes straight into the activity's view fields. optString
         * yields an empty string for a missing key, so a missing value shows as blank after its
         * label instead of failing. A JSONException, raised when Content is not an array or its
         * first element is not an object, ends in a toast asking the user to contact the provider.
         */
        protected void onPostExecute(Void unused) {
            if (Error == null) {
                try {
                    JSONArray jsonArray = new JSONArray(Content);
                    if (jsonArray.length() == 0) {
                        Toast.makeText(getApplicationContext(), "No profile created yet", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    JSONObject object = jsonArray.getJSONObject(0);
                    tws_Name.setText("Name : " + object.optString("first_name") + " " + object.optString("last_name"));
                    tws_Licence.setText("Licence : " + object.optString("driving_licence"));
                    tws_Address1.setText("Address : " + object.optString("address_1"));
                    // This line has no label, and trim drops the spaces left by blank parts:
                    // address_2 empty, city Town and state empty give Town rather than " Town ".
                    tws_Address2.setText((object.optString("address_2") + " " + object.optString("city") + " " + object.optString("state_province")).trim());
                    tws_Mobile.setText("Mobile : " + object.optString("mobile"));
                    tws_NIC.setText("NIC : " + object.optString("nic_number"));
                    tws_PaymentExpiryDate.setText("Payment Expiry Date : " + object.optString("payment_expiry_date"));
                    tws_Rating.setText("Rating : " + object.optString("rating"));
                    tws_TotalTripCount.setText("Total Trips : " + object.optString("total_trips"));
                } catch (JSONException e) {
                    e.printStackTrace();
                    Toast.makeText(getApplicationContext(), "Something not correct\nPlease contact the Service Provider", Toast.LENGTH_SHORT).show();
                }
            } else {
                Toast.makeText(getApplicationContext(), "Cannot connect to the internet.", Toast.LENGTH_SHORT).show();
            }
        }
    }

    @Override
    public void onClick(View v) {

    }
}
