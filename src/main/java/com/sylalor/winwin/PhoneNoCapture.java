/*
 * Collects a country and a ten-character phone number, then runs a two-step server exchange that
 * leads either to verification or to login. A click on Continue validates the inputs and starts
 * getcheck_Phone_Number, which posts the number with exe_type checkphone. Its status code decides
 * whether to confirm submission, offer login, or show an error. Confirming starts
 * submit_Phone_Number, which posts the full form and opens PhoneNoVerify on status 1. The fields
 * str_Phone_No, str_Country_Name and str_exe_type are shared across these steps, so the check must
 * finish and set str_exe_type before the submit task reads it.
 */
package com.sylalor.winwin;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.UnsupportedEncodingException;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLEncoder;

import org.apache.http.client.HttpClient;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONException;
import org.json.JSONObject;

public class PhoneNoCapture extends AppCompatActivity implements View.OnClickListener {

    //EditText : PhoneNumber
    //Button : Continue
    //Spinner : Country
    EditText etxtPnoneNo;
    Spinner spnCountry;
    Button bContinue;
    /**
     * These are filled on each Continue click and read later by the background tasks and dialogs.
     * str_exe_type is rewritten by the check result before submission, and str_RegType comes from
     * the REG_TYPE intent extra, so it is null if that extra is absent.
     */
    String str_Country_Name, str_Phone_No, str_exe_type, str_RegType;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_phone_no_capture);
        Toolbar pnctoolbar = (Toolbar) findViewById(R.id.toolbar_pnc);
        pnctoolbar.setTitle("Phone Number Capture");

        spnCountry = (Spinner) findViewById(R.id.spinner_country_pnc);
        etxtPnoneNo = (EditText) findViewById(R.id.etPhoneNo_pnc);
        bContinue = (Button) findViewById(R.id.cotinue_btn_pnc);
        // This value is only used as user_status when the submit form is built.
        str_RegType = getIntent().getStringExtra("REG_TYPE");

        bContinue.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.cotinue_btn_pnc: {
                // The spinner item's string form is its label, and setErrorProvdier treats the
                // placeholder label COUNTRY as no selection.
                str_Country_Name = spnCountry.getSelectedItem().toString().trim();
                str_Phone_No = etxtPnoneNo.getText().toString().trim();

                // Validation must pass before any network call. When it fails, the specific field
                // error is already set and the toast is only a general hint.
                if (setErrorProvdier()) {
                    // The check request always starts as checkphone, and the check result later
                    // replaces this with the mode that submission uses.
                    str_exe_type = "checkphone";
                    // The URL arrives in doInBackground as urls[0], and the modal progress dialog
                    // shown in onPreExecute covers the screen until onPostExecute dismisses it.
                    new getcheck_Phone_Number().execute("http://www.winwin-server.example/winwin/getcheckuser.php");
                } else {
                    Toast.makeText(this, "Please Enter Valid Information ", Toast.LENGTH_SHORT).show();
                }
            }
            break;
        }
    }

    /**
     * Checks the fields in order and stops at the first problem, so only one error marker is set
     * per click. It returns true only for a country other than COUNTRY and a trimmed phone text of
     * exactly 10 characters: 0712345678 passes, while 712345678 (9 characters) gets Invalid input.
     */
    private boolean setErrorProvdier() {
        Boolean return_value = false;
        //check country
        if (str_Country_Name.equals("COUNTRY")) {
            // The selected spinner row is cast to a TextView so the error icon can be attached to
            // it, which requires the spinner's item layout to be a TextView.
            TextView errorText = (TextView) spnCountry.getSelectedView();
            errorText.setError("Select a country");
        } else if (str_Phone_No.equals("")) {
            etxtPnoneNo.setError("Required field");
        } else if (str_Phone_No.length() != 10) {
            etxtPnoneNo.setError("Invalid input");
        } else {
            return_value = true;
        }
        return return_value;
    }

    /**
     * Asks the server whether the phone number is already known. The form is built on the UI
     * thread in onPreExecute, the POST runs in doInBackground, and onPostExecute maps
     * result_status to the next UI step. Error and Content carry the outcome between the two
     * threads.
     */
    public class getcheck_Phone_Number extends AsyncTask<String, Void, Void> {
        private final HttpClient Client = new DefaultHttpClient();
        private String Content;
        private String Error = null;
        ProgressDialog pDialog = new ProgressDialog(PhoneNoCapture.this);
        String data = "";
        int sizeData = 0;
        String result_status = "", result_value_1 = "";

        protected void onPreExecute() {
            // NOTE: You can call UI Element here.
            super.onPreExecute();

            // Start Progress Dialog (Message)
            pDialog.setMessage("Checking..");
            pDialog.setCancelable(false);
            pDialog.show();
            // Build the URL-encoded form data to post to the server.
            try {
                // For 0712345678 this builds phone_number=0712345678&exe_type=checkphone. Building
                // it here reads the shared fields on the UI thread before the background step
                // starts.
                data = URLEncoder.encode("phone_number", "UTF-8") + "=" + URLEncoder.encode(str_Phone_No.toString(), "UTF-8");
                data += "&" + URLEncoder.encode("exe_type", "UTF-8") + "=" + str_exe_type.toString();
            } catch (UnsupportedEncodingException e1) {
                // UTF-8 is always supported in Java, so this branch is not expected to run.
                e1.printStackTrace();
            }
        }

        @Override
        protected Void doInBackground(String... urls) {

            BufferedReader reader = null;

            // Send data
            try {

                // Defined URL  where to send data
                URL url = new URL(urls[0]);

                // Send POST data request

                URLConnection conn = url.openConnection();
                // Enabling output makes the connection send a request body, and for an HTTP URL
                // that turns the request into a POST.
                conn.setDoOutput(true);
                OutputStreamWriter wr = new OutputStreamWriter(conn.getOutputStream());
                wr.write(data);
                wr.flush();
                // The body must be fully written and closed before getInputStream sends the
                // request and waits for the reply.
                wr.close();

                // Get the server response

                reader = new BufferedReader(new InputStreamReader(conn.getInputStream()));
                // readLine drops line breaks, so a multi-line reply is joined into one string
                // before parsing.
                StringBuilder sb = new StringBuilder();
                String line = null;

                // Read Server Response
                while ((line = reader.readLine()) != null) {
                    // Append server response in string
                    sb.append("" + line);
                }

                // Append Server Response To Content String
                Content = sb.toString();
            } catch (Exception ex) {
                // Any failure, from a malformed URL to an I/O error, is recorded here so
                // onPostExecute can report it on the UI thread. Content stays null in that case.
                Error = ex.getMessage();
            } finally {
                try {

                    // reader is still null if the failure happened before the response stream
                    // opened, and the empty catch swallows that along with any close error.
                    reader.close();
                } catch (Exception ex) {
                }
            }

            return null;
        }

        protected void onPostExecute(Void unused) {
            // NOTE: You can call UI Element here.

            // Close progress dialog
            pDialog.dismiss();

            // Error is set only by the catch in doInBackground, so a non-null value means the
            // request did not complete.
            if (Error != null) {
                Toast.makeText(PhoneNoCapture.this, "Cannot connect to the internet.", Toast.LENGTH_SHORT).show();
            } else {

                // Log the server response
                Log.e("response", "" + Content);

                /****************** Start Parse Response JSON Data *************/

                JSONObject jsonobj = null;
                try {
                    // If Content is not valid JSON, the exception is only printed and
                    // result_status keeps its initial empty string, which falls through to the
                    // final else.
                    jsonobj = new JSONObject(Content);
                    result_status = jsonobj.optString("result_status");
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                // Status 2 and status 11 both lead to the confirm dialog, but they choose
                // different exe_type values for the submit request: submitphone or
                // updatesamephone. Status 1 offers login instead, and any other value, including
                // an empty one, is reported as a connection problem.
                if (result_status.equalsIgnoreCase("2")) {
                    str_exe_type = "submitphone";
                    Alert_Dialog_Correct("Question", "Are you sure you want to submit this phone number?", "Submit", "Reset");
                } else if (result_status.equalsIgnoreCase("11")) {
                    str_exe_type = "updatesamephone";
                    Alert_Dialog_Correct("Question", "Are you sure you want to submit this phone number?", "Submit", "Reset");
                } else if (result_status.equalsIgnoreCase("1")) {
                    Alert_Dialog_Gotologin("Question", "This number has already registered! Do you want to login?", "Login", "Exit");
                } else {
                    Toast.makeText(PhoneNoCapture.this, "Cannot connect to the internet.", Toast.LENGTH_SHORT).show();
                }
                /****************** End Parse Response JSON Data *************/

            }

        }
    }

    /**
     * Sends the full registration form for the checked number. It splits work between the threads
     * the same way as the check task, but on status 1 it opens PhoneNoVerify.
     */
    public class submit_Phone_Number extends AsyncTask<String, Void, Void> {
        private final HttpClient Client = new DefaultHttpClient();
        private String Content;
        private String Error = null;
        ProgressDialog pDialog = new ProgressDialog(PhoneNoCapture.this);
        String data = "";
        int sizeData = 0;
        String result_status = "", result_value_1 = "";

        protected void onPreExecute() {
            // NOTE: You can call UI Element here.
            super.onPreExecute();

            // Start Progress Dialog (Message)
            pDialog.setMessage("Submitting..");
            pDialog.setCancelable(false);
            pDialog.show();
            // Build the URL-encoded form data to post to the server.
            try {
                // The form carries phone_number, an empty pn_verification,
                // profile_status=submitphone, the exe_type chosen by the check, then country and
                // user_status. For example, after a check returning 11 it contains
                // exe_type=updatesamephone. str_RegType must be non-null here because toString is
                // called on it.
                data = URLEncoder.encode("phone_number", "UTF-8") + "=" + URLEncoder.encode(str_Phone_No.toString(), "UTF-8");
                // pn_verification is sent empty at this stage, and PhoneNoVerify sends the code
                // later.
                data += "&" + URLEncoder.encode("pn_verification", "UTF-8") + "=";
                data += "&" + URLEncoder.encode("profile_status", "UTF-8") + "=" + "submitphone";
                data += "&" + URLEncoder.encode("exe_type", "UTF-8") + "=" + str_exe_type.toString();
                data += "&" + URLEncoder.encode("country", "UTF-8") + "=" + URLEncoder.encode(str_Country_Name.toString(), "UTF-8");
                data += "&" + URLEncoder.encode("user_status", "UTF-8") + "=" + URLEncoder.encode(str_RegType.toString(), "UTF-8");
            } catch (UnsupportedEncodingException e1) {
                e1.printStackTrace();
            }
        }

        @Override
        protected Void doInBackground(String... urls) {

            BufferedReader reader = null;

            // Send data
            try {

                // Defined URL  where to send data
                URL url = new URL(urls[0]);

                // Send POST data request

                URLConnection conn = url.openConnection();
                conn.setDoOutput(true);
                OutputStreamWriter wr = new OutputStreamWriter(conn.getOutputStream());
                wr.write(data);
                wr.flush();
                wr.close();

                // Get the server response

                reader = new BufferedReader(new InputStreamReader(conn.getInputStream()));
                StringBuilder sb = new StringBuilder();
                String line = null;

                // Read Server Response
                while ((line = reader.readLine()) != null) {
                    // Append server response in string
                    sb.append("" + line);
                }

                // Append Server Response To Content String
                Content = sb.toString();
            } catch (Exception ex) {
                Error = ex.getMessage();
            } finally {
                try {

                    reader.close();
                } catch (Exception ex) {
                }
            }

            return null;
        }

        protected void onPostExecute(Void unused) {
            // NOTE: You can call UI Element here.

            // Close progress dialog
            pDialog.dismiss();

            if (Error != null) {
                Toast.makeText(PhoneNoCapture.this, "Cannot connect to the internet.", Toast.LENGTH_SHORT).show();
            } else {

                // Log the server response
                Log.e("response", "" + Content);

                /****************** Start Parse Response JSON Data *************/

                JSONObject jsonobj = null;
                try {
                    jsonobj = new JSONObject(Content);
                    result_status = jsonobj.optString("result_status");
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                // Status 1 hands the number to PhoneNoVerify through the PHONE_NO extra and leaves
                // this activity on the back stack. Status 2 shows a rejection message, and
                // anything else, including a JSON parse failure, shows the connection message.
                if (result_status.equalsIgnoreCase("1")) {
                    Intent gotoNewActivity = new Intent(PhoneNoCapture.this, PhoneNoVerify.class);
                    gotoNewActivity.putExtra("PHONE_NO", str_Phone_No.toString());
                    startActivity(gotoNewActivity);
                } else if (result_status.equals("2")) {
                    Toast.makeText(PhoneNoCapture.this, "Cannot submit phone number! Enter valid information", Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(PhoneNoCapture.this, "Cannot connect to the internet.", Toast.LENGTH_SHORT).show();
                }
                /****************** End Parse Response JSON Data *************/

            }

        }
    }

    /**
     * Asks for confirmation before submitting. Submit starts submit_Phone_Number, which reads
     * str_exe_type as it was set just before this dialog was shown. Reset clears and focuses the
     * phone field, so the number must pass validation and the check again.
     */
    public void Alert_Dialog_Correct(String m_title, String m_msg, String m_positivebtn_text, String m_negetivebtn_text) {
        AlertDialog.Builder a_builder = new AlertDialog.Builder(PhoneNoCapture.this);
        a_builder.setMessage(m_msg.toString()).setCancelable(true).setIcon(R.drawable.ic_exclamation)
                .setPositiveButton(m_positivebtn_text, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        new submit_Phone_Number().execute("http://www.winwin-server.example/winwin/submitphone.php");
                    }
                })
                .setNegativeButton(m_negetivebtn_text, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();
                        etxtPnoneNo.setText("");
                        etxtPnoneNo.requestFocus();
                    }
                });
        AlertDialog alert = a_builder.create();
        alert.setTitle(m_title);
        alert.show();

    }

    /**
     * Shown when the number is already registered. Login opens UserLogin with the number in
     * PHONE_NO, and Exit closes this activity. Because the dialog is cancelable, Back can also
     * dismiss it without either action.
     */
    public void Alert_Dialog_Gotologin(String m_title, String m_msg, String m_positivebtn_text, String m_negetivebtn_text) {
        AlertDialog.Builder a_builder = new AlertDialog.Builder(PhoneNoCapture.this);
        a_builder.setMessage(m_msg.toString()).setCancelable(true).setIcon(R.drawable.ic_exclamation)
                .setPositiveButton(m_positivebtn_text, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Intent intent = new Intent(PhoneNoCapture.this, UserLogin.class);
                        intent.putExtra("PHONE_NO", str_Phone_No.toString());
                        startActivity(intent);
                    }
                })
                .setNegativeButton(m_negetivebtn_text, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        finish();
                    }
                });
        AlertDialog alert = a_builder.create();
        alert.setTitle(m_title);
        alert.show();

    }

}
