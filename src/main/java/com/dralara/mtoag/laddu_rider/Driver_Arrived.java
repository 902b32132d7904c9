package com.dralara.mtoag.laddu_rider;

import com.ladducab.laddurider.R;

/** Ride status 2: the driver waits at the pickup. */
public class Driver_Arrived extends Ride_Status {
    @Override
    int status_text() {
        return R.string.ride_driver_arrived;
    }
}
