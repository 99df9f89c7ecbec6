/*
 * Driver's home screen. onCreate turns away a user without a session, then wires four buttons to
 * the profile, vehicle and trip-entry screens and to log-out. Each onResume asks the server for
 * the driver's trips, and the answer comes back through Load_Trips on the main thread. A non-empty
 * JSON array is handed whole to a new FragTripGoing in the trip container, so the current trip
 * shows each time the driver returns. Failures end in a toast, and an empty array leaves the
 * container as it was.
 */
package com.sylalor.winwin.Driver;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Toast;

import com.sylalor.winwin.Constants;
import com.sylalor.winwin.DriverProfile;
import com.sylalor.winwin.R;
import com.sylalor.winwin.User.UserSessionManager;
import com.sylalor.winwin.WebRequest;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * The driver's home: opens the driver's screens, shows the current trip in FragTripGoing and logs
 * out.
 */
public class DriverDashboard extends AppCompatActivity implements View.OnClickListener {

    /**
     * Created in onCreate before the login check and used again by the log-out button, so it must
     * be set before any click can arrive.
     */
    private UserSessionManager userSessionManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_driver_dashboard);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar_driverdashboard);
        toolbar.setTitle("Driver Dashboard");

        userSessionManager = new UserSessionManager(this);
        // Returning right after finish() keeps the buttons from being wired for a user with no
        // session.
        if (!userSessionManager.checkLogin()) {
            finish();
            return;
        }

        findViewById(R.id.profile_btn_driverdashboard).setOnClickListener(this);
        findViewById(R.id.vehicle_btn_driverdashboard).setOnClickListener(this);
        findViewById(R.id.tripentry_btn_driverdashboard).setOnClickListener(this);
        findViewById(R.id.logout_btn_driverdashboard).setOnClickListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, not only the first, so a trip added or finished on another screen
        // shows when the driver comes back. The id is read from the "user" preferences, or "na"
        // when none is stored, and is appended to GET_MY_TRIPS.
        new Load_Trips().execute(Constants.GET_MY_TRIPS + getSharedPreferences("user", MODE_PRIVATE).getString("userId", "na"));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.profile_btn_driverdashboard:
                startActivity(new Intent(this, DriverProfile.class));
                break;
            case R.id.vehicle_btn_driverdashboard:
                startActivity(new Intent(this, MyVehicle.class));
                break;
            case R.id.tripentry_btn_driverdashboard:
                startActivity(new Intent(this, AddTripEntry.class));
                break;
            case R.id.logout_btn_driverdashboard:
                userSessionManager.logoutUser();
                finish();
                break;
        }
    }

    public class Load_Trips extends WebRequest {
        protected void onPostExecute(Void unused) {
            // The isFinishing() check keeps a fragment from being added to a closing screen, for
            // example after log-out while the request was still running. The else branch tests
            // only Error, so a connection toast still shows on a closing screen.
            if (Error == null && !isFinishing()) {
                try {
                    // The text is parsed only to count its entries. The fragment gets the raw
                    // string under "bidinfo" and does its own parsing. For "[]" nothing is added.
                    if (new JSONArray(Content).length() > 0) {
                        Bundle bundle = new Bundle();
                        bundle.putString("bidinfo", Content);
                        FragTripGoing fragTripGoing = new FragTripGoing();
                        fragTripGoing.setArguments(bundle);
                        // commitAllowingStateLoss lets the swap go through even when the answer
                        // arrives after the activity has saved its state, where a plain commit
                        // would throw.
                        getSupportFragmentManager().beginTransaction()
                                .replace(R.id.trip_container_driverdashboard, fragTripGoing).commitAllowingStateLoss();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    Toast.makeText(getApplicationContext(), "Something not correct\nPlease contact the Service Provider", Toast.LENGTH_SHORT).show();
                }
            } else if (Error != null) {
                Toast.makeText(getApplicationContext(), "Cannot connect to the internet.", Toast.LENGTH_SHORT).show();
            }
        }
    }
}
