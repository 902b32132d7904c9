/*
 * Shows help questions as rows that expand and collapse. Each bound row starts with the question
 * and the add icon; tapping add reveals the answer and the less icon, and tapping less collapses
 * it again. The open or closed state lives only in the row's views, not in Help_Details, so a row
 * scrolled away and rebound comes back closed.
 */
package com.dralara.mtoag.laddu_rider.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.dralara.mtoag.laddu_rider.model.Help_Details;
import com.ladducab.laddurider.R;

import java.util.List;

public class Help_Adapter extends RecyclerView.Adapter<Help_Adapter.ViewHolder> {

    Context context;
    private List<Help_Details> help_details;

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.help_adapter, parent, false);
        context = parent.getContext();
        return new ViewHolder(itemView);
    }

    public Help_Adapter(List<Help_Details> help_details) {
        this.help_details = help_details;
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        Help_Details details = help_details.get(position);
        holder.question.setText(details.getQuestion());
        holder.answer.setText(details.getAnswer());
        // A recycled row starts closed, whatever the row it showed before
        holder.answer.setVisibility(View.GONE);
        holder.less.setVisibility(View.GONE);
        holder.add.setVisibility(View.VISIBLE);
        // Both listeners are set again on every bind and act on this holder's views, so a recycled
        // row never toggles a different row.
        holder.add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                holder.question.setVisibility(View.VISIBLE);
                holder.answer.setVisibility(View.VISIBLE);
                holder.less.setVisibility(View.VISIBLE);
                holder.add.setVisibility(View.GONE);
            }
        });

        // Collapsing hides the answer and less and ends with add visible, which is the same state
        // the bind step sets up.
        holder.less.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                holder.add.setVisibility(View.GONE);
                holder.less.setVisibility(View.GONE);
                holder.answer.setVisibility(View.GONE);
                holder.add.setVisibility(View.VISIBLE);
            }
        });
    }

    @Override
    public int getItemCount() {
        return help_details.size();
    }

    /**
     * Holds the question, the answer and the two toggle icons, looked up once per inflated row.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {

        public TextView question, answer;
        public ImageView add, less;
        public ViewHolder(View view) {
            super(view);
            question = (TextView) view.findViewById(R.id.question);
            answer = (TextView) view.findViewById(R.id.answer);
            add = (ImageView) view.findViewById(R.id.add);
            less = (ImageView) view.findViewById(R.id.less);

        }
    }
}
