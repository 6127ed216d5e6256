/*
 * Binds IcoInfo items to RecyclerView rows inflated from ico_row, showing each item's name and
 * description and a logo that Picasso loads from the item's image URL. Tapping a row passes that
 * row's item to the OnItemClickListener given to the constructor.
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

import java.util.List;

public class IcoAdapter extends RecyclerView.Adapter<IcoAdapter.MyViewHolder> {

    private List<IcoInfo> icoInfoList;
    private final OnItemClickListener listener;
    View itemView;



    public class MyViewHolder extends RecyclerView.ViewHolder {
        public TextView tvName, tvDescription;
        public ImageView imgLogo;

        public MyViewHolder(View view) {
            super(view);

            tvName = view.findViewById(R.id.tvName);
            imgLogo = view.findViewById(R.id.imgLogo);
            tvDescription = view.findViewById(R.id.tvDescription);


        }

        /**
         * Inside this inner class, itemView resolves to the holder's own root view inherited from
         * ViewHolder, so the whole row takes the click.
         */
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


        // attachToRoot is false because RecyclerView adds the row to the parent itself.
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.ico_row, parent, false);



        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {


        IcoInfo icoInfo = icoInfoList.get(position);
        holder.tvName.setText(icoInfo.getName());
        Picasso.with(App.getAppContext()).load(icoInfo.getImage()).into(holder.imgLogo);
        holder.tvDescription.setText(icoInfo.getDescription());


        // Holders are recycled, so the click listener is replaced on every bind; without this a
        // reused row would report the item it showed before.
        holder.bind(icoInfoList.get(position), listener);


    }

    @Override
    public int getItemCount() {
        return icoInfoList.size();
    }

    /**
     * Keeps a reference to the caller's list, not a copy; after changing that list the caller has
     * to notify the adapter.
     */
    public IcoAdapter(List<IcoInfo> icoInfosList, OnItemClickListener listener) {
        this.icoInfoList = icoInfosList;

        this.listener = listener;

    }

}
