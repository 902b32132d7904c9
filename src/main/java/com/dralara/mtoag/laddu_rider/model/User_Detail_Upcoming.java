/*
 * Plain holder for one upcoming trip: its id, day, arrival and reporting times, cancel and taxi
 * values, and source and destination addresses, each kept as a String with a getter and a setter.
 * Nothing here parses or checks the values, so the day and times keep whatever text format they
 * were given.
 */
package com.dralara.mtoag.laddu_rider.model;

public class User_Detail_Upcoming {
    String id;
    String day;
    /**
     * Both times are plain text, and this class does not check how they relate to each other or to
     * the day.
     */
    String arrival_time;
    String reporting_time;
    String cancel;
    String alakowe_taxi;
    String source_address_upcoming;
    String desti_address_upcoming;

    /**
     * Leaves every field null, to be filled in later through the setters.
     */
    public User_Detail_Upcoming() {
    }

    /**
     * The argument order matches the field order, with source before destination as the last two
     * arguments.
     */
    public User_Detail_Upcoming(String id, String day, String arrival_time, String reporting_time, String cancel, String alakowe_taxi, String source_address_upcoming,
                                String desti_address_upcoming) {
        this.id = id;
        this.day = day;
        this.arrival_time = arrival_time;
        this.reporting_time = reporting_time;
        this.cancel = cancel;
        this.alakowe_taxi = alakowe_taxi;
        this.source_address_upcoming = source_address_upcoming;
        this.desti_address_upcoming = desti_address_upcoming;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getDay() {
        return day;
    }

    public void setDay(String day) {
        this.day = day;
    }

    public String getArrival_time() {
        return arrival_time;
    }

    public void setArrival_time(String arrival_time) {
        this.arrival_time = arrival_time;
    }

    public String getReporting_time() {
        return reporting_time;
    }

    public void setReporting_time(String reporting_time) {
        this.reporting_time = reporting_time;
    }

    public String getCancel() {
        return cancel;
    }

    public void setCancel(String cancel) {
        this.cancel = cancel;
    }

    public String getAlakowe_taxi() {
        return alakowe_taxi;
    }

    public void setAlakowe_taxi(String alakowe_taxi) {
        this.alakowe_taxi = alakowe_taxi;
    }

    public String getSource_address_upcoming() {
        return source_address_upcoming;
    }

    public void setSource_address_upcoming(String source_address_upcoming) {
        this.source_address_upcoming = source_address_upcoming;
    }

    public String getDesti_address_upcoming() {
        return desti_address_upcoming;
    }

    public void setDesti_address_upcoming(String desti_address_upcoming) {
        this.desti_address_upcoming = desti_address_upcoming;
    }
}
