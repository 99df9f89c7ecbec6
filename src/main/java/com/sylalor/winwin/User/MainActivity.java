/*
 * Passenger's home screen: it closes itself at once when UserSessionManager reports no session;
 * otherwise it shows the stored user name and ends the session from its log-out button.
 */
package com.sylalor.winwin.User;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.TextView;

import com.sylalor.winwin.R;

/**
 * The passenger's home: shows who is logged in and logs out.
 */
public class MainActivity extends AppCompatActivity {

    private UserSessionManager userSessionManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar_main);
        toolbar.setTitle("WinWin");

        userSessionManager = new UserSessionManager(this);
        // The early return skips the name lookup and the button wiring for a user without a
        // session.
        if (!userSessionManager.checkLogin()) {
            finish();
            return;
        }

        TextView twUser = (TextView) findViewById(R.id.tw_user_main);
        // The name comes from the session's detail map under USER_NAME; with "amara" stored, the
        // label reads "Logged in as amara".
        twUser.setText("Logged in as " + userSessionManager.getUserDetails().get(UserSessionManager.USER_NAME));

        findViewById(R.id.logout_btn_main).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                userSessionManager.logoutUser();
                finish();
            }
        });
    }
}
