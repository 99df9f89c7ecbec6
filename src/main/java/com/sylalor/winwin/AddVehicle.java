/*
 * Collects vehicle details for a driver through four spinners for type, make, model and year, text
 * fields for passenger count and remarks, and six image views for licence and vehicle photos.
 * onCreate binds the views and sends the Next button's clicks to onClick. onClick runs
 * setErrorProvdier and sets str_exe_type to the save action name on success, or shows a toast
 * otherwise. Validation also copies both text fields into str_passengers and str_remarks, so those
 * fields hold the input from the latest Next tap.
 */
package com.sylalor.winwin;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

public class AddVehicle extends AppCompatActivity implements View.OnClickListener{


    EditText etxtPassengers,etxtRemarks;
    Spinner spnvehicle_type,spnvehicle_make,spnvehicle_model,spnvehicle_year;
    ImageView im_licence_1,im_licence_2,im_vehicle_1,im_vehicle_2,im_vehicle_3,im_vehicle_4;
    Button bNext;

    String str_exe_type,str_vehicletype,str_vehiclemake,str_vehiclemodel,str_vehicleyear,str_passengers,str_remarks;
    String str_Phone_No;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_vehicle);

        Toolbar toolbar_addvehicle = (Toolbar)findViewById(R.id.toolbar_addvehicle);
        toolbar_addvehicle.setTitle("Add Vehicle Information");

        spnvehicle_type = (Spinner) findViewById(R.id.spinner_vehicle_type_addvehicle);
        spnvehicle_make = (Spinner) findViewById(R.id.spinner_vehicle_make_addvehicle);
        spnvehicle_model = (Spinner) findViewById(R.id.spinner_vehicle_model_addvehicle);
        spnvehicle_year = (Spinner) findViewById(R.id.spinner_vehicle_year_addvehicle);

        etxtPassengers = (EditText) findViewById(R.id.etPassengers_Addvehicle);
        etxtRemarks= (EditText) findViewById(R.id.etRemarks_Addvehicle);

        im_licence_1 = (ImageView) findViewById(R.id.imgv_drivinglicence1_addvehicle);
        im_licence_2 = (ImageView) findViewById(R.id.imgv_drivinglicence2_addvehicle);
        im_vehicle_1 = (ImageView) findViewById(R.id.imgv_vehiclePhoto1_addvehicle);
        im_vehicle_2 = (ImageView) findViewById(R.id.imgv_vehiclePhoto2_addvehicle);
        im_vehicle_3 = (ImageView) findViewById(R.id.imgv_vehiclePhoto3_addvehicle);
        im_vehicle_4 = (ImageView) findViewById(R.id.imgv_vehiclePhoto4_addvehicle);

        bNext = (Button) findViewById(R.id.next_btn_AddVehicle);

        bNext.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Dispatches on the clicked view's id. Only the Next button is registered in onCreate, so
        // any other id falls to the default branch.
        switch (v.getId()){
            case R.id.next_btn_AddVehicle:
                if (setErrorProvdier()) {

                    str_exe_type = "savevehicleinfo";

                }else {
                    Toast.makeText(this, "Please Enter Valid Information ", Toast.LENGTH_SHORT).show();
                }
                break;
            default:
                break;
        }
    }

    /**
     * Checks the inputs in a fixed order and stops at the first failure, marking only that widget
     * with an error, so a form with several problems reports them one at a time. A spinner fails
     * while its trimmed selection still equals its placeholder text, such as TYPE, and the error
     * goes on the selected view cast to TextView. The text fields fail only when exactly empty.
     * Example: with type Car and make still MAKE, the method sets Select Make and returns false
     * without checking model, year or the text fields.
     */
    private boolean setErrorProvdier() {
        Boolean return_value = false;

        str_passengers = etxtPassengers.getText().toString();
        str_remarks = etxtRemarks.getText().toString();

        if (spnvehicle_type.getSelectedItem().toString().trim().equals("TYPE")){
            ((TextView) spnvehicle_type.getSelectedView()).setError("Select Type");
            return_value = false;
        }else if(spnvehicle_make.getSelectedItem().toString().trim().equals("MAKE")){
                ((TextView)spnvehicle_make.getSelectedView()).setError("Select Make");
                return_value = false;
        }else if(spnvehicle_model.getSelectedItem().toString().trim().equals("MODEL")){
                ((TextView)spnvehicle_model.getSelectedView()).setError("Select Model");
                return_value = false;
        }else if(spnvehicle_year.getSelectedItem().toString().trim().equals("YEAR")){
               ((TextView)spnvehicle_year.getSelectedView()).setError("Select Year");
               return_value = false;
        }else if (str_passengers.equals("")){
            etxtPassengers.setError("Required field");
            return_value = false;
        }else if (str_remarks.equals("")){
            etxtRemarks.setError("Invalid input");
            return_value = false;
        }else {
            return_value = true;
        }

        return return_value;
    }
}
