/*
 * Collects a driver's vehicle details and photos, uploads each picked photo to Firebase Storage,
 * and then posts the form to a server whose JSON reply decides the next screen. Tapping an image
 * sets vimageCount and opens the gallery. onActivityResult uploads the chosen file under
 * DR_<userId> with a random eight-character name, and downloadUrl then stores that file's download
 * URL in the field for the slot and shows it with Glide. The Next button runs setErrorProvdier,
 * and only if it passes does AddVehicleProfile build the body in onPreExecute, send it in
 * doInBackground and act on the reply in onPostExecute. The click listeners and the async
 * callbacks share vimageCount, storageRef and the URL fields.
 */
package com.sylalor.winwin.Driver;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.bumptech.glide.Glide;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.firebase.storage.FirebaseStorage;
import com.google.firebase.storage.StorageReference;
import com.google.firebase.storage.UploadTask;
import com.sylalor.winwin.Constants;
import com.sylalor.winwin.R;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.UnsupportedEncodingException;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLEncoder;
import java.util.Random;

import org.apache.http.client.HttpClient;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONException;
import org.json.JSONObject;

public class AddVehicle extends AppCompatActivity implements View.OnClickListener {

    /**
     * Request code passed to the gallery chooser; onActivityResult ignores results carrying any
     * other code.
     */
    int PICK_IMAGE_REQUEST = 111;
    FirebaseStorage storage = FirebaseStorage.getInstance();
    Spinner spnvehicle_make, spnvehicle_model, spnvehicle_year, spnvehicle_type;
    EditText etxtPassengers,vehi_driving_licence_no, vehi_reg_number, etxtRemarks;
    Button bNext;
    String str_vehiclemake, str_vehiclemodel, str_vehicleyear, str_vehicletype;
    String str_passengers,str_Phone_No, str_exe_type;
    String str_remarks;
    ImageView im_licence_1,im_licence_2,im_vehicle_1,im_vehicle_2,im_vehicle_3,im_vehicle_4;
    Uri filePath;
    /**
     * Reassigned by both onActivityResult and downloadUrl, so it always points at the most
     * recently touched file.
     */
    private StorageReference storageRef;
    /**
     * Each stays null until downloadUrl receives that slot's URL. vehicleimg_url is the only one
     * that validation requires, and onPreExecute also splits it into parts.
     */
    private String vehicleimg_url,vehicleimg_url2,vehicleimg_url3,vehicleimg_url4,licenceimg_url ;
    /**
     * Used by Glide inside the storage callbacks, where this would refer to the listener instead.
     */
    private Context context = this;
    private int photo_type;
    private SharedPreferences sharedPreferences_Profile;
    private SharedPreferences sharedPreferences;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_vehicle);
        // Profile status store; a successful save writes vehicle = 1 here.
        sharedPreferences_Profile = getSharedPreferences("profile_sts",MODE_PRIVATE);
        // Holds userId; when it is missing, "na" is used, so uploads go to DR_na.
        sharedPreferences = getSharedPreferences("user",MODE_PRIVATE);
        Toolbar toolBar = (Toolbar) findViewById(R.id.toolbar_addvehicle);
        toolBar.setTitle("Add Vehicle Information");

        spnvehicle_type = (Spinner) findViewById(R.id.spinner_vehicle_type_addvehicle);
        spnvehicle_make = (Spinner) findViewById(R.id.spinner_vehicle_make_addvehicle);
        spnvehicle_model = (Spinner) findViewById(R.id.spinner_vehicle_model_addvehicle);
        spnvehicle_year = (Spinner) findViewById(R.id.spinner_vehicle_year_addvehicle);

        etxtPassengers = (EditText) findViewById(R.id.etPassengers_Addvehicle);
        vehi_reg_number = (EditText) findViewById(R.id.vehi_reg_number);
        vehi_driving_licence_no = (EditText) findViewById(R.id.vehi_driving_licence_no);
        etxtRemarks = (EditText) findViewById(R.id.etRemarks_Addvehicle);
        im_licence_1 =(ImageView) findViewById(R.id.imgv_drivinglicence1_addvehicle);
        im_licence_2 =(ImageView) findViewById(R.id.imgv_drivinglicence2_addvehicle);
        im_vehicle_1 =(ImageView) findViewById(R.id.imgv_vehiclePhoto1_addvehicle);
        im_vehicle_2 =(ImageView) findViewById(R.id.imgv_vehiclePhoto2_addvehicle);
        im_vehicle_3 =(ImageView) findViewById(R.id.imgv_vehiclePhoto3_addvehicle);
        im_vehicle_4 =(ImageView) findViewById(R.id.imgv_vehiclePhoto4_addvehicle);
        bNext = (Button) findViewById(R.id.next_btn_AddVehicle);

        im_licence_1.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                vimageCount = 0;
                Intent intent = new Intent();
                intent.setType("image/*");
                intent.setAction(Intent.ACTION_PICK);
                startActivityForResult(Intent.createChooser(intent, "Select Image"), PICK_IMAGE_REQUEST);
            }
        });

        // The four vehicle images set slots 1 to 4 the same way; vimageCount is read again only
        // once the upload has finished.
        im_vehicle_1.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

                vimageCount = 1;
                Intent intent = new Intent();
                intent.setType("image/*");
                intent.setAction(Intent.ACTION_PICK);
                startActivityForResult(Intent.createChooser(intent, "Select Image1"), PICK_IMAGE_REQUEST);
            }
        });

        im_vehicle_2.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                vimageCount = 2;
                Intent intent = new Intent();
                intent.setType("image/*");
                intent.setAction(Intent.ACTION_PICK);
                startActivityForResult(Intent.createChooser(intent, "Select Image2"), PICK_IMAGE_REQUEST);
            }
        });

        im_vehicle_3.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                vimageCount = 3;
                Intent intent = new Intent();
                intent.setType("image/*");
                intent.setAction(Intent.ACTION_PICK);
                startActivityForResult(Intent.createChooser(intent, "Select Image3"), PICK_IMAGE_REQUEST);
            }
        });

        im_vehicle_4.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                vimageCount = 4;
                Intent intent = new Intent();
                intent.setType("image/*");
                intent.setAction(Intent.ACTION_PICK);
                startActivityForResult(Intent.createChooser(intent, "Select Image4"), PICK_IMAGE_REQUEST);
            }
        });


        // Only Next is routed to the activity's onClick; the image views have their own listeners.
        bNext.setOnClickListener(this);
    }

    /**
     * A value of 1, 2 or 3 selects that vehicle slot and 0 the driving licence; any other value
     * fills slot 4.
     */
    private int vimageCount;
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The dialog is built on every result, including cancelled picks, but it is shown only
        // once an upload starts. It is not cancelable, which blocks new picks until the upload
        // ends.
        final SweetAlertDialog pd = new SweetAlertDialog(AddVehicle.this, SweetAlertDialog.PROGRESS_TYPE);
        pd.getProgressHelper().setBarColor(Color.parseColor("#A5DC86"));
        pd.setTitleText("Uploading");
        pd.setCancelable(false);
        String userID = sharedPreferences.getString("userId", "na");

        // A cancelled pick or a result without a Uri falls through silently, with no toast.
        if (requestCode == PICK_IMAGE_REQUEST && resultCode == RESULT_OK && data != null && data.getData() != null) {
            filePath = data.getData();

            try {
                // For example, userId "42" with the name "k3f9a0zq" stores the file at
                // DR_42/k3f9a0zq.
                final String client_folder_name = "DR_"+userID;
                final String random_img_name = random()+"";
                if (filePath != null) {
                    pd.show();
                    // The path is built from the bucket root. downloadUrl rebuilds the same path
                    // from the folder and name, so both must stay in the same form.
                    storageRef = storage.getReferenceFromUrl("gs://your-project-id.appspot.com").child(client_folder_name).child(random_img_name+"");
                    Log.e("ref", storageRef.toString());
                    UploadTask uploadTask = storageRef.putFile(filePath);
                    uploadTask.addOnSuccessListener(new OnSuccessListener<UploadTask.TaskSnapshot>() {
                        @Override
                        public void onSuccess(UploadTask.TaskSnapshot taskSnapshot) {
                            pd.dismiss();

                            Toast.makeText(AddVehicle.this, "Upload successful", Toast.LENGTH_SHORT).show();


                            // Getting the URL is a separate asynchronous step started only after
                            // the upload succeeds; the slot is not filled until it completes.
                            downloadUrl(client_folder_name, random_img_name+"");

                        }
                    })
                            .addOnFailureListener(new OnFailureListener() {
                                @Override
                                public void onFailure(@NonNull Exception e) {
                                    pd.dismiss();
                                    Toast.makeText(AddVehicle.this, "Upload Failed -> " + e, Toast.LENGTH_SHORT).show();
                                }
                            });
                } else {

                    Toast.makeText(this, "Select an image", Toast.LENGTH_SHORT).show();
                }
            }catch (Exception e)
            {
                e.printStackTrace();
            }
        }
    }

    /**
     * Only success is handled. If the URL lookup fails, the slot's field keeps its earlier value
     * and its image is not refreshed.
     */
    public void downloadUrl(String folder, String mimage){
        storageRef = storage.getReferenceFromUrl("gs://your-project-id.appspot.com/"+folder+"/"+mimage);
        // The slot is taken now, as the upload ends: no other image can be picked while the
        // upload dialog shows, but one can while the download URL is on its way.
        final int slot = vimageCount;
        storageRef.getDownloadUrl().addOnSuccessListener(new OnSuccessListener<Uri>() {

            @Override
            public void onSuccess(Uri uri) {

                Log.e("Tuts+", "vimageCount: "+slot);
                // Slot 0 fills licenceimg_url and im_licence_1; slots 1 to 3 fill their own
                // fields; any other value, normally 4, fills vehicleimg_url4.
                if (slot == 1) {
                    vehicleimg_url = uri.toString();
                    Glide.with(context).load(vehicleimg_url).placeholder(R.drawable.no_image_available).into(im_vehicle_1);
                }
                else if (slot == 2){
                    vehicleimg_url2 = uri.toString();
                    Glide.with(context).load(vehicleimg_url2).placeholder(R.drawable.no_image_available).into(im_vehicle_2);
                }
                else if (slot == 3){
                    vehicleimg_url3 = uri.toString();
                    Glide.with(context).load(vehicleimg_url3).placeholder(R.drawable.no_image_available).into(im_vehicle_3);
                }
                else if (slot == 0){
                    licenceimg_url = uri.toString();
                    Glide.with(context).load(licenceimg_url).placeholder(R.drawable.no_image_available).into(im_licence_1);
                }
                else{
                    vehicleimg_url4 = uri.toString();
                    Glide.with(context).load(vehicleimg_url4).placeholder(R.drawable.no_image_available).into(im_vehicle_4);
                }

            }
        });
    }

    private static final String ALLOWED_CHARACTERS ="0123456789qwertyuiopasdfghjklzxcvbnm";
    /**
     * Builds eight characters, each drawn from the 36-character alphabet above with a fresh Random
     * per call, which gives 36^8 (about 2.8 × 10^12) possible names.
     */
    public  String random() {
        Random random = new Random();
        StringBuilder sb = new StringBuilder(8);
        for( int i = 0; i < 8; i++ )
            sb.append( ALLOWED_CHARACTERS.charAt( random.nextInt(ALLOWED_CHARACTERS.length()) ) );
        return sb.toString();
    }

    @Override
    public void onClick(View v) {
        // Only the Next button is handled; clicks from any other view that routes here do nothing.
        switch (v.getId()) {

            case R.id.next_btn_AddVehicle:
                // The request is sent only after every check passes; otherwise a toast appears
                // next to the field error that the check set.
                if(setErrorProvdier()) {
                    AddVehicleProfile addVehicleProfile = new AddVehicleProfile();
                    addVehicleProfile.execute(Constants.ADD_VEHICLE);
                }else{
                    Toast.makeText(this, "Please Enter Valid Information ", Toast.LENGTH_SHORT).show();
                }
                break;


        }
    }

    /**
     * Checks run in order and stop at the first failure, so at most one error shows at a time.
     * Each spinner fails while its selected text, trimmed, equals its placeholder (TYPE, MAKE,
     * MODEL, YEAR), and its selected view must be a TextView for the error to be set.
     */
    private boolean setErrorProvdier() {
        Boolean return_value = false;
        // Stored in fields as a side effect; onPreExecute later reads the views again instead.
        str_passengers = etxtPassengers.getText().toString();
        str_remarks = etxtRemarks.getText().toString();
        // get Vehicle Type Error provider
        if (spnvehicle_type.getSelectedItem().toString().trim().equals("TYPE")) {
            ((TextView) spnvehicle_type.getSelectedView()).setError("Select Type");
            return_value = false;


        } else if (spnvehicle_make.getSelectedItem().toString().trim().equals("MAKE")) {
            ((TextView) spnvehicle_make.getSelectedView()).setError("Select Make");
            return_value = false;


        } else if (spnvehicle_model.getSelectedItem().toString().trim().equals("MODEL")) {
            ((TextView) spnvehicle_model.getSelectedView()).setError("Select Model");
            return_value = false;


        }  else if (spnvehicle_year.getSelectedItem().toString().trim().equals("YEAR")) {
            ((TextView) spnvehicle_year.getSelectedView()).setError("Select Year");
            return_value = false;


        }  else if (str_passengers.equals("")) {
            etxtPassengers.setError("Required field");
            return_value = false;

        } else if (str_remarks.equals("")) {
            etxtRemarks.setError("Invalid input");
            return_value = false;

        } else if (vehicleimg_url == null) {
            Msg("Please add Min, 1 Vehicle Image");
            return_value = false;

        } else {

            return_value = true;
        }
        return return_value;
    }



    public void Msg(String msg){
        Toast.makeText(getApplicationContext(), msg, Toast.LENGTH_SHORT).show();
    }

