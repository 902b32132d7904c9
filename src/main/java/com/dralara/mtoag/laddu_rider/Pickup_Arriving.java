package com.dralara.mtoag.laddu_rider;

import com.ladducab.laddurider.R;

/** Ride status 1: the driver has accepted and is on the way to the pickup. */
public class Pickup_Arriving extends Ride_Status {
    @Override
    int status_text() {
        return R.string.ride_pickup_arriving;
    }
}
