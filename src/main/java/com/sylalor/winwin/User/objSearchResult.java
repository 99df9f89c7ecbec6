/*
 * Plain holder for one result row: driver, vehicle and bid values, all kept as strings, with a
 * getter and setter for each field.
 */
package com.sylalor.winwin.User;

public class objSearchResult {

    /**
     * The fields are public and also wrapped by accessors, so callers may read or assign them
     * either way. Each is null until set.
     */
    public String driver_name, vehi_make, tlb_bid_datetime;
    /**
     * amount, vehi_year and the ids are strings too, so nothing here parses or checks them.
     */
    public String driver_id, tripID, vechile_desc, vehicle_img, amount,driver_Lname,vehi_model,vehi_year;

    public String getVehicle_img() {
        return vehicle_img;
    }

    public void setVehicle_img(String vehicle_img) {
        this.vehicle_img = vehicle_img;
    }

    public String getDriver_Lname() {
        return driver_Lname;
    }

    public void setDriver_Lname(String driver_Lname) {
        this.driver_Lname = driver_Lname;
    }

    public String getVehi_year() {
        return vehi_year;
    }

    public void setVehi_year(String vehi_year) {
        this.vehi_year = vehi_year;
    }

    public String getVehi_model() {
        return vehi_model;
    }

    public void setVehi_model(String vehi_model) {
        this.vehi_model = vehi_model;
    }

    public String getTripID() {
        return tripID;
    }

    public void setTripID(String tripID) {
        this.tripID = tripID;
    }

    public String getDriver_id() {

        return driver_id;
    }

    public void setDriver_id(String driver_id) {
        this.driver_id = driver_id;
    }

    public String getTlb_bid_datetime() {
        return tlb_bid_datetime;
    }

    public void setTlb_bid_datetime(String tlb_bid_datetime) {
        this.tlb_bid_datetime = tlb_bid_datetime;
    }

    public String getVehi_make() {
        return vehi_make;
    }

    public void setVehi_make(String vehi_make) {
        this.vehi_make = vehi_make;
    }

    public String getDriver_name() {
        return driver_name;
    }

    public void setDriver_name(String driver_name) {
        this.driver_name = driver_name;
    }

    public String getVechile_desc() {
        return vechile_desc;
    }

    public void setVechile_desc(String vechile_desc) {
        this.vechile_desc = vechile_desc;
    }

    /**
     * Returned exactly as stored, with no currency or decimal formatting added.
     */
    public String getAmount() {
        return amount;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }
}
