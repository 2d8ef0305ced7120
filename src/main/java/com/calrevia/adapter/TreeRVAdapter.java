/*
 * Shows a tree flattened into a list of TreeBen nodes in a RecyclerView, one row per node. Each
 * row is indented by depth and gets a folder-open, folder-closed or file icon. This adapter only
 * reads the nodes and never changes the list or the flags. The listener set through
 * setOnRvItemClickListener receives the position and the node on a tap, so any expanding or
 * collapsing happens there, along with updating the list and notifying the adapter.
 */
package com.calrevia.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calrevia.app.qmsoftview.R;
import com.calrevia.bean.TreeBen;

import java.util.ArrayList;

public class TreeRVAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private Context context;
    private ArrayList<TreeBen> nodes;
    /**
     * Package-visible and may be null; taps are ignored while it is unset.
     */
    OnRvItemClickListener listener;

    public TreeRVAdapter(Context context, ArrayList<TreeBen> nodes) {
        this.context = context;
        this.nodes = nodes;
    }

    @Override
    public int getItemCount() {
        return nodes == null ? 0 : nodes.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The position is fixed when the row is bound and is passed to the click handler as it was
        // at that moment.
        final int finalPosition = position;
        ViewerHolder viewerHolder = (ViewerHolder) holder;
        // Depth sets the left padding as depth * 22 + 16 raw pixels, so depth 0 gives 16 and depth
        // 2 gives 60.
        final TreeBen treeBen = nodes.get(finalPosition);
        // indent the row according to its depth in the tree
        viewerHolder.indentLayout.setPadding(treeBen.getDepth() * 22 + 16, 0, 0, 0);
        viewerHolder.titleView.setText(treeBen.getTitle());
        // Folders show open or closed according to their expand flag, while non-folders always get
        // the file icon, whatever expand holds.
        if (treeBen.isFolder()) {
            if (treeBen.isExpand()) {
                viewerHolder.iconView.setImageResource(R.mipmap.ic_folder_open);
            } else {
                viewerHolder.iconView.setImageResource(R.mipmap.ic_folder_close);
            }
        } else {
            viewerHolder.iconView.setImageResource(R.mipmap.ic_file);
        }

        // Each bind attaches a new click listener, which replaces the one left from the node this
        // row showed before.
        viewerHolder.indentLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onRvItemClick(finalPosition, treeBen);
                }
            }
        });
    }

    public void setOnRvItemClickListener(OnRvItemClickListener listener) {
        this.listener = listener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflating with the parent and attachToRoot false gives the row the RecyclerView's layout
        // params and leaves attaching to the RecyclerView.
        View itemView = LayoutInflater.from(context).inflate(R.layout.item_rv_tree, parent, false);
        return new ViewerHolder(itemView);
    }

    /**
     * Looks up the row's indent container, icon and title once, when the holder is created.
     */
    public class ViewerHolder extends RecyclerView.ViewHolder {
        public LinearLayout indentLayout;
        public ImageView iconView;
        public TextView titleView;

        public ViewerHolder(View itemView) {
            super(itemView);
            indentLayout = (LinearLayout) itemView.findViewById(R.id.ll_tree_item);
            iconView = (ImageView) itemView.findViewById(R.id.iv_tree_icon);
            titleView = (TextView) itemView.findViewById(R.id.item_text);
        }
    }


    /**
     * Callback for row taps; it receives the bound position and node.
     */
    public interface OnRvItemClickListener {
        void onRvItemClick(int position, TreeBen bean);
    }
}
