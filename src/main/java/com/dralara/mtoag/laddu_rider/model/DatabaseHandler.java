/*
 * Keeps the rider's local data in one SQLite file: a user profile, a token, a category id, and
 * saved cards in two tables with the same columns. SQLiteOpenHelper creates the five tables on
 * first use and recreates them on upgrade. Every add and update method opens the writable
 * database, writes one row and closes it again. Every get method returns an open Cursor already
 * moved to its first row, which the caller must close. Card numbers pass through last_four before
 * each insert and update, so the card tables hold only the last four digits.
 */
package com.dralara.mtoag.laddu_rider.model;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

public class DatabaseHandler extends SQLiteOpenHelper {
    private static String LOGCAT = null;
    /**
     * Set only by open and released by close; the add and get methods open their own handles
     * instead.
     */
    public SQLiteDatabase sqliteDB;

    // Constructor
    public DatabaseHandler(Context context) {
        // Raising the version passed here makes SQLiteOpenHelper call onUpgrade on the next open,
        // and onUpgrade empties every table.
        super(context, "awakowe_rider.db", null, 5);
        Log.e(LOGCAT, "Create database");

    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // Every column except Id is TEXT, so ages, flags and verification states are stored as
        // strings.
        String user_info = "CREATE TABLE IF NOT EXISTS user_info(Id INTEGER PRIMARY KEY,firstname TEXT,email TEXT,referral_code TEXT, password TEXT, " +
                "confirm_password TEXT,mobile TEXT,age TEXT,gender TEXT,location TEXT,category_id TEXT,category_name TEXT,show_password TEXT,male TEXT," +
                "female TEXT,image TEXT,promocode TEXT,email_verify TEXT,mobile_verify TEXT)";

        String token = "CREATE TABLE IF NOT EXISTS token(Id INTEGER PRIMARY KEY,tokenid TEXT)";
        String category = "CREATE TABLE IF NOT EXISTS category(Id INTEGER PRIMARY KEY,cat_id TEXT)";
        // credit_card and single_card have identical columns; which one a card goes into depends
        // only on the method called.
        String credit_card = "CREATE TABLE IF NOT EXISTS credit_card(Id INTEGER PRIMARY KEY,card_number TEXT,exp_month TEXT," +
                "exp_year TEXT,card_cvv TEXT,card_type TEXT,authorization_code TEXT,UserId TEXT)";
        String single_card = "CREATE TABLE IF NOT EXISTS single_card(Id INTEGER PRIMARY KEY,card_number TEXT,exp_month TEXT," +
                "exp_year TEXT,card_cvv TEXT,card_type TEXT,authorization_code TEXT,UserId TEXT)";
        // IF NOT EXISTS lets onUpgrade call this after its drops, and makes running it again on
        // existing tables harmless.
        db.execSQL(user_info);
        db.execSQL(token);
        db.execSQL(category);
        db.execSQL(credit_card);
        db.execSQL(single_card);

    }

    /**
     * Any version change, from any old version, drops all five tables, so every stored profile,
     * token and card row is lost.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Drop older table if existed
        db.execSQL("DROP TABLE IF EXISTS user_info");
        db.execSQL("DROP TABLE IF EXISTS token");
        db.execSQL("DROP TABLE IF EXISTS category");
        db.execSQL("DROP TABLE IF EXISTS credit_card");
        db.execSQL("DROP TABLE IF EXISTS single_card");
        // Create tables again
        onCreate(db);
    }

    /**
     * The parameter order differs from the column order: referral_code follows password, cat_id
     * and cat_name go to category_id and category_name, and showCheckbox goes to show_password.
     * Each call inserts a new row, so keeping a single profile means clearing the table first with
     * resetTables("user_info").
     */
    public void Add_User(String firstname, String email, String password, String referral_code, String confirm_password, String mobile, String age,
                         String gender, String location, String cat_id,
                         String cat_name, String showCheckbox, String male, String female, String image, String promocode, String
                                 email_verify, String mobile_verify) {

        // Create a new map of values, where column names are the keys
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues values = new ContentValues();

        values.put("firstname", firstname);
        values.put("email", email);
        values.put("password", password);
        values.put("referral_code", referral_code);
        values.put("confirm_password", confirm_password);
        values.put("mobile", mobile);
        values.put("age", age);
        values.put("gender", gender);
        values.put("location", location);
        values.put("category_id", cat_id);
        values.put("category_name", cat_name);
        values.put("show_password", showCheckbox);
        values.put("male", male);
        values.put("female", female);
        values.put("image", image);
        values.put("promocode", promocode);
        values.put("email_verify", email_verify);
        values.put("mobile_verify", mobile_verify);

        // Only the column names are logged, never the values
        Log.e("List Itemmmmm", values.keySet().toString());
        db.insert("user_info", null, values);
        db.close();
    }

