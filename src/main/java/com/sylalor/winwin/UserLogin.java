/*
 * Login screen that checks a user name and password were entered, then runs User_Login to send
 * them form-encoded to Constants.LOGIN over a URLConnection. The task reads the whole reply into
 * Content, then parses it as JSON on the UI thread. A message of "200" routes by user_acc_type to
 * DriverDashboard or MainActivity, and stores the returned id and type both in the "user" shared
 * preferences, which AddTripEntry reads later, and through UserSessionManager. The other buttons
 * clear the fields, open sign-up, or open driver screens directly.
 */
package com.sylalor.winwin;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.sylalor.winwin.Driver.AddTripEntry;
import com.sylalor.winwin.Driver.AddVehicle;
import com.sylalor.winwin.Driver.CreateProfile;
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

import org.json.JSONException;
import org.json.JSONObject;

public class UserLogin extends AppCompatActivity implements View.OnClickListener {
    /**
     * The activity itself, handed to UserSessionManager in onCreate.
     */
    private Context context = this;
    private String TAG = UserLogin.class.getSimpleName();

    EditText etxtUsername, etxtPassword;
    Button bReset, bLogin, bsingup;

    Button bLogViaFB, bLogViaGplus,bLogViaTwitter;

    /**
     * Created in onCreate and used only after a "200" login reply to persist the session.
     */
    private UserSessionManager userSessionManager;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_login);

        Toolbar ToolBar = (Toolbar) findViewById(R.id.toolbar_login);
        ToolBar.setTitle("Login");

        userSessionManager = new UserSessionManager(context);

        etxtUsername = (EditText) findViewById(R.id.etUserName_login);
        etxtPassword = (EditText) findViewById(R.id.etPassWord_login);

        bReset = (Button) findViewById(R.id.reset_btn_login);
        bLogin = (Button) findViewById(R.id.logging_btn_login);
        bsingup = (Button) findViewById(R.id.signup_btn_login);

        bLogViaFB = (Button) findViewById(R.id.fb_btn_login);
        bLogViaGplus = (Button) findViewById(R.id.gplus_btn_login);
        bLogViaTwitter = (Button) findViewById(R.id.twitter_btn_login);



        // One listener serves all six buttons; onClick dispatches on the clicked view's id.
        bLogin.setOnClickListener(this);
        bReset.setOnClickListener(this);
        bsingup.setOnClickListener(this);

        bLogViaFB.setOnClickListener(this);
        bLogViaGplus.setOnClickListener(this);
        bLogViaTwitter.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {

            case R.id.logging_btn_login:
            {
                // Only the first empty field is flagged; the check trims, but the values sent in
                // onPreExecute and stored in the session are untrimmed.
                if (etxtUsername.getText().toString().trim().length() == 0) {
                    etxtUsername.setError("Required Field!");
                } else if (etxtPassword.getText().toString().trim().length() == 0) {
                    etxtPassword.setError("Required Field!");
                } else {

                    // Calling async task to log in
                    User_Login Login = new User_Login();
                    // Constants.LOGIN arrives in doInBackground as urls[0].
                    Login.execute(Constants.LOGIN);

                }


            }
            break;
            case R.id.reset_btn_login:
            {
                etxtUsername.setText("");
                etxtPassword.setText("");

            }
            break;
            case R.id.signup_btn_login:

                // Sign-up replaces this screen: finish() drops login from the back stack, so
                // pressing back from sign-up does not return here.
                Intent login = new Intent(UserLogin.this, SignUp.class);
                startActivity(login);
                finish();


                break;


            case R.id.fb_btn_login:

                // The fb button opens the trip entry screen directly, with no login request.
                Intent intent = new Intent(this, AddTripEntry.class);
                startActivity(intent);
                break;


            case R.id.gplus_btn_login:

                // The gplus and twitter buttons likewise open CreateProfile and AddVehicle
                // directly.
                Intent secondintent = new Intent(this, CreateProfile.class);
                startActivity(secondintent);
                break;


            case R.id.twitter_btn_login:

                Intent thirdintent = new Intent(this, AddVehicle.class);
                startActivity(thirdintent);
                break;


        }


    }


    /**
     * Non-cancelable confirm dialog: Yes finishes this activity, No only closes the dialog.
     */
    private void Alert_Dialog(String m_title, String m_msg) {

        AlertDialog.Builder a_builder = new AlertDialog.Builder(this);
        a_builder.setMessage(m_msg.toString())
                .setCancelable(false)
                .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {


                        UserLogin.this.finish();
                    }
                })
                .setNegativeButton("No", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.cancel();
                    }
                });
        AlertDialog alert = a_builder.create();

        //Setting the title manually
        alert.setTitle(m_title);
        alert.show();
    }


    private String getusertype_by_Phone_Number() {
        String result = null;

        result = "Member";
        return result;
    }


    /**
     * Both buttons open PhoneNoCapture and differ only in the REG_TYPE extra, "Member" or
     * "Driver"; the caller supplies the button labels.
     */
    public void Alert_Dialog_Correct(String m_title, String m_msg, String m_positivebtn_text, String m_negetivebtn_text) {

        AlertDialog.Builder a_builder = new AlertDialog.Builder(this);
        a_builder.setMessage(m_msg.toString())
                .setCancelable(true)
                .setIcon(R.drawable.ic_user)
                .setPositiveButton(m_positivebtn_text, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        Intent intent = new Intent(UserLogin.this, PhoneNoCapture.class);
                        intent.putExtra("REG_TYPE", "Member");
                        startActivity(intent);

                    }
                })
                .setNegativeButton(m_negetivebtn_text, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        Intent intent = new Intent(UserLogin.this, PhoneNoCapture.class);
                        intent.putExtra("REG_TYPE", "Driver");
                        startActivity(intent);
                    }
                });
        AlertDialog alert = a_builder.create();

        //Setting the title manually
        alert.setTitle(m_title);
        alert.show();
    }

    /**
     * Holds one login attempt's request body, reply text and error; a new instance is made per
     * click since an AsyncTask runs only once.
     */
    public class User_Login extends AsyncTask<String, Void, Void> {
        private String Content;
        ProgressDialog pDialog = new ProgressDialog(UserLogin.this);
        /**
         * Filled on the UI thread in onPreExecute and written to the connection in doInBackground.
         */
        String data = "";
        int sizeData = 0;
        private String Error = null;
        final static int ACTIVITY_END = 0;


        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            pDialog.setMessage("Loggin..");
            pDialog.setCancelable(false);
            pDialog.show();
            try {

                // Each key and value is URL-encoded, so a user name "a b" with password "p&1"
                // gives "user_name=a+b&user_password=p%261".
                data = URLEncoder.encode("user_name", "UTF-8")
                        + "=" + URLEncoder.encode(etxtUsername.getText().toString(), "UTF-8");
                data += "&" + URLEncoder.encode("user_password", "UTF-8") + "="
                        + URLEncoder.encode(etxtPassword.getText().toString(), "UTF-8");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }

        @Override
        protected Void doInBackground(String... urls) {

            BufferedReader reader = null;

            // Send data
            try {

                // Send POST data request

                URL url = new URL(urls[0]);
                URLConnection conn = url.openConnection();
                // Enabling output lets the body be written; for an HTTP URL this turns the request
                // into a POST.
                conn.setDoOutput(true);
                OutputStreamWriter wr = new OutputStreamWriter(
                        conn.getOutputStream());
                wr.write(data);
                wr.flush();
                // The body is flushed and closed before getInputStream, which is what sends it and
                // waits for the reply.
                wr.close();

                // Get the server response

                reader = new BufferedReader(new InputStreamReader(
                        conn.getInputStream()));
                // Lines are joined with no separator, so line breaks in the reply are dropped;
                // this does not affect JSON parsing.
                StringBuilder sb = new StringBuilder();
                String line = null;

                // Read Server Response
                while ((line = reader.readLine()) != null) {
                    // Append server response in string
                    sb.append(line + "");
                }

                // Append Server Response To Content String
                Content = sb.toString();
            } catch (Exception ex) {
                // Any failure (bad URL, I/O error, or an exception from getInputStream) leaves
                // Content null and records the exception's message.
                Error = ex.getMessage();
            } finally {
                try {
                    // If the failure happens before the reader is created, reader is null here and
                    // the resulting exception is swallowed by the empty catch.
                    reader.close();
                } catch (Exception ex) {
                }
            }

            return null;

        }

        @Override
        protected void onPostExecute(Void unused) {
            // NOTE: You can call UI Element here.
            // Close progress dialog
            pDialog.dismiss();
            // Runs on the UI thread, so parsing the reply and starting activities are done here
            // rather than in doInBackground.
            if (Error == null) {
                Log.d("jsonResponse", "" + Content);
                try {


                    JSONObject jsonResponse = new JSONObject(Content);
                    /*****************************************************
                     *response message
                     *****************************************************/

                    String response_text = jsonResponse.get("message").toString();

                    // "message" is compared as text, so a numeric 200 and a string "200" both
                    // match.
                    if (response_text.equalsIgnoreCase("200")) {
                        String user_name = jsonResponse.get("user_name").toString();
                        String use_id = jsonResponse.get("use_id").toString();

                        // getInt throws JSONException if the key is missing or not numeric; that
                        // jumps to the catch before any screen opens or anything is stored.
                        int user_type = jsonResponse.getInt("user_acc_type");
                        Log.e("user_type",""+user_type);
                        // Only the value 1 opens the driver dashboard; every other account type
                        // goes to MainActivity.
                        if (user_type ==1)
                        {
                            Intent driver = new Intent(UserLogin.this, DriverDashboard.class);
                            startActivity(driver);
                            // finish() only schedules the close, so the rest of this method still
                            // runs and stores the session below.
                            finish();
                        }
                        else{

                        Intent user = new Intent(UserLogin.this, MainActivity.class);
                        startActivity(user);
                        finish();}

                        // storing in the shared pref
                        SharedPreferences clientshf = getSharedPreferences("user", MODE_PRIVATE);
                        SharedPreferences.Editor editorclient = clientshf.edit();
                        // The "userId" stored here is what AddTripEntry sends as user_id; the type
                        // is stored as text, so 1 becomes "1".
                        editorclient.putString("userId", "" + use_id);
                        editorclient.putString("userRole", "" + user_type);
                        editorclient.apply();


                        // The session gets the raw typed name and password together with the
                        // server's id and account type.
                        userSessionManager.createUserLoginSession(
                                etxtUsername.getText().toString(),
                                etxtPassword.getText().toString(),
                                use_id,
                                String.valueOf(user_type)  );

                        Toast.makeText(getApplicationContext(), "Logged!", Toast.LENGTH_LONG).show();
                    } else if (response_text.equalsIgnoreCase("400")) {
                        // A "400" reply leaves the user on this screen with the fields kept.
                        Toast.makeText(getApplicationContext(), "User not exits!\nPlease Signup", Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(getApplicationContext(), "Something not correct\nPlease contact the Service Provider", Toast.LENGTH_SHORT).show();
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
