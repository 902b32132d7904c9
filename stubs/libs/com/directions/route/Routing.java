// Stand-in for com.directions.route (not served; no directions service here): a straight-line route through the waypoints, haversine distance at 30 km/h.
package com.directions.route;

import com.google.android.gms.maps.model.LatLng;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class Routing extends AbstractRouting {
    private static final double EARTH_RADIUS_M = 6371000;
    private static final double SPEED_M_PER_S = 30 / 3.6;

    private final RoutingListener listener;
    private final List<LatLng> waypoints;

    private Routing(Builder builder) {
        listener = builder.listener;
        waypoints = builder.waypoints;
    }

    @Override
    protected void onPreExecute() {
        listener.onRoutingStart();
    }

    @Override
    protected ArrayList<Route> doInBackground(Void... params) {
        double metres = 0;
        for (int i = 1; i < waypoints.size(); i++) {
            metres += haversine(waypoints.get(i - 1), waypoints.get(i));
        }
        ArrayList<Route> routes = new ArrayList<>();
        // Unlike the real library, no directions service is asked: the one route runs straight
        // through the waypoints. Its length is the sum of the haversine legs, and its time is that
        // length at 30 km/h (about 8.33 m/s). For example, 1000 m gives 120 s.
        routes.add(new Route(new ArrayList<>(waypoints), (int) Math.round(metres), (int) Math.round(metres / SPEED_M_PER_S)));
        return routes;
    }

    @Override
    protected void onPostExecute(ArrayList<Route> routes) {
        // This stub always reports success with index 0 and never calls onRoutingFailure, even for
        // fewer than two waypoints, where the length is 0.
        listener.onRoutingSuccess(routes, 0);
    }

    private static double haversine(LatLng a, LatLng b) {
        double dLat = Math.toRadians(b.latitude - a.latitude);
        double dLng = Math.toRadians(b.longitude - a.longitude);
        double h = Math.sin(dLat / 2) * Math.sin(dLat / 2) + Math.cos(Math.toRadians(a.latitude))
                * Math.cos(Math.toRadians(b.latitude)) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
        return 2 * EARTH_RADIUS_M * Math.asin(Math.sqrt(h));
    }

    public static class Builder {
        private RoutingListener listener;
        private List<LatLng> waypoints = new ArrayList<>();

        public Builder travelMode(TravelMode mode) {
            return this; // only driving exists
        }

        public Builder withListener(RoutingListener listener) {
            this.listener = listener;
            return this;
        }

        public Builder alternativeRoutes(boolean alternatives) {
            return this; // a straight line has no alternative
        }

        public Builder key(String key) {
            return this; // no directions service is asked
        }

        public Builder waypoints(LatLng... points) {
            waypoints = Arrays.asList(points);
            return this;
        }

        public Routing build() {
            return new Routing(this);
        }
    }
}