    /**
     * Each call adds another row rather than replacing the old token, and get_token_detail's
     * cursor starts at whichever row the query returns first.
     */
    public void add_token(String tokenid) {
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues values = new ContentValues();

        values.put("tokenid", tokenid);

        Log.e("TOKENNN", values.keySet().toString());
        db.insert("token", null, values);
        db.close();
    }

    public void add_category(String cat_id) {
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues values = new ContentValues();

        values.put("cat_id", cat_id);

        Log.e("category", values.toString());
        db.insert("category", null, values);
        db.close();
    }

    // Of a card, only the last four digits of its number are stored, and never its CVV.
    private static String last_four(String card_number) {
        // Example: "1234567890123456" becomes "3456". Shorter input such as "12" is kept whole
        // because the start index is clamped at zero, and null stays null.
        return card_number == null ? null : card_number.substring(Math.max(0, card_number.length() - 4));
    }

    /**
     * Each call inserts a new row even when a row with the same last four digits and UserId
     * exists. CheckIsDataAlreadyInDBorNot_Card can test for that first, given the last four
     * digits.
     */
    public void Add_Credit_card(String card_number, String str_mm, String str_yy, String str_cvc,
                                String card_type, String authorization_code, String UserId) {
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues values = new ContentValues();

        values.put("card_number", last_four(card_number));
        values.put("exp_month", str_mm);
        values.put("exp_year", str_yy);
        values.put("card_type", card_type);
        values.put("authorization_code", authorization_code);
        values.put("UserId", UserId);
        Log.e("credit_card", values.keySet().toString());
        db.insert("credit_card", null, values);
        db.close();
    }

    public void Update_Credit_card(String card_number, String str_mm, String str_yy, String str_cvc,
                                   String card_type, String authorization_code,
                                   String UserId) {
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues values = new ContentValues();

        values.put("card_number", last_four(card_number));
        values.put("exp_month", str_mm);
        values.put("exp_year", str_yy);
        values.put("card_type", card_type);
        values.put("authorization_code", authorization_code);
        values.put("UserId", UserId);

        Log.e("List Item update", values.keySet().toString());
        // The row is found by the stored last four digits and UserId, so a different number with
        // the same last four overwrites that row. A null argument becomes the text "null" through
        // String.valueOf and matches only a column holding that text.
        db.update("credit_card", values, "card_number = ? AND UserId = ?",
                new String[]{String.valueOf(last_four(card_number)), String.valueOf(UserId)});
        db.close();
    }

    /**
     * Same columns and rules as Add_Credit_card, but the row goes into single_card.
     */
    public void Add_single_card(String card_number, String str_mm, String str_yy, String str_cvc,
                                String card_type, String authorization_code, String UserId) {
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues values = new ContentValues();

        values.put("card_number", last_four(card_number));
        values.put("exp_month", str_mm);
        values.put("exp_year", str_yy);
        values.put("card_type", card_type);
        values.put("authorization_code", authorization_code);
        values.put("UserId", UserId);
        Log.e("single_card", values.keySet().toString());
        db.insert("single_card", null, values);
        db.close();
    }

    /**
     * Returns every credit_card row for this user, from the writable database, and leaves the
     * cursor open for the caller to close.
     */
    public Cursor get_card_detail(String UserId) {
        SQLiteDatabase db = this.getWritableDatabase();
        Cursor c = db.query("credit_card", new String[]{"card_number", "exp_month", "exp_year", "card_cvv", "card_type",
                        "authorization_code", "UserId",}, "UserId=?", new String[]{String.valueOf(UserId)},
                null, null, null);
        // Positions the cursor on the first row so the caller can read columns at once. When
        // nothing matches, the cursor is empty and getCount must be checked before reading.
        c.moveToFirst();
        return c;
    }

