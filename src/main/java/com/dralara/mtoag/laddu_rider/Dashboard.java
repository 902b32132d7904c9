package com.dralara.mtoag.laddu_rider;

import android.database.Cursor;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dralara.mtoag.laddu_rider.model.DatabaseHandler;
import com.ladducab.laddurider.R;

/**
 * My account's Dashboard: the rider's name, phone, e-mail and invite code from the stored user row.
 */
public class Dashboard extends Fragment {
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_dashboard, container, false);
        Cursor cursor = new DatabaseHandler(getActivity()).get_user_detail();
        // As elsewhere, the last row wins. Columns: 0 mobile, 1 e-mail, 2 invite code, 5 full name.
        if (cursor.moveToLast()) {
            ((TextView) rootView.findViewById(R.id.dashboard_name)).setText(cursor.getString(5));
            ((TextView) rootView.findViewById(R.id.dashboard_phone)).setText(cursor.getString(0));
            ((TextView) rootView.findViewById(R.id.dashboard_email)).setText(cursor.getString(1));
            ((TextView) rootView.findViewById(R.id.dashboard_invite_code)).setText(cursor.getString(2));
        }
        cursor.close();
        return rootView;
    }
}
