/*
 * Fragment that turns the flat help_faq string array into question-and-answer pairs and lists them
 * in a RecyclerView through Help_Adapter.
 */
package com.dralara.mtoag.laddu_rider;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dralara.mtoag.laddu_rider.adapter.Help_Adapter;
import com.dralara.mtoag.laddu_rider.model.Help_Details;
import com.ladducab.laddurider.R;

import java.util.ArrayList;
import java.util.List;

/**
 * The questions and answers of R.array.help_faq (question and answer in turn); a row's pink circle
 * opens its answer, the grey circle closes it (Help_Adapter).
 */
public class Help extends Fragment {
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_help, container, false);
        String[] faq = getResources().getStringArray(R.array.help_faq);
        List<Help_Details> help_details = new ArrayList<>();
        // Entries are read two at a time, question at the even index and answer at the next; with
        // an odd count the last question has no answer and is dropped, so 5 entries give 2 pairs.
        for (int i = 0; i + 1 < faq.length; i += 2) {
            Help_Details details = new Help_Details();
            details.setQuestion(faq[i]);
            details.setAnswer(faq[i + 1]);
            help_details.add(details);
        }
        RecyclerView recyclerView = (RecyclerView) rootView.findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        recyclerView.setAdapter(new Help_Adapter(help_details));
        return rootView;
    }
}
