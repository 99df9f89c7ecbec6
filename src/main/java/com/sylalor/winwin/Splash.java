/*
 * Shows a splash screen, asks for fine-location permission on Android 6.0 and later, checks Play
 * services and GPS, and routes the user after a one-second delay. The delayed runnable and the
 * result of the GPS dialog use the same routing. A user who is not logged in goes to UserLogin. A
 * logged-in user with role "1" goes to CreateProfile if the "profile" flag is 0, to AddVehicle if
 * the "vehicle" flag is 0, and otherwise to DriverDashboard, while any other role goes to
 * MainActivity. When GPS is off, settingsrequest asks the location settings API to offer an enable
 * dialog, and the answer comes back through onActivityResult. If the timer fires while the device
 * is offline or has no location, only a Snackbar appears and the screen stays.
 */
package com.sylalor.winwin;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.IntentSender;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.Snackbar;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Result;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.location.LocationSettingsRequest;
import com.google.android.gms.location.LocationSettingsResult;
import com.google.android.gms.location.LocationSettingsStatusCodes;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.Marker;
import com.sylalor.winwin.Driver.DriverDashboard;
import com.sylalor.winwin.User.MainActivity;
import com.sylalor.winwin.User.UserSessionManager;

public class Splash extends AppCompatActivity implements GoogleApiClient.ConnectionCallbacks,
        GoogleApiClient.OnConnectionFailedListener, GoogleMap.OnMarkerClickListener, OnMapReadyCallback {

    private Button button;
    private TextView lbl;
    protected LocationRequest locationRequest;
    /**
     * Delay in milliseconds before the routing check, so 1000 means one second.
     */
    private static int SPLASH_TIME_OUT = 1000;
    private Context context = this;
    /**
     * Both request codes are 1, but one is used for activity results and the other for permission
     * results, so they do not collide.
     */
    private static final int REQUEST_CHECK_SETTINGS_GPS = 1;
    private static final int REQUEST_LOCATION = 1;
    /**
     * Set by buildGoogleApiClient and replaced by settingsrequest when GPS is off; onDestroy
     * disconnects whichever client is current.
     */
    private GoogleApiClient mGoogleApiClient;
    /**
     * Kept as a field so onDestroy can cancel the pending routing runnable.
     */
    private final Handler splashHandler = new Handler();
    private static final int PLAY_SERVICES_RESOLUTION_REQUEST = 1000;
    private UserSessionManager userSessionManager;
    private SharedPreferences sharedPreferences, sharedPreferences_Profile;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(com.sylalor.winwin.R.layout.activity_splash);


        // request location permission on Android 6.0 and above
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // The request is asynchronous: the code below does not wait for the user's answer, so
            // the GPS check may run before permission is granted.
            int ALL_PERMISSIONS = REQUEST_LOCATION;
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, ALL_PERMISSIONS);
        }
        final View v = findViewById(R.id.container);

        userSessionManager = new UserSessionManager(context);
        sharedPreferences = getSharedPreferences("user", MODE_PRIVATE);
        sharedPreferences_Profile = getSharedPreferences("profile_sts", MODE_PRIVATE);


        // Logs the stored role, or "na" when no role has been saved.
        Log.e("user_type", "" + sharedPreferences.getString("userRole", "na"));

        //--------------check google play services---------------------------------
        if (checkPlayServices()) {
            // Builds the client only; connect is not called on this path.
            buildGoogleApiClient();
        }

        //get the current Latitude & Longitue from gps
        GPSTracker gps = new GPSTracker(this);
        // check if GPS enabled
        if (gps.canGetLocation()) {

            // The coordinates are read but not kept.
            gps.getLatitude();
            gps.getLongitude();

        } else {

            //---------enable gps request dialog -----------------
            settingsrequest();
        }

        // At fire time the runnable checks connectivity and calls canGetLocation again.
        splashHandler.postDelayed(new Runnable() {

            /*
            * Showing splash screen with a timer
             */

            @Override
            public void run() {

                boolean online = isOnline();
                if (online && gps.canGetLocation()) {
                    // UserSessionManager keeps the login saved at signup, and the "user" file
                    // holds the role.
                    if (userSessionManager.isLoggedIn()) {
                        if (sharedPreferences.getString("userRole", "na").equalsIgnoreCase("1")) {
                            if (sharedPreferences_Profile.getInt("profile", 0) == 0) {
                                startActivity(new Intent(Splash.this, com.sylalor.winwin.Driver.CreateProfile.class));
                                finish();
                            } else if (sharedPreferences_Profile.getInt("vehicle", 0) == 0) {
                                startActivity(new Intent(Splash.this, com.sylalor.winwin.Driver.AddVehicle.class));
                                finish();
                            } else {
                                Intent login = new Intent(Splash.this, DriverDashboard.class);
                                startActivity(login);
                                finish();
                            }

                        } else {
                            Intent login = new Intent(Splash.this, MainActivity.class);
                            startActivity(login);
                            finish();
                        }
                    } else {
                        // This branch does not finish the activity itself; the finish after the
                        // if-else handles it.
                        Intent login = new Intent(Splash.this, UserLogin.class);
                        startActivity(login);
                    }

                    finish();
                } else {
                    // Nothing re-posts the timer, so after this only a RESULT_OK from the GPS
                    // dialog can move the user on.
                    Snackbar snackbar = Snackbar.make(v, "Please enable Connection and Location Services (GPS)", Snackbar.LENGTH_LONG);
                    snackbar.show();
                }


            }
        }, SPLASH_TIME_OUT);
    }

    @Override
    protected void onDestroy() {
        // A screen that is gone opens no other, and lets its location client go
        splashHandler.removeCallbacksAndMessages(null);
        // Null when the Play services check failed and GPS was already on, because then no client
        // was built.
        if (mGoogleApiClient != null) {
            mGoogleApiClient.disconnect();
        }
        super.onDestroy();
    }

    /**
     * Registers this activity for the connection callbacks, which the class implements as empty
     * bodies.
     */
    protected synchronized void buildGoogleApiClient() {
        mGoogleApiClient = new GoogleApiClient.Builder(context)
                .addConnectionCallbacks(this)
                .addOnConnectionFailedListener(this)
                .addApi(LocationServices.API)
                .build();
    }

    /**
     * This callback and the two after it are required by the implemented interfaces and do
     * nothing.
     */
    @Override
    public void onConnected(@Nullable Bundle bundle) {
    }

    @Override
    public void onConnectionSuspended(int i) {

    }

    @Override
    public void onConnectionFailed(@NonNull ConnectionResult connectionResult) {

    }


    /**
     * Returns true only for SUCCESS; a recoverable error shows the Play services dialog and a
     * non-recoverable one shows a toast, and both return false.
     */
    private boolean checkPlayServices() {
        int resultCode = GooglePlayServicesUtil.isGooglePlayServicesAvailable(context);
        if (resultCode != ConnectionResult.SUCCESS) {
            if (GooglePlayServicesUtil.isUserRecoverableError(resultCode)) {
                GooglePlayServicesUtil.getErrorDialog(resultCode, this,
                        PLAY_SERVICES_RESOLUTION_REQUEST).show();
            } else {
                Toast.makeText(context, "This device is not supported.", Toast.LENGTH_LONG)
                        .show();
                return false;
            }
            return false;
        }
        return true;
    }

    /**
     * Returning false keeps the map's default marker-click behaviour.
     */
    @Override
    public boolean onMarkerClick(Marker marker) {
        return false;
    }

    @Override
    public void onMapReady(GoogleMap mMap) {

    }

    //--------------GPS ON Request dialog
    public void settingsrequest() {

        // Replaces any client from buildGoogleApiClient with a new one, which is connected and
        // used for the settings check below.
        mGoogleApiClient = new GoogleApiClient.Builder(context)
                .addApi(LocationServices.API)
                .addConnectionCallbacks(this)
                .addOnConnectionFailedListener(this).build();
        mGoogleApiClient.connect();

        locationRequest = LocationRequest.create();
        locationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
        // An interval of 30 seconds with a fastest of 5 seconds; the request only describes the
        // needed settings to checkLocationSettings.
        locationRequest.setInterval(30000);
        locationRequest.setFastestInterval(5000);
        LocationSettingsRequest.Builder builder = new LocationSettingsRequest.Builder()
                .addLocationRequest(locationRequest);

        // Marks the request so the enable-location dialog is always offered.
        builder.setAlwaysShow(true);

        PendingResult<LocationSettingsResult> result = LocationServices.SettingsApi.checkLocationSettings(mGoogleApiClient, builder.build());
        result.setResultCallback(new ResultCallback() {
            @Override
            public void onResult(@NonNull Result result) {
                final Status status = result.getStatus();
                System.out.println("******************************************");
                // Only RESOLUTION_REQUIRED leads to any action; every other status leaves the
                // screen as it is.
                switch (status.getStatusCode()) {
                    case LocationSettingsStatusCodes.RESOLUTION_REQUIRED:
                        try {
                            // Show the dialog by calling startResolutionForResult(), and check the result in onActivityResult().
                            status.startResolutionForResult(Splash.this, REQUEST_CHECK_SETTINGS_GPS);
                        } catch (IntentSender.SendIntentException e) {
                        }
                        break;
                }
            }
        });
    }

    //----------------onActivityResult----------------------------------------------
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        // On RESULT_OK, routes exactly as the timer does but without checking connectivity;
        // RESULT_CANCELED leaves the splash screen showing.
        switch (requestCode) {
            case REQUEST_CHECK_SETTINGS_GPS:
                switch (resultCode) {
                    case Activity.RESULT_OK:
                        if (userSessionManager.isLoggedIn()) {
                            if (sharedPreferences.getString("userRole", "na").equalsIgnoreCase("1")) {
                                if (sharedPreferences_Profile.getInt("profile", 0) == 0) {
                                    startActivity(new Intent(Splash.this, com.sylalor.winwin.Driver.CreateProfile.class));
                                    finish();
                                } else if (sharedPreferences_Profile.getInt("vehicle", 0) == 0) {
                                    startActivity(new Intent(Splash.this, com.sylalor.winwin.Driver.AddVehicle.class));
                                    finish();
                                } else {
                                    Intent login = new Intent(Splash.this, DriverDashboard.class);
                                    startActivity(login);
                                    finish();
                                }
                            } else {
                                Intent login = new Intent(Splash.this, MainActivity.class);
                                startActivity(login);
                                finish();
                            }
                        } else {
                            Intent login = new Intent(Splash.this, UserLogin.class);
                            startActivity(login);
                        }


                        finish();
                        break;
                    case Activity.RESULT_CANCELED:
                        break;

                }
        }

    }

    /**
     * Reports online when an active network exists and is connected or connecting.
     */
    public boolean isOnline() {
        ConnectivityManager cm =
                (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        return cm.getActiveNetworkInfo() != null && cm.getActiveNetworkInfo().isConnectedOrConnecting();
    }
}
