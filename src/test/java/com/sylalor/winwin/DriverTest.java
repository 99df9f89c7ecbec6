/*
 * Robolectric tests of the driver screens against the shared test server. Each test signs a fresh
 * driver up on the server, stores a matching session on the device, builds an activity, types and
 * clicks. It then waits for a toast or a started screen and checks what the server stored in its
 * profiles, vehicles and trips. Some tests point a Constants address at a path the server answers
 * with 404 to reach the failure branches. They restore it in finally, because the field is static
 * and every later test uses it.
 */
package com.sylalor.winwin;

import static com.sylalor.winwin.App.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.KeyEvent;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.sylalor.winwin.Driver.AddTripEntry;
import com.sylalor.winwin.Driver.AddVehicle;
import com.sylalor.winwin.Driver.CreateProfile;
import com.sylalor.winwin.Driver.DriverDashboard;
import com.sylalor.winwin.Driver.MyVehicle;
import com.sylalor.winwin.User.UserSessionManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class DriverTest {

    /** A driver signed up on the server and logged in on the device; returns its user id. */
    private static String driver(int profile, int vehicle) throws Exception {
        // Role "1" is the driver type. profile and vehicle set the profile_sts flags, so a test
        // can start as a driver with or without a profile and a vehicle.
        String name = uniqueName("driver");
        String id = signUpOnServer(name, "1");
        loggedIn(name, id, "1", profile, vehicle);
        return id;
    }

    private static void fillProfile(Activity activity, String nic) {
        // The six fields are filled from the parallel values array. The NIC is typed on its own so
        // a caller can leave only that field blank.
        int[] fields = {R.id.etFirstName_createprofile, R.id.etLastName_createprofile, R.id.etAddress1_createprofile,
                R.id.etCity_createprofile, R.id.etStateProvince_createprofile, R.id.etDrivingLicence_createprofile};
        String[] values = {"Nimal", "Perera", "12 Lake Road", "Kandy", "Central", "B1234567"};
        for (int i = 0; i < fields.length; i++) type(activity, fields[i], values[i]);
        type(activity, R.id.etNic_Number_createprofile, nic);
        click(activity, R.id.next_btn_createprofile);
    }

    private static void fillTrip(Activity activity, String date) {
        type(activity, R.id.et_date_addtripentry, date);
        type(activity, R.id.et_time_addtripentry, "08:30");
        type(activity, R.id.et_pickup_addtripentry, "Kandy");
        type(activity, R.id.et_drop_addtripentry, "Colombo");
        type(activity, R.id.et_charge_addtripentry, "2500");
        click(activity, R.id.next_btn_AddNew_addtripentry);
    }

    private static Map<String, String> trip(String driverId) {
        // Returns the server's live map for the driver's first trip, or null when there is none,
        // so a put on it changes what the server sees.
        return backend.trips.stream().filter(t -> driverId.equals(t.get("driver_id"))).findFirst().orElse(null);
    }

    private static void pickImage(AddVehicle activity, int slot, Uri image) {
        click(activity, slot);
        // Clicking an image slot starts a picker. receiveResult then delivers RESULT_OK with the
        // file URI, as if the user had picked that file.
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        shadowOf(activity).receiveResult(chooser, Activity.RESULT_OK, new Intent().setData(image));
    }

    @Test
    public void createProfileStoresProfileAndOpensAddVehicle() throws Exception {
        // driver(0, 0) starts with no profile. Saving one should open AddVehicle and raise the
        // profile flag to 1. address_2 is stored as an empty string because fillProfile never
        // types into it.
        String id = driver(0, 0);
        CreateProfile activity = Robolectric.buildActivity(CreateProfile.class).setup().get();
        fillProfile(activity, "901234567V");
        assertEquals(AddVehicle.class.getName(), awaitStarted());
        assertEquals("901234567V", backend.profiles.get(id).get("nic_number"));
        assertEquals("", backend.profiles.get(id).get("address_2"));
        assertEquals(1, activity.getSharedPreferences("profile_sts", Context.MODE_PRIVATE).getInt("profile", 0));
    }

    @Test
    public void addVehicleUploadsPhotoAndPostsVehicle() throws Exception {
        String id = driver(1, 0);
        // The licence slot gets a different file from the two vehicle photos, so the test can tell
        // which stored file came from which slot.
        File picked = new File("src/main/res/drawable/no_image_available.png").getAbsoluteFile();
        File licence = new File("src/main/res/drawable/ic_user.png").getAbsoluteFile();
        AddVehicle activity = Robolectric.buildActivity(AddVehicle.class).setup().get();
        int[] slots = {R.id.imgv_drivinglicence1_addvehicle, R.id.imgv_vehiclePhoto1_addvehicle, R.id.imgv_vehiclePhoto2_addvehicle};
        for (int slot : slots) {
            // Resetting toasts for each slot makes awaitToast wait for this upload's toast instead
            // of matching the previous one.
            ShadowToast.reset();
            pickImage(activity, slot, Uri.fromFile(slot == slots[0] ? licence : picked));
            awaitToast("Upload successful");
            ImageView shown = activity.findViewById(slot);
            // Waits until the slot no longer shows the no_image_available placeholder, that is,
            // until the picked image is displayed.
            await(() -> shadowOf(shown.getDrawable()).getCreatedFromResId() != R.drawable.no_image_available);
        }
        type(activity, R.id.vehi_driving_licence_no, "B1234567");
        int[] spinners = {R.id.spinner_vehicle_type_addvehicle, R.id.spinner_vehicle_make_addvehicle,
                R.id.spinner_vehicle_model_addvehicle, R.id.spinner_vehicle_year_addvehicle};
        // Index 1 is the first real entry; index 0 holds the hint that the validation test expects
        // an error on.
        for (int spinner : spinners) ((Spinner) activity.findViewById(spinner)).setSelection(1);
        type(activity, R.id.etPassengers_Addvehicle, "4");
        type(activity, R.id.etRemarks_Addvehicle, "Air conditioned");
        click(activity, R.id.next_btn_AddVehicle);
        assertEquals(DriverDashboard.class.getName(), awaitStarted());
        assertEquals(1, backend.vehicles.stream().filter(v -> id.equals(v.get("user_id"))).count());
        Map<String, String> vehicle = backend.vehicles.stream().filter(v -> id.equals(v.get("user_id"))).findFirst().get();
        // "Car" is the entry at index 1 of the type spinner.
        assertEquals("Car", vehicle.get("vehi_type"));
        // vehi_image is a file URI into the server's store. Its bytes must equal the picked photo,
        // and vehi_imag_1 must name the same file.
        File stored = new File(Uri.parse(vehicle.get("vehi_image")).getPath());
        assertArrayEquals(Files.readAllBytes(picked.toPath()), Files.readAllBytes(stored.toPath()));
        assertEquals(vehicle.get("vehi_imag_1"), vehicle.get("vehi_image"));
        File storedLicence = new File(Uri.parse(vehicle.get("vehi_driving_licence_img")).getPath());
        assertArrayEquals(Files.readAllBytes(licence.toPath()), Files.readAllBytes(storedLicence.toPath()));
        assertEquals("B1234567", vehicle.get("vehi_driving_licence_no"));
        assertEquals(1, activity.getSharedPreferences("profile_sts", Context.MODE_PRIVATE).getInt("vehicle", 0));
    }

    @Test
    public void addTripEntryPostsTrip() throws Exception {
        String id = driver(1, 1);
        AddTripEntry activity = Robolectric.buildActivity(AddTripEntry.class).setup().get();
        // fillTrip always types 08:30, so the server stores the date and time joined by a space.
        fillTrip(activity, "2026-12-20");
        awaitToast("Trip Added");
        assertTrue(activity.isFinishing());
        assertEquals("2026-12-20 08:30", trip(id).get("tr_trip_datetime"));
        assertEquals("2500", trip(id).get("tr_offer_amount"));
    }

    @Test
    public void formsStopAtTheirFirstFailingCheck() throws Exception {
        driver(1, 0);
        CreateProfile profile = Robolectric.buildActivity(CreateProfile.class).setup().get();
        // An empty submit flags only the first name, so the checks stop at the first failure.
        // fillProfile with a blank NIC then fills everything else, so only the NIC is flagged.
        click(profile, R.id.next_btn_createprofile);
        assertEquals("Required Field!", error(profile, R.id.etFirstName_createprofile));
        fillProfile(profile, "");
        assertEquals("Required Field!", error(profile, R.id.etNic_Number_createprofile));

        AddTripEntry trip = Robolectric.buildActivity(AddTripEntry.class).setup().get();
        fillTrip(trip, "");
        assertEquals("Required Field!", error(trip, R.id.et_date_addtripentry));

        AddVehicle vehicle = Robolectric.buildActivity(AddVehicle.class).setup().get();
        click(vehicle, R.id.next_btn_AddVehicle);
        Spinner type = vehicle.findViewById(R.id.spinner_vehicle_type_addvehicle);
        // A spinner's error is set on the TextView of its selected item.
        assertEquals("Select Type", ((TextView) type.getSelectedView()).getError());
        type.setSelection(1);
        ((Spinner) vehicle.findViewById(R.id.spinner_vehicle_make_addvehicle)).setSelection(1);
        ((Spinner) vehicle.findViewById(R.id.spinner_vehicle_model_addvehicle)).setSelection(1);
        ((Spinner) vehicle.findViewById(R.id.spinner_vehicle_year_addvehicle)).setSelection(1);
        type(vehicle, R.id.etPassengers_Addvehicle, "4");
        type(vehicle, R.id.etRemarks_Addvehicle, "Air conditioned");
        click(vehicle, R.id.next_btn_AddVehicle);
        // With every field valid but no photo, the form stops at the image check.
        assertTrue(ShadowToast.showedToast("Please add Min, 1 Vehicle Image"));

        // The older AddVehicle in the base package gets the same input and must leave the remarks
        // field without an error.
        com.sylalor.winwin.AddVehicle older = Robolectric.buildActivity(com.sylalor.winwin.AddVehicle.class).setup().get();
        for (int spinner : new int[]{R.id.spinner_vehicle_type_addvehicle, R.id.spinner_vehicle_make_addvehicle,
                R.id.spinner_vehicle_model_addvehicle, R.id.spinner_vehicle_year_addvehicle}) {
            ((Spinner) older.findViewById(spinner)).setSelection(1);
        }
        type(older, R.id.etPassengers_Addvehicle, "4");
        type(older, R.id.etRemarks_Addvehicle, "Air conditioned");
        click(older, R.id.next_btn_AddVehicle);
        assertNull(error(older, R.id.etRemarks_Addvehicle));
    }

    @Test
    public void unknownDriverAndMissingPhotoAreRefused() {
        // Id 999999 was never signed up, so the server refuses both the profile and the trip, and
        // both screens show the not-saved toast.
        loggedIn("ghost", "999999", "1", 0, 0);
        fillProfile(Robolectric.buildActivity(CreateProfile.class).setup().get(), "901234567V");
        awaitToast("Not Saved!\nPlease Check your data");
        assertNull(backend.profiles.get("999999"));
        ShadowToast.reset();
        fillTrip(Robolectric.buildActivity(AddTripEntry.class).setup().get(), "2026-12-20");
        awaitToast("Not Saved!\nPlease Check your data");

        AddVehicle vehicle = Robolectric.buildActivity(AddVehicle.class).setup().get();
        pickImage(vehicle, R.id.imgv_vehiclePhoto1_addvehicle, Uri.fromFile(new File("/nonexistent/car.png")));
        // String.valueOf turns an absent toast into "null", so startsWith is never called on null
        // while the upload is still running.
        await(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).startsWith("Upload Failed"));
    }

    @Test
    public void dashboardShowsTripAndRunsTheHire() throws Exception {
        String id = driver(1, 1);
        // Adds a trip straight on the server; the '+' in the form body encodes the space in the
        // date-time.
        WebRequest.send(Constants.ADD_TRIP, "user_id=" + id + "&tr_trip_datetime=2026-12-20+08:30&tr_from_location=Kandy&tr_to_location=Colombo&tr_offer_amount=2500");
        DriverDashboard dashboard = Robolectric.buildActivity(DriverDashboard.class).setup().get();
        // R.id.from exists only once FragTripGoing has been added, so this waits for Load_Trips to
        // finish.
        await(() -> dashboard.findViewById(R.id.from) != null);
        assertEquals("From : Kandy", text(dashboard, R.id.from));
        // The distance view shows the date part of tr_trip_datetime.
        assertEquals("Date : 2026-12-20", text(dashboard, R.id.distance));

        ToggleButton toggle = dashboard.findViewById(R.id.tripControll);
        String address = Constants.START_HIRE;
        // Changes the shared static address; the finally block restores it so later requests reach
        // the real handler.
        Constants.START_HIRE = Constants.BASE_URL + "/nowhere"; // answered with 404
        try {
            click(dashboard, R.id.tripControll);
            clickDialog(cn.pedant.SweetAlert.R.id.confirm_button);
            awaitToast("Cannot connect to the internet.");
            // A failed start leaves the toggle unchecked, so the next click asks for confirmation
            // again.
            assertFalse(toggle.isChecked());
        } finally {
            Constants.START_HIRE = address;
        }

        click(dashboard, R.id.tripControll);
        clickDialog(cn.pedant.SweetAlert.R.id.confirm_button); // "Yes,Start Hire"
        awaitToast("Processed Initiated");
        // A started hire sets the trip's sts to 5000 on the server.
        assertEquals("5000", trip(id).get("sts"));

        // During a hire the back key only shows a dialog and leaves the screen open.
        dashboard.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals("Back function not available during Hire!", dialogText(cn.pedant.SweetAlert.R.id.title_text));
        assertFalse(dashboard.isFinishing());

        // put returns the previous tr_id, which is kept so it can be restored. While the server
        // holds "unknown", the app's request names a trip the server cannot find. The error toast
        // then appears and the toggle stays checked.
        String tripId = trip(id).put("tr_id", "unknown"); // the server refuses a trip it does not know
        click(dashboard, R.id.tripControll);
        awaitToast("Something not correct\nPlease contact the Service Provider");
        assertTrue(toggle.isChecked());
        assertFalse(dashboard.isFinishing());
        trip(id).put("tr_id", tripId);

        // After the confirmed start, this click completes the hire with no dialog. sts becomes
        // 4000, and the dashboard starts itself anew and finishes.
        click(dashboard, R.id.tripControll);
        awaitToast("Processed Completed");
        assertEquals("4000", trip(id).get("sts"));
        assertEquals(DriverDashboard.class.getName(), awaitStarted());
        assertTrue(dashboard.isFinishing());
    }

    @Test
    public void dashboardOpensDriverScreensAndLogsOut() throws Exception {
        driver(1, 1);
        DriverDashboard dashboard = Robolectric.buildActivity(DriverDashboard.class).setup().get();
        click(dashboard, R.id.profile_btn_driverdashboard);
        assertEquals(DriverProfile.class.getName(), awaitStarted());
        click(dashboard, R.id.vehicle_btn_driverdashboard);
        assertEquals(MyVehicle.class.getName(), awaitStarted());
        click(dashboard, R.id.tripentry_btn_driverdashboard);
        assertEquals(AddTripEntry.class.getName(), awaitStarted());
        click(dashboard, R.id.logout_btn_driverdashboard);
        // Log-out opens Splash and clears the session. This driver has no trips, so no trip
        // fragment was ever added and R.id.from is absent.
        assertEquals(Splash.class.getName(), awaitStarted());
        assertFalse(new UserSessionManager(dashboard).isLoggedIn());
        assertNull(dashboard.findViewById(R.id.from));
    }

    @Test
    public void myVehicleShowsTheDriversVehicle() throws Exception {
        String id = driver(1, 1);
        // The image is copied to o/car.png inside a temporary folder. The vehicle's image fields
        // hold the folder URI and the URL-encoded pieces "car.png?" and "=media", and MyVehicle is
        // expected to load that file from them.
        File folder = Files.createTempDirectory("vehicle").toFile();
        Files.copy(new File("src/main/res/drawable/ic_user.png").toPath(), Files.createDirectory(folder.toPath().resolve("o")).resolve("car.png"));
        WebRequest.send(Constants.ADD_VEHICLE, "user_id=" + id + "&vehi_type=Van&vehi_make=Toyota&vehi_model=Axio&vehi_year=2018"
                + "&image=" + Uri.fromFile(folder) + "&image2=car.png%3F&image3=%3Dmedia");
        MyVehicle activity = Robolectric.buildActivity(MyVehicle.class).setup().get();
        ImageView picture = activity.findViewById(R.id.aciv_show_vehiclepic_myvehicle);
        await(() -> shadowOf(picture.getDrawable()).getCreatedFromResId() != R.drawable.no_image_available);
        await(() -> text(activity, R.id.twShow_Vehicle_Type_myvehicle).equals("Type : Van"));
        assertEquals("Make : Toyota", text(activity, R.id.twShow_Vehicle_Make_myvehicle));
        assertEquals("Model : Axio", text(activity, R.id.twShow_Vehicle_Model_myvehicle));
        assertEquals("Year : 2018", text(activity, R.id.twShow_Vehicle_Year_myvehicle));
        assertEquals("My Vehicle", ((android.support.v7.widget.Toolbar) activity.findViewById(R.id.toolbar_myvehicle)).getTitle());
    }

    @Test
    public void driverProfileShowsProfileMobileAndCompletedTrips() throws Exception {
        String id = driver(1, 1);
        // The profile is made through the screen so the server holds the typed name, NIC and
        // address. awaitStarted waits until the save has opened AddVehicle.
        fillProfile(Robolectric.buildActivity(CreateProfile.class).setup().get(), "901234567V");
        awaitStarted();
        WebRequest.send(Constants.ADD_TRIP, "user_id=" + id + "&tr_from_location=Kandy");
        // Setting sts to 4000 completes the trip, and the screen is expected to count it as one
        // total trip.
        WebRequest.send(Constants.START_HIRE, "tripID=" + trip(id).get("tr_id") + "&sts=4000");
        DriverProfile activity = Robolectric.buildActivity(DriverProfile.class).setup().get();
        await(() -> text(activity, R.id.twShow_Name_driverprofile).equals("Name : Nimal Perera"));
        assertEquals("Mobile : 0771234567", text(activity, R.id.twShow_Mobile_driverprofile));
        assertEquals("NIC : 901234567V", text(activity, R.id.twShow_NIC_driverprofile));
        // Address line two shows city and state joined by a space.
        assertEquals("Kandy Central", text(activity, R.id.twShow_Address2_driverprofile));
        assertEquals("Total Trips : 1", text(activity, R.id.twShow_TotalTrips_driverprofile));
        assertEquals("Driver Profile", ((android.support.v7.widget.Toolbar) activity.findViewById(R.id.toolbar_driverprofile)).getTitle());
    }

    @Test
    public void driverScreensSayWhenThereIsNoData() throws Exception {
        // driver(0, 0) has neither a profile nor a vehicle on the server, so each screen reports
        // its empty case in a toast.
        driver(0, 0);
        Robolectric.buildActivity(MyVehicle.class).setup();
        awaitToast("No vehicle added yet");
        Robolectric.buildActivity(DriverProfile.class).setup();
        awaitToast("No profile created yet");
    }
}
