/*
 * Shows the details of one accepted trip and lets the driver start and then finish it with a
 * toggle button. The details come from a JSON array passed in the fragment's arguments under
 * "bidinfo". Each toggle change sets Hire_sts and runs an Enroute task, which posts the trip,
 * driver and user ids with that status to Constants.START_HIRE and reads the JSON reply. A reply
 * whose message is "200" keeps the toggle as it is, or returns to DriverDashboard after finishing;
 * any other outcome restores the toggle through notProcessed. The back key is consumed while this
 * view has focus.
 */
package com.sylalor.winwin.Driver;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.sylalor.winwin.Constants;
import com.sylalor.winwin.R;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.UnsupportedEncodingException;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLEncoder;

import org.apache.http.client.HttpClient;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FragTripGoing extends android.support.v4.app.Fragment implements View.OnKeyListener {
    private TextView from,to,distance,name,amount;
    private SharedPreferences sharedPreferences;
    private String Lfrom, Lto;
    /**
     * Read from the first bid object in onCreateView and sent by Enroute, with Lfrom and Lto sent
     * as lat and lng. They stay null if there were no arguments or the JSON did not parse.
     */
    private String driver, user, trip;
    /**
     * Status sent as sts: "5000" when starting and "4000" when finishing. It is set just before
     * each Enroute run and read again in onPostExecute and notProcessed to choose the outcome.
     */
    private String Hire_sts;

    public FragTripGoing(){

    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.trip_going, container, false);
        // The root view must be focusable and focused for onKey below to receive the back key.
        rootView.setFocusableInTouchMode(true);
        rootView.requestFocus();
        rootView.setOnKeyListener(this);
        name = (TextView) rootView.findViewById(R.id.cName);
        from = (TextView) rootView.findViewById(R.id.from);
        to = (TextView) rootView.findViewById(R.id.to);
        amount = (TextView) rootView.findViewById(R.id.amount);
        distance = (TextView) rootView.findViewById(R.id.distance);

        Bundle bundle = this.getArguments();
        if (bundle != null) {
            String bitinfo = bundle.getString("bidinfo");
            JSONArray jsonArray = null;
            try {
                jsonArray = new JSONArray(bitinfo.toString());
                Log.e("bidinfo",jsonArray.toString());
                // Only the first object of the array is read. optString returns an empty string
                // for a missing key, so absent fields show as blank labels.
                JSONObject object = jsonArray.getJSONObject(0);
                from.setText("From : " + object.optString("tr_from_location"));
                // Keeps the text before the first space: a value "D T" shows as "Date : D", and a
                // value with no space is shown whole. The label goes into the distance view.
                String date []=object.optString("tr_trip_datetime").split(" ");
                distance.setText("Date : " + date[0].toString());
                to.setText("To : " + object.optString("tr_to_location"));
                amount.setText("Amount : " + object.optString("tr_offer_amount") + ".00 Rs");
                driver = object.optString("driver_id");
                user = object.optString("user_id");
                trip = object.optString("tr_id");
                Lfrom = object.optString("tr_from");
                Lto = object.optString("tr_to");


            } catch (JSONException e) {
                e.printStackTrace();
            }


        }

        // For starting and completing the trip by driver
        final ToggleButton toggleButton = (ToggleButton) rootView.findViewById(R.id.tripControll);
        toggleButton.setEnabled(true);

        toggleButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // isChecked already reflects the tap, so checked here means the driver is
                // starting. Starting asks for confirmation first; finishing is sent at once.
                if (toggleButton.isChecked()) {
                    new SweetAlertDialog(getActivity(), SweetAlertDialog.WARNING_TYPE)
                            .setTitleText("Confirm to Start Hire")
                            .setContentText("Do you want to start Hire")
                            .setCancelText("No")
                            .setConfirmText("Yes,Start Hire")
                            .showCancelButton(true)
                            .setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                @Override
                                public void onClick(SweetAlertDialog sDialog) {
                                    sDialog.dismissWithAnimation();
                                    // Cancelling undoes the tap so the toggle matches a hire that
                                    // was not started.
                                    toggleButton.setChecked(false);
                                }
                            })
                            .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                @Override
                                public void onClick(SweetAlertDialog sweetAlertDialog) {
                                    sweetAlertDialog.dismiss();
                                    // Set before execute because Enroute.onPreExecute copies it
                                    // into the form body on this thread.
                                    Hire_sts = "5000";
                                    new FragTripGoing.Enroute().execute(Constants.START_HIRE);
                                }
                            })
                            .show();


                } else {
                    Hire_sts = "4000";
                    new FragTripGoing.Enroute().execute(Constants.START_HIRE);
                }
            }
        });

        return rootView;


    }


    /**
     * Returns true for the back key so it is consumed and a notice is shown instead; every other
     * key is passed on by returning false.
     */
    public boolean onKey(View v, int keyCode, KeyEvent event) {

        if (keyCode == KeyEvent.KEYCODE_BACK) {
            new SweetAlertDialog(getActivity(), SweetAlertDialog.SUCCESS_TYPE)
                    .setTitleText("Back function not available during Hire!")

                    .setContentText("Please wait until Finish the Hire!")
                    .show();
            return true;
        }

        return false;
    }

    /**
     * Posts the form body built in onPreExecute to the URL given to execute. It keeps the raw
     * reply in Content or the exception message in Error, then acts on them on the UI thread. The
     * progress dialog is created with the fragment's activity when the task object is constructed.
     */
    public class Enroute extends AsyncTask<String, Void, Void> {
        private final HttpClient Client = new DefaultHttpClient();
        ProgressDialog pDialog = new ProgressDialog(getActivity());
        private  String Error = null;
        private String Content;
        private static final int ACTIVITY_END = 0;
        String data = "";
        int sizeData = 0;


        protected void onPreExecute() {
            super.onPreExecute();
            //Update Progress Dialog here for feedback


            pDialog.setMessage("Processing Hire..");
            // Not cancelable, so the driver cannot act again until onPostExecute dismisses it.
            pDialog.setCancelable(false);
            pDialog.show();


            try {


                // Example with user 7, driver 3 and trip 9 while starting:
                // user_id=7&driverId=3&tripID=9&lat=...&lng=...&sts=5000.
                data = URLEncoder.encode("user_id", "UTF-8") + "=" + user;
                data += "&" + URLEncoder.encode("driverId", "UTF-8") + "=" + driver;
                data += "&" + URLEncoder.encode("tripID", "UTF-8") + "=" + trip;
                data += "&" + URLEncoder.encode("lat", "UTF-8") + "=" + Lfrom;
                data += "&" + URLEncoder.encode("lng", "UTF-8") + "=" + Lto;
                data += "&" + URLEncoder.encode("sts", "UTF-8") + "=" + Hire_sts;



            }catch (UnsupportedEncodingException e){
                e.printStackTrace();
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
                // Enabling output makes an HTTP connection send the request as POST, with data as
                // its body.
                conn.setDoOutput(true);
                OutputStreamWriter wr = new OutputStreamWriter(conn.getOutputStream());
                wr.write(data);
                wr.flush();
                wr.close();

                // Get the server response

                reader = new BufferedReader(new InputStreamReader(conn.getInputStream()));
                // Lines are joined with no separator, so line breaks in the reply are dropped
                // before JSON parsing.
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
                // Any failure, including the exception getInputStream throws for an HTTP error
                // status, is recorded here and leaves Content null.
                Error = ex.getMessage();
            } finally {
                try {
                    // If the connection failed before the reader was made, reader is null and the
                    // resulting exception is ignored here.
                    reader.close();
                } catch (Exception ex) {
                }
            }

            return null;
        }

        protected void onPostExecute(Void unused) {

            //Close progress dialog
            pDialog.dismiss();

            // Error is set only in doInBackground's catch, so a reply was read whenever it is
            // null.
            if (Error != null) {
                notProcessed("Cannot connect to the internet.");
            } else {


                /****************** Start Parse Response JSON Data *************/
                Log.e("jsonResponse", "" + Content);
                JSONObject jsonResponse;
                try {

                    jsonResponse = new JSONObject(Content);

                    /****** Get Object for each JSON node.***********/
                    String message = jsonResponse.get("message").toString();

                    // The reply's "message" must equal "200", ignoring case. A missing key throws
                    // and reaches the catch below, which shows the same message.
                    if (!message.equalsIgnoreCase("200")) {
                        notProcessed("Something not correct\nPlease contact the Service Provider");
                    }
                    else if(Hire_sts.contains("5000")){
                        Toast.makeText(getActivity(), "Processed Initiated", Toast.LENGTH_SHORT).show();
                    }
                    else if(Hire_sts.contains("4000")) {
                        Toast.makeText(getActivity(), "Processed Completed", Toast.LENGTH_SHORT).show();
                        //Back to the driver dashboard
                        Intent intent = new Intent(getActivity(), DriverDashboard.class);
                        // Clearing the top and finishing this activity returns to the dashboard
                        // without keeping the trip screen.
                        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivity(intent);
                        getActivity().finish();
                    }



                } catch (JSONException e) {
                    e.printStackTrace();
                    notProcessed("Something not correct\nPlease contact the Service Provider");
                }
                /****************** End Parse Response JSON Data *************/
            }
        }

        /** The hire did not change: says so, and turns the toggle back to the state it had. */
        private void notProcessed(String msg) {
            // Hire_sts holds the status that was attempted: a failed "4000" leaves the toggle
            // checked, and a failed "5000" leaves it unchecked.
            Toast.makeText(getActivity(), msg, Toast.LENGTH_SHORT).show();
            ((ToggleButton) getView().findViewById(R.id.tripControll)).setChecked(Hire_sts.contains("4000"));
        }


    }


}
