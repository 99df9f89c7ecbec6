/*
 * Sets up a screen for a single vehicle. onCreate inflates the layout, titles the toolbar, and
 * binds one picture view plus four text views for type, make, model and year.
 */
package com.sylalor.winwin;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

public class MyVehicle extends AppCompatActivity implements View.OnClickListener{

    ImageView imvVehiclePic;
    TextView tws_Type,tws_Make,tws_Model,tws_Year;

    String str_exe_type,str_RegType;
    String str_Phone_No;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_vehicle);

        Toolbar toolbar_myvehicle = (Toolbar)findViewById(R.id.toolbar_myvehicle);
        toolbar_myvehicle.setTitle("Create Profile");

        imvVehiclePic = (ImageView)findViewById(R.id.aciv_show_vehiclepic_myvehicle);

        // Binding must come after setContentView, because findViewById only searches the layout
        // already inflated into the activity.
        tws_Type = (TextView)findViewById(R.id.twShow_Vehicle_Type_myvehicle);
        tws_Make = (TextView)findViewById(R.id.twShow_Vehicle_Make_myvehicle);
        tws_Model = (TextView)findViewById(R.id.twShow_Vehicle_Model_myvehicle);
        tws_Year = (TextView)findViewById(R.id.twShow_Vehicle_Year_myvehicle);


    }

    @Override
    public void onClick(View v) {

    }
}
