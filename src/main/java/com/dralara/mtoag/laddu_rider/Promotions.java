package com.dralara.mtoag.laddu_rider;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.dralara.mtoag.laddu_rider.utils.Dialog;
import com.ladducab.laddurider.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The coupon code (message) and note (message1) of each taxi type answered by taxi/all_taxi, the
 * call GetACab makes for its coupon strip.
 */
public class Promotions extends Fragment {
    private final List<Map<String, String>> promotions = new ArrayList<>();
    private SimpleAdapter mAdapter;
    ProgressDialog pDialog;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_promotions, container, false);
        mAdapter = new SimpleAdapter(getActivity(), promotions, R.layout.promotion_row,
                new String[]{"taxi_name", "message", "message1"},
                new int[]{R.id.promo_taxi, R.id.promo_code, R.id.promo_note});
        ((ListView) rootView.findViewById(R.id.promotions_list)).setAdapter(mAdapter);
        if (Constant.hasConnection(getActivity())) {
            Promotion_List();
        } else {
            AlertDialog noInternet = Dialog.noInternet(getActivity());
            if (noInternet != null && !noInternet.isShowing()) {
                noInternet.show();
            }
        }
        return rootView;
    }

    private void Promotion_List() {
        pDialog = new ProgressDialog(getActivity());
        pDialog.setMessage("Please wait...");
        pDialog.setCancelable(false);
        pDialog.show();
        StringRequest stringRequest = new StringRequest(Request.Method.POST,
                "http://rides.example/app/api/Rider/taxi/all_taxi", new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                pDialog.dismiss();
                Log.e("Responsesearch", response);
                try {
                    JSONObject obj = new JSONObject(response);
                    int success = obj.getInt("success");
                    if (success == 1) {
                        promotions.clear();
                        JSONArray array = obj.getJSONArray("taxi_list");
                        for (int i = 0; i < array.length(); i++) {
                            JSONObject taxi = array.getJSONObject(i);
                            Map<String, String> row = new HashMap<>();
                            row.put("taxi_name", taxi.getString("taxi_name"));
                            row.put("message", taxi.getString("message"));
                            row.put("message1", getString(R.string.promotions_note, taxi.getString("message1")));
                            promotions.add(row);
                        }
                        mAdapter.notifyDataSetChanged();
                    } else if (success == 2) {
                        Toast.makeText(getActivity(), obj.getString("text"), Toast.LENGTH_LONG).show();
                    }
                } catch (JSONException e) {
                    Log.e("Error.Response", e.toString());
                    Constant.send_crash_reason_server(Promotions.class.getName(), "", e.toString());
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                pDialog.dismiss();
                Log.e("Error.Response", error.toString());
            }
        });
        stringRequest.setShouldCache(false);
        AppController.getInstance().addToRequestQueue(stringRequest);
    }
}
