/*
 * Builds a trip entry form. onCreate inflates the layout and titles the toolbar. It binds five
 * text fields for date, time, pickup place, drop place and charge. It then registers the activity
 * as the click listener of the add-entry button, so every tap on that button reaches onClick.
 */
package com.sylalor.winwin;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

public class AddTripEntry extends AppCompatActivity implements View.OnClickListener{

    String str_Phone_No;
    EditText etxtdate,etxttime,etxtpickuplocation,etxtdroplocation,etxtcharge;
    Button bAddnewentry;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_trip_entry);

        Toolbar toolbar_addnewtripentry = (Toolbar)findViewById(R.id.toolbar_addnewtripentry);
        toolbar_addnewtripentry.setTitle("Trip Entry");

        // These lookups must come after setContentView, because findViewById searches the inflated
        // layout and finds nothing before it exists.
        etxtdate = (EditText)findViewById(R.id.et_date_addtripentry);
        etxttime = (EditText)findViewById(R.id.et_time_addtripentry);
        etxtpickuplocation = (EditText)findViewById(R.id.et_pickup_addtripentry);
        etxtdroplocation = (EditText)findViewById(R.id.et_drop_addtripentry);
        etxtcharge  = (EditText)findViewById(R.id.et_charge_addtripentry);

        bAddnewentry = (Button)findViewById(R.id.next_btn_AddNew_addtripentry);
        bAddnewentry.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {

    }
}
