/*
 * Hosts the terms fragment in container_body under a toolbar, and closes with the same reverse
 * slide animation whether the user taps Up or Back.
 */
package com.dralara.mtoag.laddu_rider;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;

import com.ladducab.laddurider.R;

/**
 * The terms page (opened from Signup): shows AboutCompany("terms") under a toolbar with Up.
 */
public class Terms_Conditions extends AppCompatActivity {

    /*Toolbar*/
    Toolbar toolbar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_terms_conditions);

        /*Toolbar*/
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // The action bar is the toolbar set just above, so it is not null at this point.
        getSupportActionBar().setTitle(R.string.terms_con);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        getSupportFragmentManager().beginTransaction()
                .replace(R.id.container_body, new AboutCompany("terms"))
                .commit();
    }

    /*==================Toolbar method==========================*/
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                this.finish();
                overridePendingTransition(R.anim.left_in, R.anim.right_out);
                return true;
            default:
                // Other menu items are left unhandled by returning false.
                return false;
        }
    }

    @Override
    public void onBackPressed() {
        finish();
        // Runs after finish() so the closing screen slides out to the right instead of using the
        // default transition.
        overridePendingTransition(R.anim.left_in, R.anim.right_out);
    }
}
