/*
 * Holds the server endpoint URLs, each built by appending a path to BASE_URL. BASE_URL comes from
 * the system property winwin.base_url, or from a built-in default when that property is unset.
 */
package com.sylalor.winwin;

public class Constants {

    public static String BASE_URL = System.getProperty("winwin.base_url", "https://backend.example/Wdata/v1");

    /**
     * These values are computed once, when the class initialises, after BASE_URL because static
     * fields initialise in textual order. The fields are not final, but reassigning BASE_URL later
     * leaves them unchanged. Paths ending in a slash, such as GET_DPROFILE, expect the caller to
     * append an id, as DriverProfile does with the stored user id.
     */
    public static String SIGNUP =(BASE_URL + "/user/signup");
    public static String LOGIN = (BASE_URL + "/user/login");
    public static String ADD_TRIP = (BASE_URL + "/trip/schedule");
    public static String ADD_PROFILE = (BASE_URL + "/driver/profile");
    public static String ADD_VEHICLE = (BASE_URL + "/driver/vehicle");
    public static String GET_DPROFILE = (BASE_URL + "/getDriverProfile/");
    public static String GET_USROFILE = (BASE_URL + "/getUserProfile");
    public static String GET_MY_TRIPS = (BASE_URL + "/getDriverTrips/");
    public static String GET_MY_VEHICLES = (BASE_URL + "/getDriverVehicles/");
    public static String SEARCH_TRIP = (BASE_URL + "/searchTrip/");
    public static String SEND_OFFER = (BASE_URL + "/driver/acceptBid");
    public static String DRIVER_LOCATION = (BASE_URL + "/driver/on_off");
    public static String GET_OFFERS = (BASE_URL + "/getOffers");
    public static String SEND_CONFIRM = (BASE_URL + "/confirmTrip");
    public static String START_HIRE = (BASE_URL + "/tripStarted");
    public static String RATE_DRIVER = (BASE_URL + "/driver/rating");
    public static String GET_TRIP_LATER = (BASE_URL + "/user/triplater/");
    public static String EDIT_UPROFILE = (BASE_URL + "/editUserProfile");
    public static String GET_AVAILABLE_LIST = (BASE_URL + "/getTripSchedule");
    public static String EDIT_PROFILE = (BASE_URL + "/editProfile");
    public static String DRIVER_UPDATE_PRICE = (BASE_URL + "/updateAmount_tp");
}
