/*
 * Collects sign-up details from a form, checks them on the main thread, and asks through a
 * two-button dialog whether the user is a driver or a passenger. It then posts the form as
 * URL-encoded fields to a signup endpoint in a background task. The chosen role lives in the
 * activity field userRole and in the "user" preferences, and the inner task reads that field and
 * the form fields from the activity, so the role must be set before the task starts. On a "200"
 * reply, the server's user id and account type are saved to preferences and a login session.
 * Account type 1 then leads to the driver dashboard or to profile creation, depending on the
 * "profile_sts" flags, and any other type leads to the main screen. A phone-verification callback
 * set that uses the same routing is built in onCreate and handed to Firebase by AuthPhone.
 */
package com.sylalor.winwin;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.util.Patterns;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.google.firebase.FirebaseException;
import com.google.firebase.FirebaseTooManyRequestsException;
import com.google.firebase.auth.FirebaseAuthInvalidCredentialsException;
import com.google.firebase.auth.PhoneAuthCredential;
import com.google.firebase.auth.PhoneAuthProvider;
import com.sylalor.winwin.Driver.DriverDashboard;
import com.sylalor.winwin.User.MainActivity;
import com.sylalor.winwin.User.UserSessionManager;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.UnsupportedEncodingException;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.concurrent.TimeUnit;

import org.apache.http.client.HttpClient;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONException;
import org.json.JSONObject;

