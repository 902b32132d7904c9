// Stand-in for com.directions.route (not served): why no route was found.
package com.directions.route;

public class RouteException extends Exception {
    public RouteException(String message) {
        super(message);
    }
}
