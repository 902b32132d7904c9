package com.dralara.mtoag.laddu_rider;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ladducab.laddurider.R;

import org.json.JSONObject;

/**
 * The drawer's Current ride: asks, as Chat does, for the ride of Constant.booking_id and opens the
 * ride screen of its status while it has a driver (1 to 4), or says that there is no current ride.
 */
public class Current_Ride extends Chat {
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = super.onCreateView(inflater, container, savedInstanceState);
        no_ride.setText(R.string.ride_no_current_ride);
        return rootView;
    }

    @Override
    Intent ride_screen(JSONObject json, int status) {
        return new Intent(getActivity(), Ride_Status.screen(status));
    }
}
