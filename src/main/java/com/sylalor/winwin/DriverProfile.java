package com.sylalor.winwin;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * Read-only profile screen. Its TextViews and image are bound here, and no click listener is
 * registered on any of them.
 */
public class DriverProfile extends AppCompatActivity implements View.OnClickListener{

    ImageView imvprofilepic;
    TextView tws_Name,tws_Licence,tws_Address1,tws_Address2,tws_Mobile,tws_NIC,tws_PaymentExpiryDate,tws_Rating,tws_TotalTripCount;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_driver_profile);

        Toolbar toolbar_driverprofile = (Toolbar)findViewById(R.id.toolbar_driverprofile);
        // findViewById returns null if the id is not in the inflated layout, and this call would
        // then throw.
        toolbar_driverprofile.setTitle("Trip Entry");

        imvprofilepic = (ImageView)findViewById(R.id.aciv_profilepic_driverprofile);
        // Each cast requires the view with that id in activity_driver_profile to be a TextView.
        // Otherwise it throws ClassCastException.
        tws_Name = (TextView)findViewById(R.id.twShow_Name_driverprofile);
        tws_Licence = (TextView)findViewById(R.id.twShow_Licence_driverprofile);
        tws_Address1 = (TextView)findViewById(R.id.twShow_Address1_driverprofile);
        tws_Address2 = (TextView)findViewById(R.id.twShow_Address2_driverprofile);
        tws_Mobile = (TextView)findViewById(R.id.twShow_Mobile_driverprofile);
        tws_NIC = (TextView)findViewById(R.id.twShow_NIC_driverprofile);
        tws_PaymentExpiryDate = (TextView)findViewById(R.id.twShow_PaymentExpiryDate_driverprofile);
        tws_Rating = (TextView)findViewById(R.id.twShow_Rating_driverprofile);
        tws_TotalTripCount = (TextView)findViewById(R.id.twShow_TotalTrips_driverprofile);
    }

    @Override
    public void onClick(View v) {

    }
}
