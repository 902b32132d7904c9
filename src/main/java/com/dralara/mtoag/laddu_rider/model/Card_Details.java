/*
 * Carries one card's number, expiry month and year, security code and authorization code as
 * strings, set through its setters.
 */
package com.dralara.mtoag.laddu_rider.model;

/**
 * Bean class holding a saved card.
 */
public class Card_Details {
    /**
     * Every field starts as null.
     */
    private String card_number;
    private String exp_month;
    private String exp_year;
    private String card_cvv;
    private String authorization_code;

    public void setCard_number(String card_number) {
        this.card_number = card_number;
    }

    public void setExp_month(String exp_month) {
        this.exp_month = exp_month;
    }

    public void setExp_year(String exp_year) {
        this.exp_year = exp_year;
    }

    public void setCard_cvv(String card_cvv) {
        this.card_cvv = card_cvv;
    }

    /**
     * Returns null until setAuthorization_code has been called.
     */
    public String getAuthorization_code() {
        return authorization_code;
    }

    public void setAuthorization_code(String authorization_code) {
        this.authorization_code = authorization_code;
    }
}
