/*
 * Tests the sign-up and log-in screens against the shared server. A sign-up stores the user with
 * the role chosen in the dialog, a log-in restores the session and preferences, and each form
 * reports its first failing check. Failure branches are reached by swapping a static Constants
 * address for a 404 path, which is restored in finally.
 */
package com.sylalor.winwin;

import static com.sylalor.winwin.App.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.Toolbar;
import android.widget.ImageButton;

import com.sylalor.winwin.Driver.AddTripEntry;
import com.sylalor.winwin.Driver.AddVehicle;
import com.sylalor.winwin.Driver.CreateProfile;
import com.sylalor.winwin.Driver.DriverDashboard;
import com.sylalor.winwin.User.MainActivity;
import com.sylalor.winwin.User.UserSessionManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class LoginSignUpTest {

    /**
     * Builds a fresh SignUp, types all five fields and clicks create; the caller then answers the
     * role dialog or checks the field errors.
     */
    private SignUp fillSignUp(String name, String email, String mobile, String password, String confirm) {
        SignUp signUp = Robolectric.buildActivity(SignUp.class).setup().get();
        type(signUp, R.id.etUsername_signup, name);
        type(signUp, R.id.etEmail_signup, email);
        type(signUp, R.id.etphone, mobile);
        type(signUp, R.id.etPassword_signup, password);
        type(signUp, R.id.etConfimPassword_signup, confirm);
        click(signUp, R.id.agreecreate_btn);
        return signUp;
    }

    @Test
    public void driverSignsUpThenLogsIn() {
        String name = uniqueName("driver");
        fillSignUp(name, "driver@example.com", "0771234567", "secret", "secret");
        // In the role dialog, the cancel button is the driver choice.
        clickDialog(cn.pedant.SweetAlert.R.id.cancel_button); // "I'm Driver"
        assertEquals(CreateProfile.class.getName(), awaitStarted());
        // Finds the new user on the server by its unique name to check the stored role and phone.
        Map<String, String> user = backend.users.values().stream().filter(u -> u.get("user_name").equals(name)).findFirst().get();
        assertEquals("1", user.get("user_type"));
        assertEquals("0771234567", user.get("user_phone_number"));
        UserSessionManager session = new UserSessionManager(RuntimeEnvironment.getApplication());
        // Logging out opens Splash. Consuming that intent here lets the next awaitStarted see the
        // dashboard.
        session.logoutUser();
        assertEquals(Splash.class.getName(), awaitStarted());

        UserLogin login = Robolectric.buildActivity(UserLogin.class).setup().get();
        type(login, R.id.etUserName_login, name);
        type(login, R.id.etPassWord_login, "secret");
        click(login, R.id.logging_btn_login);
        // A driver's log-in opens DriverDashboard and stores the server's use_id both in the
        // session and in the "user" preferences.
        assertEquals(DriverDashboard.class.getName(), awaitStarted());
        assertTrue(session.isLoggedIn());
        assertEquals(user.get("use_id"), session.getUserDetails().get(UserSessionManager.USER_ID));
        assertEquals(user.get("use_id"), RuntimeEnvironment.getApplication().getSharedPreferences("user", Context.MODE_PRIVATE).getString("userId", null));
        // The session preferences must not hold the plain password.
        assertFalse(RuntimeEnvironment.getApplication().getSharedPreferences("winwinUser", Context.MODE_PRIVATE).getAll().containsValue("secret"));
    }

    @Test
    public void logInChecksFieldsAndOpensTheOtherScreens() {
        UserLogin login = Robolectric.buildActivity(UserLogin.class).setup().get();
        // Each click shows only the first failing check: first the empty name, then the empty
        // password, then the unknown user's toast.
        click(login, R.id.logging_btn_login);
        assertEquals("Required Field!", error(login, R.id.etUserName_login));
        type(login, R.id.etUserName_login, uniqueName("nobody"));
        click(login, R.id.logging_btn_login);
        assertEquals("Required Field!", error(login, R.id.etPassWord_login));
        type(login, R.id.etPassWord_login, "secret");
        click(login, R.id.logging_btn_login);
        awaitToast("User not exits!\nPlease Signup");
        String address = Constants.LOGIN;
        // The 404 path makes the request fail, which shows the connection toast; finally restores
        // LOGIN for later tests.
        Constants.LOGIN = Constants.BASE_URL + "/nowhere"; // answered with 404
        try {
            click(login, R.id.logging_btn_login);
            awaitToast("Cannot connect to the internet.");
        } finally {
            Constants.LOGIN = address;
        }

        click(login, R.id.reset_btn_login);
        assertEquals("", text(login, R.id.etUserName_login));
        assertEquals("", text(login, R.id.etPassWord_login));

        // The three social buttons open AddTripEntry, CreateProfile and AddVehicle in turn.
        click(login, R.id.fb_btn_login);
        assertEquals(AddTripEntry.class.getName(), awaitStarted());
        click(login, R.id.gplus_btn_login);
        assertEquals(CreateProfile.class.getName(), awaitStarted());
        click(login, R.id.twitter_btn_login);
        assertEquals(AddVehicle.class.getName(), awaitStarted());
        click(login, R.id.signup_btn_login);
        assertEquals(SignUp.class.getName(), awaitStarted());
    }

    @Test
    public void signUpChecksFieldsAndRejectsATakenName() throws Exception {
        // Each call builds a new screen with one bad field. The email, mobile and password-match
        // checks are exercised in that order.
        SignUp signUp = fillSignUp("someone", "not-an-email", "0771234567", "a", "a");
        assertEquals("Invalid Email", error(signUp, R.id.etEmail_signup));
        signUp = fillSignUp("someone", "some@example.com", "", "a", "a");
        assertEquals("Invalid Mobile", error(signUp, R.id.etphone));
        signUp = fillSignUp("someone", "some@example.com", "0771234567", "a", "b");
        assertEquals("Password not Matched!", error(signUp, R.id.etConfimPassword_signup));
        // Failed checks never reach the role dialog.
        assertNull(ShadowDialog.getLatestDialog());

        String taken = uniqueName("taken");
        // Signing the name up first makes the app's sign-up hit a taken name, which shows the same
        // toast text as an unknown log-in.
        signUpOnServer(taken, "2");
        fillSignUp(taken, "taken@example.com", "0771234567", "secret", "secret");
        clickDialog(cn.pedant.SweetAlert.R.id.confirm_button); // "I'm Passenger"
        awaitToast("User not exits!\nPlease Signup");
        String address = Constants.SIGNUP;
        Constants.SIGNUP = Constants.BASE_URL + "/nowhere"; // answered with 404
        try {
            fillSignUp(uniqueName("passenger"), "p@example.com", "0771234567", "secret", "secret");
            clickDialog(cn.pedant.SweetAlert.R.id.confirm_button);
            awaitToast("Cannot connect to the internet.");
        } finally {
            Constants.SIGNUP = address;
        }

        // With SIGNUP restored, choosing passenger opens MainActivity.
        fillSignUp(uniqueName("passenger"), "p@example.com", "0771234567", "secret", "secret");
        clickDialog(cn.pedant.SweetAlert.R.id.confirm_button);
        assertEquals(MainActivity.class.getName(), awaitStarted());
    }

    @Test
    public void signUpLinksAndPhoneCheck() {
        SignUp signUp = Robolectric.buildActivity(SignUp.class).setup().get();
        // The description link starts an implicit ACTION_VIEW intent.
        click(signUp, R.id.tw_descripton_signup);
        Intent about = shadowOf(signUp).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, about.getAction());

        // AuthPhone shows a dialog for the given number.
        signUp.AuthPhone("+94771234567");
        assertTrue(ShadowDialog.getLatestDialog().isShowing());

        Toolbar toolbar = signUp.findViewById(R.id.toolbar_singup);
        // The toolbar's navigation button is an ImageButton child; clicking it closes the screen.
        for (int i = 0; i < toolbar.getChildCount(); i++) {
            if (toolbar.getChildAt(i) instanceof ImageButton) toolbar.getChildAt(i).performClick();
        }
        assertTrue(signUp.isFinishing());
    }
}
