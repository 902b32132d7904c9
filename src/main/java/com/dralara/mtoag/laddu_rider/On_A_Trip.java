package com.dralara.mtoag.laddu_rider;

import com.ladducab.laddurider.R;

/** Ride status 3 (and 4): the rider is on the trip. */
public class On_A_Trip extends Ride_Status {
    @Override
    int status_text() {
        return R.string.ride_on_a_trip;
    }
}
