/*
 * Shows one thumbnail per series in a RecyclerView, each sized to itemWidth by itemHeight. Each
 * thumbnail is framed by a pressed or normal background chosen from the series' isSelect flag. A
 * click reports the thumbnail's bound position to the listener set through
 * setOnRvItemClickListener. The adapter never changes isSelect itself, so a frame changes only
 * after the caller updates the flags and the item is bound again.
 */
package com.calrevia.libimage.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.calrevia.libbase.network.ImageLoader;
import com.calrevia.libimage.R;
import com.calrevia.libimage.bean.SeriesListBen;

import java.util.ArrayList;

public class ViewerRVAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private ArrayList<SeriesListBen> seriesList;
    private int itemWidth;
    private int itemHeight;
    private Context context;

    public ViewerRVAdapter(Context context, ArrayList<SeriesListBen> seriesList, int itemWidth, int itemHeight) {


        this.context = context;
        this.seriesList = seriesList;
        this.itemWidth = itemWidth;
        this.itemHeight = itemHeight;
    }

    @Override
    public int getItemCount() {
        // A null list shows no items.
        return seriesList == null ? 0 : seriesList.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, final int position) {
        ViewerHolder holder = ((ViewerHolder) viewHolder);
        SeriesListBen ben = seriesList.get(position);
        ViewGroup.LayoutParams p = holder.thumbnail.getLayoutParams();
        p.width = itemWidth;
        p.height = itemHeight;
        holder.thumbnail.setLayoutParams(p);
        // The default image goes in before the load, so a reused holder does not keep the previous
        // thumbnail. Here the URL is passed on without an empty check.
        holder.thumbnail.setImageResource(R.mipmap.a_ic_series_default_thumbs);
        ImageLoader.CACHE.loadImage(holder.thumbnail, ben.getThumbsURL(), R.mipmap
                .a_ic_image_loading_error, true, true, null);

        // Both branches set a background so a reused holder drops the previous row's frame.
        if (ben.isSelect())

            holder.thumbnail.setBackgroundResource(R.drawable
                    .a9_viewer_rv_pressed);
        else
            holder.thumbnail.setBackgroundResource(R.drawable
                    .a9_viewer_rv_normal);

        // A new listener is attached on every bind, replacing the old one, and it keeps the
        // position from that bind.
        holder.thumbnail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clicks before a listener is set are ignored.
                if (listener != null) {
                    listener.onRvItemClick(position);
                }
            }
        });
    }

    /**
     * Package-private and null until setOnRvItemClickListener is called.
     */
    OnRvItemClickListener listener;

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        return new ViewerHolder(View.inflate(context, R.layout
                .a_item_rv_viewer, null));
    }

    public class ViewerHolder extends RecyclerView.ViewHolder {
        public ImageView thumbnail;

        public ViewerHolder(View itemView) {
            super(itemView);
            thumbnail = (ImageView) itemView.findViewById(R.id.iv_viewer_rv);
        }
    }

    public void setOnRvItemClickListener(OnRvItemClickListener listener) {
        this.listener = listener;
    }

    public interface OnRvItemClickListener {
        public void onRvItemClick(int position);
    }
}
