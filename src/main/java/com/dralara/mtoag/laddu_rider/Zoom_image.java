/*
 * Shows the image whose URL comes in the "Image_url" extra inside a TouchImageView that supports
 * zoom and pan. Picasso loads it and shows loadingicon while loading and if the load fails.
 */
package com.dralara.mtoag.laddu_rider;

import android.graphics.PointF;
import android.graphics.RectF;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;

import com.dralara.mtoag.laddu_rider.model.TouchImageView;
import com.ladducab.laddurider.R;
import com.squareup.picasso.Picasso;

public class Zoom_image extends AppCompatActivity {
    /*TouchImageView*/
    TouchImageView imageView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_zoom_image);

        String img_url=getIntent().getStringExtra("Image_url");

        imageView=(TouchImageView)findViewById(R.id.zoom_image);
        // Loading is asynchronous; the same drawable serves as placeholder and error image, so a
        // failed load looks like one still in progress.
        Picasso.with(getApplicationContext())
                .load(img_url)
                .placeholder(R.drawable.loadingicon)
                .error(R.drawable.loadingicon)
                .into(imageView);

        // Runs on each pan or zoom and reads the scroll position, zoomed rect and zoom level from
        // the view.
        imageView.setOnTouchImageViewListener(new TouchImageView.OnTouchImageViewListener() {
            @Override
            public void onMove() {
                PointF point = imageView.getScrollPosition();
                RectF rect = imageView.getZoomedRect();
                float currentZoom = imageView.getCurrentZoom();
                boolean isZoomed = imageView.isZoomed();
            }
        });
    }

    /*==================Toolbar method==========================*/
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Home closes the screen; the default branch also returns true, so every item counts as
        // handled.
        switch (item.getItemId()) {

            case android.R.id.home:
                // app icon in action bar clicked; close this screen.
                this.finish();
                return true;
            default:
                return true;
        }
    }
}
