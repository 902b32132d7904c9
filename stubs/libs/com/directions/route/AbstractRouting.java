// Stand-in for com.directions.route (not served): a routing task run like the AsyncTask it is.
package com.directions.route;

import android.os.AsyncTask;

import java.util.ArrayList;

public abstract class AbstractRouting extends AsyncTask<Void, Void, ArrayList<Route>> {
    public enum TravelMode {
        DRIVING
    }
}
