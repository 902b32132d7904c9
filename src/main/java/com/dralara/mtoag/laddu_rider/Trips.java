package com.dralara.mtoag.laddu_rider;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ladducab.laddurider.R;

/**
 * The drawer's Trips screen: the finished rides (the Past fragment, as a child) and a button that
 * opens the cancelled ones (Cancel_Trips).
 */
public class Trips extends Fragment {
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_trips, container, false);
        getChildFragmentManager().beginTransaction().replace(R.id.past_container, new Past()).commit();
        rootView.findViewById(R.id.cancelled_trips).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(getActivity(), Cancel_Trips.class));
                getActivity().overridePendingTransition(R.anim.right_in, R.anim.left_out);
            }
        });
        return rootView;
    }
}
