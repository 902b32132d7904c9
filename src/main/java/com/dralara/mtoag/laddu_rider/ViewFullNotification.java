/*
 * Shows one notification in full: the "title" extra goes in the toolbar's text view and the
 * "message" extra in the body. The toolbar's up arrow closes the screen with a slide animation.
 */
package com.dralara.mtoag.laddu_rider;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.widget.TextView;

import com.ladducab.laddurider.R;

public class ViewFullNotification extends AppCompatActivity {

    /*String*/
    String msg,title;

    TextView message,action_bar_text;

    /*Toolbar*/
    Toolbar toolbar;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_view_full_notification);

        Intent intent=getIntent();
        // If an extra is missing, the field stays null and its TextView shows no text.
        msg=intent.getStringExtra("message");
        title=intent.getStringExtra("title");

        /*Toolbar*/
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        // The up arrow arrives in onOptionsItemSelected as android.R.id.home.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        /*TextView*/
        action_bar_text=(TextView)findViewById(R.id.action_bar_text);
        action_bar_text.setText(title);
        message=(TextView)findViewById(R.id.message);
        message.setText(msg);

    }

    /*==================Toolbar method==========================*/
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {

            case android.R.id.home:
                // app icon in action bar clicked; close this screen.
                this.finish();
                // Called right after finish() so the left-in and right-out slide replaces the
                // default exit transition.
                overridePendingTransition(R.anim.left_in, R.anim.right_out);
                return true;
            default:
                return false;
        }
    }
}
