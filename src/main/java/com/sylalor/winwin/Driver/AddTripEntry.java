package com.sylalor.winwin.Driver;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.sylalor.winwin.R;

public class AddTripEntry extends AppCompatActivity implements View.OnClickListener {
    EditText etxtdate, etxttime, etxtpickuplocation, etxtdroplocation, etxtcharge;
    Button bAddnewentry;
    String str_Phone_No;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_trip_entry);

        Toolbar ToolBar = (Toolbar) findViewById(R.id.toolbar_addnewtripentry);
        ToolBar.setTitle("Trip Entry");

        etxtdate = (EditText) findViewById(R.id.et_date_addtripentry);
        etxttime = (EditText) findViewById(R.id.et_time_addtripentry);
        etxtpickuplocation = (EditText) findViewById(R.id.et_pickup_addtripentry);
        etxtdroplocation = (EditText) findViewById(R.id.et_drop_addtripentry);
        etxtcharge = (EditText) findViewById(R.id.et_charge_addtripentry);


        bAddnewentry = (Button) findViewById(R.id.next_btn_AddNew_addtripentry);


        bAddnewentry.setOnClickListener(this);

    }

    @Override
    public void onClick(View v) {

    }
}
