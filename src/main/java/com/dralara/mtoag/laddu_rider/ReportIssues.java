package com.dralara.mtoag.laddu_rider;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.database.Cursor;
import android.os.Bundle;
import android.support.design.widget.TextInputLayout;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.dralara.mtoag.laddu_rider.model.DatabaseHandler;
import com.dralara.mtoag.laddu_rider.utils.Dialog;
import com.ladducab.laddurider.R;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Report issue: posts the typed issue to reportIssue with the
 * current booking, if any, and shows the server's answer. An empty issue is refused here.
 */
public class ReportIssues extends Fragment {
    TextInputLayout input_layout_issue;
    EditText issue;
    String str_user_id = "", str_token = "", str_issue;
    ProgressDialog pDialog;
    AlertDialog noInternet;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_report_issues, container, false);
        noInternet = Dialog.noInternet(getActivity());
        input_layout_issue = (TextInputLayout) rootView.findViewById(R.id.input_layout_issue);
        issue = (EditText) rootView.findViewById(R.id.issue);

        DatabaseHandler databaseHandler = new DatabaseHandler(getActivity());
        Cursor cursor = databaseHandler.get_user_detail();
        if (cursor.moveToLast()) {
            str_user_id = cursor.getString(6);
        }
        cursor.close();
        Cursor cursor_token = databaseHandler.get_token_detail();
        if (cursor_token.moveToLast()) {
            str_token = cursor_token.getString(0);
        }
        cursor_token.close();

        rootView.findViewById(R.id.send).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                str_issue = issue.getText().toString().trim();
                if (str_issue.isEmpty()) {
                    input_layout_issue.setError(getString(R.string.report_issue_empty));
                    issue.requestFocus();
                    return;
                }
                input_layout_issue.setErrorEnabled(false);
                if (Constant.hasConnection(getActivity())) {
                    Report_Issue();
                } else if (noInternet != null && !noInternet.isShowing()) {
                    noInternet.show();
                }
            }
        });
        return rootView;
    }

    private void Report_Issue() {
        pDialog = new ProgressDialog(getActivity());
        pDialog.setMessage("Please wait...");
        pDialog.setCancelable(false);
        pDialog.show();
        StringRequest stringRequest = new StringRequest(Request.Method.POST,
                "https://cabservice.example/app_api/api/Rider/reportIssue", new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                pDialog.dismiss();
                Log.e("Responsesearch", response);
                try {
                    JSONObject jObj = new JSONObject(response);
                    int success = jObj.getInt("success");
                    if (success == 1) {
                        issue.setText("");
                        Toast.makeText(getActivity(), jObj.getString("text"), Toast.LENGTH_LONG).show();
                    } else if (success == 0) {
                        Toast.makeText(getActivity(), jObj.getString("text"), Toast.LENGTH_LONG).show();
                    } else if (success == 11) {
                        Constant.forcedLogout(getActivity());
                    }
                } catch (JSONException e) {
                    Log.e("Error.Response", e.toString());
                    Constant.send_crash_reason_server(ReportIssues.class.getName(), str_user_id, e.toString());
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                pDialog.dismiss();
                Log.e("Error.Response", error.toString());
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                params.put("rider_id", str_user_id);
                params.put("oauth_token", str_token);
                params.put("ride_booking_id", Constant.booking_id);
                params.put("issue", str_issue);
                params.put("is_from", "1");
                return params;
            }
        };
        stringRequest.setShouldCache(false);
        AppController.getInstance().addToRequestQueue(stringRequest);
    }
}
