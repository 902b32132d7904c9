// Stand-in for com.directions.route (not served): why no route was found (a straight line never fails).
package com.directions.route;

public class RouteException extends Exception {
}
