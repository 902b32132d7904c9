/*
 * Shows past trips, one PastDetails item per row, and opens TripHistory for a trip when its row is
 * tapped. onCreateViewHolder inflates past_adapter and caches the Context that binding needs for
 * strings, Picasso and starting the activity. onBindViewHolder fills the texts, loads the rider
 * picture and sets a click listener that carries the trip's id. The list is read by reference, so
 * its owner must notify the adapter after changing it.
 */
package com.dralara.mtoag.laddu_rider.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dralara.mtoag.laddu_rider.TripHistory;
import com.dralara.mtoag.laddu_rider.model.PastDetails;
import com.ladducab.laddurider.R;
import com.squareup.picasso.Picasso;

import java.util.List;

public class Past_Adapter extends RecyclerView.Adapter<Past_Adapter.MyViewHolder> {

    /**
     * Set in each onCreateViewHolder before any bind. It is used at bind time and again later when
     * a row is clicked.
     */
    Context context;
    private List<PastDetails> help_details;

    public Past_Adapter(List<PastDetails> help_details) {
        this.help_details = help_details;
    }

    @Override
    public Past_Adapter.MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.past_adapter, parent, false);
        context = parent.getContext();
        return new Past_Adapter.MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, final int position) {
        final PastDetails list = help_details.get(position);
        holder.date.setText(list.getDate());
        holder.time.setText(list.getTime());
        // The fare text is the currency string followed directly by the trip's currency value,
        // with no space added.
        holder.currency.setText(context.getString(R.string.currency) + list.getCurrency());
        holder.source_address.setText(list.getSource_Address());
        holder.desti_address.setText(list.getDesti_Address());
        holder.rider_name.setText(list.getRider_nm());
        holder.rider_address.setText(list.getRider_add());
        holder.cash.setText(list.getCash());
        // dummy_icon is shown while loading and when the load fails. A new request on a recycled
        // ImageView replaces the older one.
        Picasso.with(context)
                .load(list.getRider_img())
                .error(R.drawable.dummy_icon)
                .placeholder(R.drawable.dummy_icon)
                .into(holder.rider_image);

        // Set on every bind, so a recycled row opens the trip it shows now. The listener captures
        // the final item, not the position.
        holder.main_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(context, TripHistory.class);
                // The id travels under the key "ride_booking_id", and the receiving side must read
                // that same key.
                i.putExtra("ride_booking_id", list.getId());
                context.startActivity(i);

            }
        });

    }

    @Override
    public int getItemCount() {
        return help_details.size();
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        TextView date, time, currency, source_address, desti_address, rider_name, rider_address, cash;
        ImageView rider_image, cash_img;
        LinearLayout past_layout_ly, main_layout;

        /**
         * Each child view is looked up once per inflated row.
         */
        public MyViewHolder(View view) {
            super(view);
            date = (TextView) view.findViewById(R.id.date);
            time = (TextView) view.findViewById(R.id.time);
            currency = (TextView) view.findViewById(R.id.currency);
            source_address = (TextView) view.findViewById(R.id.source_address);
            desti_address = (TextView) view.findViewById(R.id.desti_address);
            rider_name = (TextView) view.findViewById(R.id.rider_name);
            rider_address = (TextView) view.findViewById(R.id.rider_address);
            cash = (TextView) view.findViewById(R.id.cash);
            rider_image = (ImageView) view.findViewById(R.id.rider_image);
            cash_img = (ImageView) view.findViewById(R.id.cash_img);
            past_layout_ly = (LinearLayout) view.findViewById(R.id.past_layout_ly);
            main_layout = (LinearLayout) view.findViewById(R.id.main_layout);
        }
    }
}
