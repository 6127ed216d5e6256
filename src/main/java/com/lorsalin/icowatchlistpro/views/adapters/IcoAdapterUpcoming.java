/*
 * Binds IcoInfo items to rows from ico_row_upcoming, showing name, description, a Picasso-loaded
 * logo and the distance in days to the item's start time; a tapped row's item goes to the
 * listener. The start time is parsed as yyyy-MM-dd HH:mm:ss in the device's default time zone and
 * measured against the current clock when the row is bound.
 */
package com.lorsalin.icowatchlistpro.views.adapters;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorsalin.icowatchlistpro.R;
import com.lorsalin.icowatchlistpro.views.App;
import com.lorsalin.icowatchlistpro.views.interfaces.OnItemClickListener;
import com.lorsalin.icowatchlistpro.views.models.IcoInfo;
import com.squareup.picasso.Picasso;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class IcoAdapterUpcoming extends RecyclerView.Adapter<IcoAdapterUpcoming.MyViewHolder> {

    private List<IcoInfo> icoInfoList;
    private final OnItemClickListener listener;
    View itemView;



    public class MyViewHolder extends RecyclerView.ViewHolder {
        public TextView tvName, tvDescription, tvDays;
        public ImageView imgLogo;

        public MyViewHolder(View view) {
            super(view);

            tvName = view.findViewById(R.id.tvName);
            imgLogo = view.findViewById(R.id.imgLogo);
            tvDescription = view.findViewById(R.id.tvDescription);
            tvDays = view.findViewById(R.id.tvDays);


        }

        public void bind(final IcoInfo icoInfo, final OnItemClickListener listener) {

            // Setup onItemClicks
            itemView.setOnClickListener(new View.OnClickListener() {
                 @Override
                 public void onClick(View v) {
                    listener.onItemClick(icoInfo);
                 }
            });
        }
    }


    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {


        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.ico_row_upcoming, parent, false);



        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {


        IcoInfo icoInfo = icoInfoList.get(position);
        holder.tvName.setText(icoInfo.getName());
        Picasso.with(App.getAppContext()).load(icoInfo.getImage()).into(holder.imgLogo);
        holder.tvDescription.setText(icoInfo.getDescription());

        // Getting date
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        Date startDate = null;
        // A null start time makes parse throw NullPointerException, so a missing value and an
        // unreadable one take the same catch path.
        try {
            startDate = dateFormat.parse(icoInfo.getStartTime());
        } catch (ParseException | NullPointerException e) {
            e.printStackTrace();
            // No countdown for a time that is missing or can't be read; the row still opens.
            holder.tvDays.setText("");
            holder.bind(icoInfoList.get(position), listener);
            return;
        }
        Date today = new Date();

        // Now minus start, so a start still ahead gives a negative difference; the sign is dropped
        // below.
        long diff = today.getTime() - startDate.getTime();
        // Truncation toward zero happens before Math.abs: a start 50 hours ahead gives -2 days and
        // -50 hours, which are shown as 2 and 50.
        int numOfDays = (int) (diff / (1000 * 60 * 60 * 24));
        int hours     = (int) (diff / (1000 * 60 * 60));
        int minutes   = (int) (diff / (1000 * 60));
        int seconds   = (int) (diff / (1000));
        // Only the size of the gap is kept, so a start 30 hours ago and one 30 hours ahead display
        // the same.
        numOfDays = Math.abs(numOfDays);
        hours = Math.abs(hours);


        // Less than a whole day, e.g. a start 10 hours away, reads "0 days 10 h" in red; exactly
        // one day reads in red; two or more days read in green.
        if (numOfDays == 0) {
            holder.tvDays.setText(numOfDays + " days " + hours + " h");
            holder.tvDays.setTextColor(App.getAppContext().getResources().getColor(R.color.colorRed));
        } else if (numOfDays == 1)
        {
            holder.tvDays.setText(numOfDays + " day");
            holder.tvDays.setTextColor(App.getAppContext().getResources().getColor(R.color.colorRed));
        }else
        {
            holder.tvDays.setText(numOfDays + " days");
            holder.tvDays.setTextColor(App.getAppContext().getResources().getColor(R.color.colorGreen));
        }


        // Set again on every bind because holders are recycled and must not keep the previous
        // item's listener.
        holder.bind(icoInfoList.get(position), listener);


    }

    @Override
    public int getItemCount() {
        return icoInfoList.size();
    }

    public IcoAdapterUpcoming(List<IcoInfo> icoInfosList, OnItemClickListener listener) {
        this.icoInfoList = icoInfosList;

        this.listener = listener;

    }

}
