package com.sylalor.winwin;

import static com.sylalor.winwin.App.*;
import static org.junit.Assert.*;

import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.widget.Spinner;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class PhoneTest {
    private static long numbers = System.nanoTime() % 100000000;

    private static PhoneNoCapture capture(int country, String number) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PhoneNoCapture.class).putExtra("REG_TYPE", "Driver");
        PhoneNoCapture capture = Robolectric.buildActivity(PhoneNoCapture.class, intent).setup().get();
        ((Spinner) capture.findViewById(R.id.spinner_country_pnc)).setSelection(country);
        type(capture, R.id.etPhoneNo_pnc, number);
        click(capture, R.id.cotinue_btn_pnc);
        return capture;
    }

    private static AlertDialog awaitQuestion(String message) {
        await(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog && ShadowDialog.getLatestDialog().isShowing()
                && message.equals(((TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message)).getText().toString()));
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    private static String submitNewNumber() {
        String number = String.format("07%08d", ++numbers % 100000000);
        capture(1, number);
        awaitQuestion("Are you sure you want to submit this phone number?").getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Intent verify = awaitStartedIntent();
        assertEquals(PhoneNoVerify.class.getName(), verify.getComponent().getClassName());
        assertEquals(number, verify.getStringExtra("PHONE_NO"));
        return number;
    }

    @Test
    public void newNumberIsCheckedAndSubmitted() {
        String number = submitNewNumber();
        Map<String, String> phone = backend.phones.get(number);
        assertEquals("Driver", phone.get("user_status"));
        assertEquals("Sri Lanka", phone.get("country"));
        assertEquals("0", phone.get("verified"));
    }

    @Test
    public void codeIsVerifiedResentAndRefused() {
        String number = submitNewNumber();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PhoneNoVerify.class).putExtra("PHONE_NO", number);
        PhoneNoVerify verify = Robolectric.buildActivity(PhoneNoVerify.class, intent).setup().get();
        assertEquals("Phone Number Verification", ((android.support.v7.widget.Toolbar) verify.findViewById(R.id.toolbar_pnv)).getTitle());
        click(verify, R.id.verify_btn_pnv);
        assertEquals("Required Field!", error(verify, R.id.etVerificaionNo_pnv));

        String first = backend.phones.get(number).get("pn_verification");
        click(verify, R.id.callme_btn_pnv);
        awaitToast("Verification code sent");
        String second = backend.phones.get(number).get("pn_verification");
        type(verify, R.id.etVerificaionNo_pnv, first + "0");
        click(verify, R.id.verify_btn_pnv);
        await(() -> "Invalid verification code".equals(String.valueOf(error(verify, R.id.etVerificaionNo_pnv))));
        assertEquals("0", backend.phones.get(number).get("verified"));

        type(verify, R.id.etVerificaionNo_pnv, second);
        click(verify, R.id.verify_btn_pnv);
        Intent signUp = awaitStartedIntent();
        assertEquals(SignUp.class.getName(), signUp.getComponent().getClassName());
        assertEquals(number, signUp.getStringExtra("PHONE_NO"));
        assertEquals("1", backend.phones.get(number).get("verified"));

        capture(1, number);
        awaitQuestion("This number has already registered! Do you want to login?").getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertEquals(UserLogin.class.getName(), awaitStarted());
    }

    @Test
    public void captureChecksCountryAndNumber() {
        PhoneNoCapture capture = capture(0, "0771234567");
        assertEquals("Select a country", ((TextView) ((Spinner) capture.findViewById(R.id.spinner_country_pnc)).getSelectedView()).getError());
        capture = capture(1, "");
        assertEquals("Required field", error(capture, R.id.etPhoneNo_pnc));
        capture = capture(1, "077123");
        assertEquals("Invalid input", error(capture, R.id.etPhoneNo_pnc));
        assertNull(ShadowDialog.getLatestDialog());
    }
}