// Add Vehicle Profile

    public class AddVehicleProfile extends AsyncTask<String, Void, Void> {
        private final HttpClient Client = new DefaultHttpClient();
        ProgressDialog pDialog = new ProgressDialog(AddVehicle.this);
        String data = "";
        int sizeData = 0;
        private String Content;
        private String Error = null;
        private static final int ACTIVITY_END = 0;

        /**
         * The body is built here on the UI thread because it reads views and fields;
         * doInBackground only sends data.
         */
        protected void onPreExecute() {
            // NOTE: You can call UI Element here.
            super.onPreExecute();
            pDialog.setMessage("Creating Vehicle Profile..");
            pDialog.setCancelable(false);
            pDialog.show();


            try {
                String userID = sharedPreferences.getString("userId", "na");
                String url1 = null;
                String url2 = null;
                String url3 = null;
                String url4 = null;

                // split the first download URL into its parts
                String[] temp = vehicleimg_url.split("/o/");
                String[] midle = temp[1].split("alt");
                String[] last = midle[1].split("&");
                // url2 to url4 stay null for a photo that was not added, and string
                // concatenation sends them as the text "null".
                url1 =  URLEncoder.encode(vehicleimg_url, "utf-8");
                if (vehicleimg_url2 != null) url2 = URLEncoder.encode(vehicleimg_url2, "utf-8");
                if (vehicleimg_url3 != null) url3 = URLEncoder.encode(vehicleimg_url3, "utf-8");
                if (vehicleimg_url4 != null) url4 = URLEncoder.encode(vehicleimg_url4, "utf-8");

                // userId and the four spinner texts are appended without encoding, while the text
                // fields and URLs are encoded.
                data = URLEncoder.encode("user_id", "UTF-8") + "=" 	+ userID;
                data += "&" + URLEncoder.encode("vehi_type", "UTF-8") + "=" + spnvehicle_type.getSelectedItem().toString();
                data += "&" + URLEncoder.encode("vehi_make", "UTF-8") + "=" + spnvehicle_make.getSelectedItem().toString();
                data += "&" + URLEncoder.encode("vehi_model", "UTF-8") + "=" + spnvehicle_model.getSelectedItem().toString();
                data += "&" + URLEncoder.encode("vehi_year", "UTF-8") + "=" + spnvehicle_year.getSelectedItem().toString();
                data += "&" + URLEncoder.encode("vehi_max_noof_passengers", "UTF-8") + "=" + URLEncoder.encode(etxtPassengers.getText().toString(), "UTF-8");
                data += "&" + URLEncoder.encode("vehi_remarks", "UTF-8") + "=" + URLEncoder.encode(etxtRemarks.getText().toString(), "UTF-8");
                data += "&" + URLEncoder.encode("vehi_reg_number", "UTF-8") + "=" + URLEncoder.encode(vehi_reg_number.getText().toString(), "UTF-8");
                data += "&" + URLEncoder.encode("vehi_driving_licence_no", "UTF-8") + "=" + URLEncoder.encode(vehi_driving_licence_no.getText().toString(), "UTF-8");
                // A missing licence photo is appended as the text "null", like missing photos 2 to
                // 4.
                data += "&" + URLEncoder.encode("vehi_driving_licence_img", "UTF-8") + "=" + (licenceimg_url == null ? null : URLEncoder.encode(licenceimg_url, "UTF-8"));
                data += "&" + URLEncoder.encode("vehi_imag_1", "utf-8") + "=" + url1;
                data += "&" + URLEncoder.encode("vehi_imag_2", "utf-8") + "=" + url2;
                data += "&" + URLEncoder.encode("vehi_imag_3", "utf-8") + "=" + url3;
                data += "&" + URLEncoder.encode("vehi_imag_4", "utf-8") + "=" + url4;
                // The four parts of the first image URL are sent as produced by the split above,
                // each encoded like the other values.
                data += "&" + URLEncoder.encode("image", "UTF-8") + "=" + URLEncoder.encode(temp[0], "UTF-8");
                data += "&" + URLEncoder.encode("image2", "UTF-8") + "=" + URLEncoder.encode(midle[0], "UTF-8");
                data += "&" + URLEncoder.encode("image3", "UTF-8") + "=" + URLEncoder.encode(midle[1], "UTF-8");
                data += "&" + URLEncoder.encode("image4", "UTF-8") + "=" + URLEncoder.encode(last[1], "UTF-8");

            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }

        protected Void doInBackground(String... urls) {
            BufferedReader reader = null;

            // Send data
            try {
                // urls[0] is Constants.ADD_VEHICLE, as passed by onClick.
                URL url = new URL(urls[0]);
                URLConnection conn = url.openConnection();
                // With output enabled, an HTTP connection sends the body as a POST.
                conn.setDoOutput(true);
                // The writer uses the platform default charset; the body is already URL-encoded
                // text.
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
                    sb.append(line + "");
                }

                // Append Server Response To Content String
                Content = sb.toString();
            } catch (Exception ex) {
                // Any failure, including a non-2xx status raised by getInputStream, ends up here.
                // onPostExecute then only says that the server could not be reached.
                Error = ex.getMessage();
            } finally {
                // If the failure happened before reader was assigned, close throws
                // NullPointerException, which the empty catch discards.
                try {
                    reader.close();
                } catch (Exception ex) {
                }
            }

            return null;
        }

        /**
         * When Error is set the reply is not read, and the user is told the server could not be
         * reached.
         */
        protected void onPostExecute(Void unused) {
            // Close The Dialog
            pDialog.dismiss();
            // Content is parsed only on this path; it is still null if nothing was read.
            if (Error == null) {

                // Show Response Json On Screen (activity)
                Log.e("jsonResponse", Content + "");
                try {
                    JSONObject jsonRootObject = new JSONObject(Content);

                    // The reply's "message" value decides the result: "200" saves and moves on,
                    // "400" means rejected data, and anything else is a general failure. A missing
                    // key throws JSONException and shows the generic message.
                    final String response_text = jsonRootObject.get("message").toString();
                    if (response_text.equalsIgnoreCase("200")) {
                        Toast.makeText(getApplicationContext(), "Vehicle Created", Toast.LENGTH_SHORT).show();

                        // commit writes synchronously, so the flag is stored before the dashboard
                        // starts.
                        SharedPreferences.Editor editor = sharedPreferences_Profile.edit();
                        editor.putInt("vehicle", 1);
                        editor.commit();

                        Intent login = new Intent(AddVehicle.this, DriverDashboard.class);
                        startActivity(login);
                        // Finishing removes this screen, so going back from the dashboard does not
                        // return to the form.
                        finish();
                    } else if (response_text.equalsIgnoreCase("400")) {
                        Toast.makeText(getApplicationContext(), "Not Saved!\nPlease Check your data", Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(getApplicationContext(),"Something not correct. Or Profile alredy Created\nPlease contact the Service Provider",Toast.LENGTH_SHORT).show();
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
//end add vehicle profile
}