    /**
     * Same as get_card_detail, but it reads single_card.
     */
    public Cursor get_single_card_detail(String UserId) {
        SQLiteDatabase db = this.getWritableDatabase();
        Cursor c = db.query("single_card", new String[]{"card_number", "exp_month", "exp_year", "card_cvv", "card_type",
                        "authorization_code", "UserId",}, "UserId=?", new String[]{String.valueOf(UserId)},
                null, null, null);
        c.moveToFirst();
        return c;
    }

    /**
     * Reads every user_info row with the cursor on the first one; the Id column is not returned.
     */
    public Cursor get_user_detail() {
        SQLiteDatabase db = this.getWritableDatabase();
        Cursor c = db.query("user_info", new String[]{"firstname", "email", "password", "referral_code", "confirm_password", "mobile", "age",
                        "gender", "location", "category_id", "category_name", "show_password", "male", "female", "image",
                        "promocode", "email_verify", "mobile_verify",}, "", null,
                null, null, null);
        c.moveToFirst();
        return c;
    }

    /**
     * Returns all stored tokens, not only the newest.
     */
    public Cursor get_token_detail() {

        SQLiteDatabase db = this.getWritableDatabase();
        Cursor c = db.query("token", new String[]{"tokenid"}, "", null,
                null, null, null);
        c.moveToFirst();
        return c;
    }

    /**
     * Returns all stored category ids.
     */
    public Cursor get_cat_id_detail() {
        SQLiteDatabase db = this.getWritableDatabase();
        Cursor c = db.query("category", new String[]{"cat_id"}, "", null,
                null, null, null);
        c.moveToFirst();
        return c;
    }

    /**
     * Deletes every row but keeps the table. table_name goes into the SQL as given, and an unknown
     * name makes SQLite throw. Unlike the add methods, this does not close the database.
     */
    public void resetTables(String table_name) {
        SQLiteDatabase db = this.getWritableDatabase();
        db.delete(table_name, null, null);
    }

    /**
     * Compares fieldValue with the stored card_number as is, so a card is found only when its last
     * four digits are passed. Returns true for one or more matching rows.
     */
    public boolean CheckIsDataAlreadyInDBorNot_Card(String fieldValue, String user_id) {
        SQLiteDatabase sqldb = this.getReadableDatabase();
        String Query = "Select * from credit_card where card_number = ? AND UserId = ?";
        Cursor cursor = sqldb.rawQuery(Query, new String[]{String.valueOf(fieldValue), String.valueOf(user_id)});
        boolean is_present = false;
        if (cursor.getCount() > 0) {
            // record found
            is_present = true;
            cursor.close();
        } else {
            // record not found
            is_present = false;
        }

        cursor.close();
        return is_present;
    }

    /**
     * As in the check above, cno must be the last four digits. setuptable selects credit_card or
     * single_card, since both have these columns.
     */
    public void delete_card(String cno, String setuptable, String uid) {
        SQLiteDatabase sl = this.getWritableDatabase();
        // The table name cannot be bound as an argument, only the values
        sl.execSQL("delete from " + setuptable + " where card_number = ? AND UserId = ?",
                new Object[]{String.valueOf(cno), String.valueOf(uid)});
    }

    /**
     * Counts rows by loading them all with SELECT *. User_function treats a count above zero as a
     * logged-in user.
     */
    public int getRowCount() {
        SQLiteDatabase db = this.getReadableDatabase();
        String countQuery = "SELECT  * FROM " + "user_info";
        Cursor cursor = db.rawQuery(countQuery, null);
        int rowCount = cursor.getCount();
        db.close();
        cursor.close();

        return rowCount;
    }

    /**
     * Keeps a database handle in sqliteDB so that close can release it.
     */
    public void open() {
        this.sqliteDB = this.getWritableDatabase();
        this.sqliteDB = this.getReadableDatabase();
    }

    @Override
    public void close() {
        if (this.sqliteDB != null) {
            this.sqliteDB.close();
        }
        super.close();
    }


}
