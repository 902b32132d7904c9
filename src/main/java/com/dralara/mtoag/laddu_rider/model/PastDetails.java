/*
 * Plain holder of eleven String properties for one trip row. Each property is read and written
 * through its own getter and setter, with no validation, conversion or defaults.
 */
package com.dralara.mtoag.laddu_rider.model;

/**
 * Bean class holding one past or cancelled trip (Payment reuses it for a saved card).
 */
public class PastDetails {
    /**
     * Every field starts as null, so a getter returns null for any property its creator never set.
     */
    private String id;
    private String source_Address;
    private String desti_Address;
    private String date;
    private String time;
    private String currency;
    private String rider_nm;
    private String cash;
    private String rider_add;
    private String rider_img;
    private String cancel_charge;

    /**
     * id is a String, not a number, so ids must be compared with equals rather than ==.
     */
    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getSource_Address() {
        return source_Address;
    }

    public void setSource_Address(String source_Address) {
        this.source_Address = source_Address;
    }

    public String getDesti_Address() {
        return desti_Address;
    }

    public void setDesti_Address(String desti_Address) {
        this.desti_Address = desti_Address;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getCurrency() {
        return currency;
    }

    public void setCurrency(String currency) {
        this.currency = currency;
    }

    public String getRider_nm() {
        return rider_nm;
    }

    public void setRider_nm(String rider_nm) {
        this.rider_nm = rider_nm;
    }

    /**
     * cash is stored as text, so comparing or summing values requires parsing them first.
     */
    public String getCash() {
        return cash;
    }

    public void setCash(String cash) {
        this.cash = cash;
    }

    public String getRider_add() {
        return rider_add;
    }

    public void setRider_add(String rider_add) {
        this.rider_add = rider_add;
    }

    public String getRider_img() {
        return rider_img;
    }

    public void setRider_img(String rider_img) {
        this.rider_img = rider_img;
    }

    public String getCancel_charge() {
        return cancel_charge;
    }

    /**
     * Setters overwrite without checks, and passing null clears the value.
     */
    public void setCancel_charge(String cancel_charge) {
        this.cancel_charge = cancel_charge;
    }
}
