package com.sylalor.winwin.User;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.widget.Toast;

import com.sylalor.winwin.Splash;
import com.sylalor.winwin.UserLogin;

import java.util.HashMap;

public class UserSessionManager {
    SharedPreferences pref;
    SharedPreferences.Editor editor;
    Context _context;

    int PRIVATE_MODE = 0;

    private static final String PREF_NAME = "winwinUser";

    private static final String IS_LOGIN = "IsLoggedIn";

    public static final String USER_NAME = "username";

    public static final String USER_PASSWORD = "password";

    public static final String USER_ROLE_ID = "user_role";

    public static final String USER_ID = "userID";


    public UserSessionManager(Context context){
        this._context = context;
        pref = _context.getSharedPreferences(PREF_NAME, PRIVATE_MODE);
        editor = pref.edit();
    }

    /**
     * Create login session
     * */
    public void createUserLoginSession(String username, String password, String userID, String urId){
        // Storing login value as TRUE
        editor.putBoolean(IS_LOGIN, true);

        // Storing name in pref
        editor.putString(USER_NAME, username);

        // The password is not kept on the device; a copy left by an older session is removed
        editor.remove(USER_PASSWORD);

        // Storing user id in pref
        editor.putString(USER_ID, userID);

        editor.putString(USER_ROLE_ID, urId);

        // commit changes
        editor.commit();
    }

    /**
     * Check login method wil check weather User is loggedIn or not
     * If user is not loggedIn, redirect to LoginActivity
     * If user is loggedIn this method will do nothing
     * */
    public boolean checkLogin(){
        // Check login status
        if(!this.isLoggedIn()){
            // user is not logged in redirect him to Login Activity
            Intent i = new Intent(_context, UserLogin.class);
            // Closing all the Activities and Starting New Login Activity

            i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

            // Staring Login Activity
            i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            _context.startActivity(i);
            Toast.makeText(_context, "Please Login to Continue", Toast.LENGTH_SHORT).show();

            return false;

        }
        else {
            return true;
        }


    }


    /**
     * Get stored session data
     * */
    public HashMap<String, String> getUserDetails(){
        //Use hashmap to store user credentials
        HashMap<String, String> user = new HashMap<String, String>();

        // user username
        user.put(USER_NAME, pref.getString(USER_NAME, null));

        // user password
        user.put(USER_PASSWORD, pref.getString(USER_PASSWORD, null));

        // user id
        user.put(USER_ID, pref.getString(USER_ID, null));

        // user role id
        user.put(USER_ROLE_ID, pref.getString(USER_ROLE_ID, null));

        // return user
        return user;
    }

    /**
     * Clear session details
     * */
    public void logoutUser(){
        // Clearing all user data from Shared Preferences
        editor.clear();
        editor.commit();

        // After logout redirect user to Splash Activity
        Intent i = new Intent(_context, Splash.class);
        // Closing all the Activities

        i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

        // Staring Splash Activity
        i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        _context.startActivity(i);
    }

    /**
     * Quick check for login
     * **/
    // Get Login State
    public boolean isLoggedIn(){
        return pref.getBoolean(IS_LOGIN, false);
    }

}
