package com.sylalor.winwin.Driver;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.sylalor.winwin.R;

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
        toolbar.setTitle("Create Profile");
        imvVehiclePic=(ImageView)findViewById(R.id.aciv_show_vehiclepic_myvehicle);
        tws_Type=(TextView)findViewById(R.id.twShow_Vehicle_Type_myvehicle);
        tws_Make=(TextView)findViewById(R.id.twShow_Vehicle_Make_myvehicle);
        tws_Model=(TextView)findViewById(R.id.twShow_Vehicle_Model_myvehicle);
        tws_Year=(TextView)findViewById(R.id.twShow_Vehicle_Year_myvehicle);
    }


    @Override
    public void onClick(View v) {

    }
}
