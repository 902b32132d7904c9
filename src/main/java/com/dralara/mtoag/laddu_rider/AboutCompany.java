/*
 * Shows one of two server web pages inside a fragment's WebView, chosen by a screen type string.
 * The one-argument constructor stores the type in the fragment's arguments, and onCreateView reads
 * it back from there before it picks the page, so the choice survives the fragment being rebuilt.
 * A value of "about" loads the about page; any other value, including the empty default, loads the
 * rider terms page. With no connection no page is loaded and a short toast is shown instead.
 */
package com.dralara.mtoag.laddu_rider;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Toast;

import com.dralara.mtoag.laddu_rider.utils.Dialog;
import com.ladducab.laddurider.R;

@SuppressLint("ValidFragment")
public class AboutCompany extends Fragment {
    View rootView;
    WebView webView;
    String screen_type = "";
    ProgressDialog pDialog;
    AlertDialog noInternet;

    // Android recreates a fragment (after a rotation or a restored process) by this constructor, with
    // its saved arguments.
    public AboutCompany() {
    }

    /**
     * Keeps the type both in the field and in the arguments bundle; an instance rebuilt through
     * the no-argument constructor sees only the bundle copy.
     */
    public AboutCompany(String screen_type) {
        this.screen_type = screen_type;
        Bundle arguments = new Bundle();
        arguments.putString("screen_type", screen_type);
        setArguments(arguments);
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater,
                             @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_about_company, container, false);
        webView = rootView.findViewById(R.id.webView);
        noInternet = Dialog.noInternet(getActivity());
        // The arguments win over the field; with no "screen_type" key the empty default selects
        // the terms branch.
        if (getArguments() != null) {
            screen_type = getArguments().getString("screen_type", "");
        }
        if (screen_type.equals("about")) {
            if (Constant.hasConnection(getActivity())) {
                webView.loadUrl("http://cabservice.example/appaboutus");
            } else {
                Toast.makeText(getActivity(), getString(R.string.no_internet), Toast.LENGTH_SHORT).show();
            }
        } else {
            if (Constant.hasConnection(getActivity())) {
                webView.loadUrl("http://cabservice.example/ridertermcondition");
            } else {
                Toast.makeText(getActivity(), getString(R.string.no_internet), Toast.LENGTH_SHORT).show();
            }
        }
        return rootView;
    }
}
