package com.dralara.mtoag.laddu_rider;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;

import com.dralara.mtoag.laddu_rider.model.User_function;
import com.dralara.mtoag.laddu_rider.service.CurrentLocationService;
import com.ladducab.laddurider.R;

import java.util.ArrayList;

/**
 * Launcher. Starts the location service, then after a short display opens the main screen when a
 * user row is stored, else Login.
 */
public class Splash extends AppCompatActivity {
    /** Google API keys; the sign-up and login answers add theirs. */
    public static ArrayList<String> stringArrayList = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);

        // GetACab picks a random entry, so the list must never be empty.
        if (stringArrayList.isEmpty()) {
            stringArrayList.add(getString(R.string.key));
        }
        startService(new Intent(this, CurrentLocationService.class));

        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (new User_function().isUserLoggedIn(Splash.this)) {
                    startActivity(new Intent(Splash.this, Navigation_Activity.class));
                } else {
                    startActivity(new Intent(Splash.this, Login.class));
                }
                finish();
            }
        }, 1500);
    }
}
