/*
 * Feeds a list of IcoInfo items into a RecyclerView, one ico_row layout per item.
 * onCreateViewHolder inflates a row and its holder caches the name, logo and description views;
 * onBindViewHolder fills those views for a position and then calls bind, which sends row taps to
 * the shared OnItemClickListener with that position's item. The list and listener are set at
 * construction, and the list must be non-null because every count and bind reads it.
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

import java.util.List;

public class IcoAdapter
  extends RecyclerView.Adapter<IcoAdapter.MyViewHolder>
{
  private List<IcoInfo> icoInfoList;
  private final OnItemClickListener listener;
  View itemView;
  
  public class MyViewHolder
    extends RecyclerView.ViewHolder
  {
    public TextView tvName;
    public ImageView imgLogo;
    public TextView tvDescription;
    
    public MyViewHolder(View view)
    {
      super(view);
      tvName = view.findViewById(R.id.tvName);
      imgLogo = view.findViewById(R.id.imgLogo);
      tvDescription = view.findViewById(R.id.tvDescription);
    }
    
    /**
     * Sets a new click listener on the holder's root view on each bind, replacing the previous
     * one, so a recycled row reports the item it now shows rather than an earlier one.
     */
    public void bind(final IcoInfo icoInfo, final OnItemClickListener listener)
    {
      itemView.setOnClickListener(new View.OnClickListener()
      {
        @Override
        public void onClick(View v)
        {
          listener.onItemClick(icoInfo);
        }
      });
    }
  }
  
  @Override
  public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
  {
    View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.ico_row, parent, false);
    
    return new MyViewHolder(itemView);
  }
  
  @Override
  public void onBindViewHolder(MyViewHolder holder, int position)
  {
    IcoInfo icoInfo = icoInfoList.get(position);
    holder.tvName.setText(icoInfo.getName());
    // Picasso loads the image in the background and puts it into imgLogo when it is ready, using
    // the application context.
    Picasso.with(App.getAppContext()).load(icoInfo.getImage()).into(holder.imgLogo);
    holder.tvDescription.setText(icoInfo.getDescription());
    holder.bind(icoInfoList.get(position), listener);
  }
  
  @Override
  public int getItemCount()
  {
    return icoInfoList.size();
  }
  
  public IcoAdapter(List<IcoInfo> icoInfosList, OnItemClickListener listener)
  {
    icoInfoList = icoInfosList;
    this.listener = listener;
  }
}
