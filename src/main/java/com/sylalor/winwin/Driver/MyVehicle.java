/*
 * Shows the signed-in driver's vehicle. onCreate requests Constants.GET_MY_VEHICLES with the
 * stored userId appended. Load_Vehicle then fills the type, make, model, year and picture from the
 * reply.
 */
package com.sylalor.winwin.Driver;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.sylalor.winwin.Constants;
import com.sylalor.winwin.R;
import com.sylalor.winwin.WebRequest;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MyVehicle extends AppCompatActivity implements View.OnClickListener {

    ImageView imvVehiclePic;
    TextView tws_Type,tws_Make,tws_Model,tws_Year;
    String str_RegType;
    String str_exe_type;
    String str_Phone_No;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_vehicle);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar_myvehicle);
        toolbar.setTitle("My Vehicle");
        imvVehiclePic=(ImageView)findViewById(R.id.aciv_show_vehiclepic_myvehicle);
        tws_Type=(TextView)findViewById(R.id.twShow_Vehicle_Type_myvehicle);
        tws_Make=(TextView)findViewById(R.id.twShow_Vehicle_Make_myvehicle);
        tws_Model=(TextView)findViewById(R.id.twShow_Vehicle_Model_myvehicle);
        tws_Year=(TextView)findViewById(R.id.twShow_Vehicle_Year_myvehicle);

        // The id comes from the "user" preferences; when none is stored, "na" is appended instead.
        new Load_Vehicle().execute(Constants.GET_MY_VEHICLES + getSharedPreferences("user", MODE_PRIVATE).getString("userId", "na"));
    }

    /**
     * Reads Error and Content, which come from WebRequest, once the request ends. A failed request
     * shows a connection message and changes nothing on screen.
     */
    public class Load_Vehicle extends WebRequest {
        protected void onPostExecute(Void unused) {
            if (Error == null) {
                try {
                    JSONArray jsonArray = new JSONArray(Content);
                    // An empty array means no vehicle is registered. When there are several, only
                    // the first element is shown.
                    if (jsonArray.length() == 0) {
                        Toast.makeText(getApplicationContext(), "No vehicle added yet", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    JSONObject object = jsonArray.getJSONObject(0);
                    tws_Type.setText("Type : " + object.optString("vehi_type"));
                    tws_Make.setText("Make : " + object.optString("vehi_make"));
                    tws_Model.setText("Model : " + object.optString("vehi_model"));
                    tws_Year.setText("Year : " + object.optString("vehi_year"));
                    // The no-image drawable is shown until the picture named by vehi_image loads.
                    Glide.with(MyVehicle.this).load(object.optString("vehi_image")).placeholder(R.drawable.no_image_available).into(imvVehiclePic);
                } catch (JSONException e) {
                    e.printStackTrace();
                    // Reached when Content is not a JSON array or its first element is not an
                    // object. No label has been set by then, so the screen stays unchanged.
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