public class SignUp extends AppCompatActivity {
    /**
     * strMobile is read from the mobile field on each button press and is the phone number the
     * request sends.
     */
    String strMobile, today_date;
    private Context context = this;
    private SweetAlertDialog vDialog;
    EditText etxtUsername, etxtEmail, etxtPassword, etxtConfimPassword, txtMobile;
    String str_username, str_email, str_Password, str_ConfrmPassword, str_phoneNumber;
    Button bAgreeNCreate;
    /**
     * Stays "0" until the role dialog sets "1" (driver button) or "2" (passenger button); the
     * request sends it as user_status, user_profile_status and user_type, and the verification
     * callbacks read it.
     */
    private String userRole = "0";
    private String TAG = "UserLogin";
    private UserSessionManager userSessionManager;
    /**
     * sharedPreferences is the "user" file holding userRole and userId; sharedPreferences_Profile
     * is the "profile_sts" file whose int flags "profile" and "vehicle" decide where a driver is
     * sent.
     */
    private SharedPreferences sharedPreferences, sharedPreferences_Profile;
    /**
     * Assigned in onCreate, so AuthPhone only works once onCreate has run.
     */
    private PhoneAuthProvider.OnVerificationStateChangedCallbacks mCallbacks;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sign_up);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar_singup);
        toolbar.setNavigationIcon(getResources().getDrawable(R.drawable.ic_arrow_back));
        toolbar.setTitle("Signup");
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        userSessionManager = new UserSessionManager(context);

        sharedPreferences_Profile = getSharedPreferences("profile_sts", MODE_PRIVATE);
        sharedPreferences = getSharedPreferences("user", MODE_PRIVATE);
        // One editor is shared by both dialog buttons; commit writes synchronously, so the role is
        // stored before the task starts.
        final SharedPreferences.Editor editor = sharedPreferences.edit();

        asigncommponentsFromXML();
        // The request sends the typed mobile number (strMobile), not this extra, which is null
        // when the intent carries no "PHONE_NO".
        str_phoneNumber = getIntent().getStringExtra("PHONE_NO");

        findViewById(R.id.agreecreate_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Values are trimmed, so input made only of spaces counts as empty in the checks
                // below.
                str_username = etxtUsername.getText().toString().trim();
                str_email = etxtEmail.getText().toString().trim();
                str_Password = etxtPassword.getText().toString().trim();
                str_ConfrmPassword = etxtConfimPassword.getText().toString().trim();
                strMobile = txtMobile.getText().toString().trim();
                today_date = new SimpleDateFormat("yyyy-MM-dd").format(new Date());


                // Checks run in order and stop at the first failure, so each press marks only one
                // field; with an empty name and a bad email, only the name shows an error.
                if (str_username.equalsIgnoreCase("")) {
                    etxtUsername.setError("Required Field");
                } else if (str_email.equals("") || !isValidEmail(str_email)) {
                    etxtEmail.setError("Invalid Email");
                } else if (strMobile.equals("")) {
                    txtMobile.setError("Invalid Mobile");
                } else if (!str_Password.equals(str_ConfrmPassword) || str_Password.equals("")) {
                    etxtPassword.setError("Password not Matched!");
                    etxtConfimPassword.setError("Password not Matched!");
                } else {
                    // Reached only when every check passes; the cancel button stands for the
                    // driver choice and the confirm button for the passenger choice.
                    new SweetAlertDialog(context, SweetAlertDialog.WARNING_TYPE)
                            .setTitleText("Are you a?")
                            .setContentText("Please select the Account type of your role.")
                            .setCancelText("I'm Driver")
                            .setConfirmText("I'm Passenger")
                            .showCancelButton(true)
                            .setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                @Override
                                public void onClick(SweetAlertDialog sDialog) {
                                    // The role must be set before execute, because onPreExecute
                                    // copies userRole into the request body.
                                    userRole = "1";

                                    editor.putString("userRole", userRole);
                                    editor.commit();

                                    sDialog.dismiss();
                                    // An AsyncTask instance can run only once, so each choice
                                    // creates a new task.
                                    new User_Signup().execute(Constants.SIGNUP);
                                }
                            })
                            .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                @Override
                                public void onClick(SweetAlertDialog sweetAlertDialog) {
                                    userRole = "2";

                                    editor.putString("userRole", userRole);
                                    editor.commit();

                                    sweetAlertDialog.dismiss();
                                    new User_Signup().execute(Constants.SIGNUP);
                                }
                            })
                            .show();
                }

            }
        });

        // Created here and shown by AuthPhone; the verification callbacks dismiss it.
        vDialog = new SweetAlertDialog(this, SweetAlertDialog.PROGRESS_TYPE);
        mCallbacks = new PhoneAuthProvider.OnVerificationStateChangedCallbacks() {
            @Override
            public void onVerificationCompleted(PhoneAuthCredential credential) {
                // Uses the same routing as a successful signup: role "1" with both profile flags
                // equal to 1 goes to DriverDashboard, any other driver goes to CreateProfile, and
                // every other role goes to MainActivity.
                vDialog.dismiss();

                new SweetAlertDialog(context, SweetAlertDialog.SUCCESS_TYPE)
                        .setTitleText("Verification was success!")
                        .setContentText("Continue")
                        .show();

                if (userRole.equalsIgnoreCase("1")) {
                    if (sharedPreferences_Profile.getInt("profile", 0) == 1 && sharedPreferences_Profile.getInt("vehicle", 0) == 1) {
                        startActivity(new Intent(SignUp.this, DriverDashboard.class));
                        finish();
                    } else {
                        startActivity(new Intent(SignUp.this, com.sylalor.winwin.Driver.CreateProfile.class));
                        finish();
                    }
                } else {
                    startActivity(new Intent(SignUp.this, MainActivity.class));
                    finish();
                }

                Log.d(TAG, "onVerificationCompleted:" + credential.getSmsCode());
            }

            @Override
            public void onVerificationFailed(FirebaseException e) {
                Log.w(TAG, "onVerificationFailed", e);

                // Only these two exception types dismiss the progress dialog; any other failure is
                // only logged.
                if (e instanceof FirebaseAuthInvalidCredentialsException) {
                    // Invalid request
                    Toast.makeText(getApplicationContext(), "Invalid Mobile!", Toast.LENGTH_LONG).show();
                    vDialog.dismiss();

                } else if (e instanceof FirebaseTooManyRequestsException) {
                    // The SMS quota for the project has been exceeded
                    vDialog.dismiss();
                }

            }


            @Override
            public void onCodeSent(String verificationId, PhoneAuthProvider.ForceResendingToken token) {
                // The verification id is logged and not kept.
                Log.d(TAG, "onCodeSent:" + verificationId);
            }
        };


        // Tapping the description text opens the about page in whatever app handles ACTION_VIEW
        // for that URI.
        findViewById(R.id.tw_descripton_signup).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse("http://www.example-vendor.example/app/about.html"));
                startActivity(i);
            }
        });

    }

    /**
     * Shows a non-cancelable progress dialog, then asks Firebase to verify the number as given,
     * with a 60-second timeout; passing the activity binds the callbacks to its lifecycle.
     */
    public void AuthPhone(String phone) {

        vDialog.getProgressHelper().setBarColor(Color.parseColor("#A5DC86"));
        vDialog.setTitleText("Please wait. Verfication on process..");
        vDialog.setCancelable(false);
        vDialog.show();

        PhoneAuthProvider.getInstance().verifyPhoneNumber(
                phone,        // Phone number to verify
                60,                 // Timeout duration
                TimeUnit.SECONDS,   // Unit of timeout
                this,               // Activity (for callback binding)
                mCallbacks);        // OnVerificationStateChangedCallbacks
    }


    public static final boolean isValidEmail(CharSequence target) {
        if (target == null) {
            return false;
        } else {
            return Patterns.EMAIL_ADDRESS.matcher(target).matches();
        }
    }

    /**
     * Must run after setContentView, because findViewById returns null until the layout is set,
     * and before any listener reads these fields.
     */
    private void asigncommponentsFromXML() {
        etxtUsername = (EditText) findViewById(R.id.etUsername_signup);
        etxtEmail = (EditText) findViewById(R.id.etEmail_signup);
        etxtPassword = (EditText) findViewById(R.id.etPassword_signup);
        etxtConfimPassword = (EditText) findViewById(R.id.etConfimPassword_signup);
        txtMobile = (EditText) findViewById(R.id.etphone);
        bAgreeNCreate = (Button) findViewById(R.id.agreecreate_btn);
    }

    /**
     * Inner, non-static task that reads and writes the activity's fields: onPreExecute builds the
     * body on the UI thread, doInBackground posts it, and onPostExecute parses the reply and
     * routes.
     */
    public class User_Signup extends AsyncTask<String, Void, Void> {
        private final HttpClient Client = new DefaultHttpClient();
        private String Content;
        /**
         * Stays null when the request and read succeed; otherwise it holds the exception message,
         * which onPostExecute uses to choose the connection-error branch.
         */
        private String Error = null;
        private static final int ACTIVITY_END = 0;
        /**
         * Created with the task, so it is tied to the activity that started it.
         */
        ProgressDialog pDialog = new ProgressDialog(SignUp.this);
        String data = "";
        int sizeData = 0;


        protected void onPreExecute() {
            super.onPreExecute();

            // The form is read again here, but the mobile number still comes from the value saved
            // by the click handler.
            str_username = etxtUsername.getText().toString().trim();
            str_email = etxtEmail.getText().toString().trim();
            str_Password = etxtPassword.getText().toString().trim();
            str_ConfrmPassword = etxtConfimPassword.getText().toString().trim();


            pDialog.setMessage("Creating Account..");
            pDialog.setCancelable(false);
            pDialog.show();

            try {

                // The push token stored under "regId" in the "winwin" file; when it is absent,
                // GCM_token is sent as an empty value.
                SharedPreferences sp = getApplicationContext().getSharedPreferences("winwin", MODE_PRIVATE);
                String GCM_token = sp.getString("regId", "");
                data = URLEncoder.encode("user_name", "UTF-8")
                        + "=" + URLEncoder.encode(str_username, "UTF-8");
                data += "&" + URLEncoder.encode("user_phone_number", "UTF-8") + "=" + URLEncoder.encode(strMobile, "UTF-8");
                data += "&" + URLEncoder.encode("user_email", "UTF-8") + "=" + URLEncoder.encode(str_email, "UTF-8");
                data += "&" + URLEncoder.encode("user_password", "UTF-8") + "=" + URLEncoder.encode(str_Password, "UTF-8");
                data += "&" + URLEncoder.encode("user_status", "UTF-8") + "=" + URLEncoder.encode(userRole, "UTF-8");
                data += "&" + URLEncoder.encode("user_profile_status", "UTF-8") + "=" + URLEncoder.encode(userRole, "UTF-8");
                // The country field is always sent as "LK".
                data += "&" + URLEncoder.encode("user_country", "UTF-8") + "=" + URLEncoder.encode("LK", "UTF-8");
                data += "&" + URLEncoder.encode("GCM_token", "UTF-8") + "=" + URLEncoder.encode(GCM_token, "UTF-8");
                data += "&" + URLEncoder.encode("user_type", "UTF-8") + "=" + URLEncoder.encode(userRole, "UTF-8");

            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }

        }


        /**
         * urls[0] is the endpoint passed to execute; setDoOutput makes the request a POST with the
         * body built in onPreExecute.
         */
        protected Void doInBackground(String... urls) {

            BufferedReader reader = null;
            try {
                URL url = new URL(urls[0]);

                // Send POST data request
                URLConnection conn = url.openConnection();
                conn.setDoOutput(true);

                // The writer uses the platform default charset, which is harmless here because the
                // encoded body contains only ASCII.
                OutputStreamWriter wr = new OutputStreamWriter(conn.getOutputStream());
                wr.write(data);
                wr.flush();
                wr.close();

                // Get the server response

                reader = new BufferedReader(new InputStreamReader(conn.getInputStream()));
                // Lines are joined without separators, which keeps a JSON reply intact.
                StringBuilder sb = new StringBuilder();
                String line = null;

                // Read Server Response
                while ((line = reader.readLine()) != null) {
                    // Append server response in string
                    sb.append("" + line);
                }


                Content = sb.toString();


            } catch (Exception ex) {
                // Any exception ends up here, including a bad URL, a network failure, or an HTTP
                // error status, which makes getInputStream throw.
                Error = ex.getMessage();

            } finally {
                try {

                    // reader is still null when the failure happened before the response was
                    // opened; the empty catch absorbs the resulting exception.
                    reader.close();
                } catch (Exception ex) {
                }
            }
            return null;
        }

        /**
         * Runs on the UI thread after doInBackground, so it can dismiss the dialog, show toasts
         * and start activities.
         */
        protected void onPostExecute(Void unused) {
            pDialog.dismiss();

            if (Error == null) {
                Log.e("jsonResponse", "" + Content);

                try {
                    JSONObject jsonResponse;

                    jsonResponse = new JSONObject(Content);

                    // When signup response successfull
                    String response_text = jsonResponse.get("message").toString();

                    // success response
                    if (response_text.equalsIgnoreCase("200")) {

                        // The value is discarded, but get throws when the key is absent, so such a
                        // reply falls through to the JSONException toast.
                        jsonResponse.get("user_name").toString();
                        String use_id = jsonResponse.get("use_id").toString();
                        // getInt accepts either a JSON number or a numeric string.
                        int user_type = jsonResponse.getInt("user_acc_type");

                        Log.e("user_type", "" + user_type);

                        SharedPreferences.Editor editorclient = sharedPreferences.edit();
                        editorclient.putString("userId", "" + use_id);
                        // The server's account type replaces the role picked in the dialog; if the
                        // user picked driver ("1") and the server returns 2, "2" is stored and the
                        // user goes to MainActivity.
                        editorclient.putString("userRole", "" + user_type);

                        editorclient.commit();

                        // Saves the login so that a later start can skip the login screen.
                        userSessionManager.createUserLoginSession(str_email, str_Password, use_id, String.valueOf(user_type));
                        //action signup success
                        Toast.makeText(getApplicationContext(), "Account Created!", Toast.LENGTH_LONG).show();


                        // Same routing as onVerificationCompleted, but driven by the server's
                        // account type.
                        if (user_type == 1) {
                            if (sharedPreferences_Profile.getInt("profile", 0) == 1 &&
                                    sharedPreferences_Profile.getInt("vehicle", 0) == 1) {
                                startActivity(new Intent(SignUp.this, DriverDashboard.class));
                                finish();
                            } else {
                                startActivity(new Intent(SignUp.this, com.sylalor.winwin.Driver.CreateProfile.class));
                                finish();
                            }
                        } else {
                            startActivity(new Intent(SignUp.this, MainActivity.class));
                            finish();
                        }

                    }
                    // failed response
                    else if (response_text.equalsIgnoreCase("400")) {
                        Toast.makeText(getApplicationContext(), "User not exits!\n" + "Please Signup", Toast.LENGTH_SHORT).show();

                    }
                    // failed response
                    else {

                        Toast.makeText(getApplicationContext(), "Something not correct\n" + "Please contact the Service Provider", Toast.LENGTH_SHORT).show();

                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    Toast.makeText(getApplicationContext(), "Something not correct\n" + "Please contact the Service Provider", Toast.LENGTH_SHORT).show();
                }

            } else {
                // Every transport failure shows this message, whatever the actual cause.
                Toast.makeText(getApplicationContext(), "Cannot connect to the internet.", Toast.LENGTH_SHORT).show();
            }
        }
    }
}
