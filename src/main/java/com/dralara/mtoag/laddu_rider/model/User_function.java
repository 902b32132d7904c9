/*
 * Decides whether a user is logged in by whether user_info holds any row, and logs out by emptying
 * that table.
 */
package com.dralara.mtoag.laddu_rider.model;

import android.content.Context;
import android.util.Log;

public class User_function {

    DatabaseHandler db;

    public boolean isUserLoggedIn(Context context) {
        db = new DatabaseHandler(context);
        int count = db.getRowCount();
        Log.e("ufff", "hyyyyy" + count);
        if (count > 0) {
            // user logged in
            return true;
        }
        return false;
    }

    public boolean logoutUser(Context context) {
        // Clears only user_info; token, category and card rows remain, and the method always
        // returns true.
        new DatabaseHandler(context).resetTables("user_info");
        return true;
    }
}
