/*
 * Shows IcoInfo items in a RecyclerView using the ico_row_current layout, with a countdown to each
 * item's end time. onCreateViewHolder inflates a row whose holder caches four views.
 * onBindViewHolder fills the name, logo and description, parses the end time, and writes the time
 * left into tvDays in red or green. Every bind path, including a failed parse, ends by calling
 * bind, so a row tap reaches the listener with that item.
 */
package com.lorsalin.icowatchlist.views.adapters;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorsalin.icowatchlist.R;
import com.lorsalin.icowatchlist.views.App;
import com.lorsalin.icowatchlist.views.interfaces.OnItemClickListener;
import com.lorsalin.icowatchlist.views.models.IcoInfo;
import com.squareup.picasso.Picasso;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class IcoAdapterCurrent extends RecyclerView.Adapter<IcoAdapterCurrent.MyViewHolder> {

    private List<IcoInfo> icoInfoList;
    private final OnItemClickListener listener;
    View itemView;

    public class MyViewHolder extends RecyclerView.ViewHolder {
        public TextView tvName;
        public ImageView imgLogo;
        public TextView tvDescription;
        public TextView tvDays;

        public MyViewHolder(View view) {

            super(view);
            tvName = view.findViewById(R.id.tvName);
            imgLogo = view.findViewById(R.id.imgLogo);
            tvDescription = view.findViewById(R.id.tvDescription);
            tvDays = view.findViewById(R.id.tvDays);
        }
        /**
         * Replaces the root view's click listener on each bind, so a recycled row reports the item
         * it currently shows.
         */
        public void bind(final  IcoInfo icoInfo, final OnItemClickListener listener) {
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onItemClick(icoInfo);
                }
            });
        }
    }

    public IcoAdapterCurrent(List<IcoInfo> icoInfosList, OnItemClickListener listener) {
        this.icoInfoList = icoInfosList;
        this.listener = listener;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.ico_row_current, parent, false);

        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        IcoInfo icoInfo = icoInfoList.get(position);
        holder.tvName.setText(icoInfo.getName());
        Picasso.with(App.getAppContext())
                .load(icoInfo.getImage())
                .into(holder.imgLogo);
        holder.tvDescription.setText(icoInfo.getDescription());

        Date endDate = null;
        try {
            // Parses with a 24-hour pattern that includes seconds, in the device's default time
            // zone; a string in any other shape throws ParseException.
            endDate = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(icoInfo.getEndTime());
        } catch (ParseException | NullPointerException e) {
            e.printStackTrace();
            // No countdown for a time that is missing or can't be read; the row still opens.
            holder.tvDays.setText("");
            holder.bind(icoInfoList.get(position), listener);
            return;
        }

        Date today = new Date();
        long diff = endDate.getTime() - today.getTime(); //result in millis

        // Integer division truncates toward zero: 30 hours left is 108,000,000 ms, which gives
        // numOfDays 1 and hours 30, so the row reads "1 day" in red.
        int numOfDays  = (int)(diff / (1000 * 60 * 60 * 24));
        int hours   = (int)(diff / (1000 * 60 * 60));
        int minutes = (int)(diff / (1000 * 60));
        int seconds = (int)(diff / (1000));

        // With under a day left, hours is the total and stays below 24, so 5 hours left shows "0
        // days 5 h" in red.
        if (numOfDays == 0) {
            holder.tvDays.setText(numOfDays + " days " + hours + " h");
            holder.tvDays.setTextColor(App.getAppContext().getResources().getColor(R.color.colorRed));
        }
        else if (numOfDays == 1) {
            holder.tvDays.setText(numOfDays + " day");
            holder.tvDays.setTextColor(App.getAppContext().getResources().getColor(R.color.colorRed));
        }
        else {
            holder.tvDays.setText(numOfDays + " days");
            holder.tvDays.setTextColor(App.getAppContext().getResources().getColor(R.color.colorGreen));
        }

        holder.bind(icoInfoList.get(position), listener);
    }

    @Override
    public int getItemCount() {
        return icoInfoList.size();
    }

}
