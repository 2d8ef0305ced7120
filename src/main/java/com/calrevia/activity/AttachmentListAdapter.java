/*
 * Lists a study's attachments, each row showing a name, a creation time and a thumbnail, and opens
 * a tapped thumbnail in ImageZoomActivity. Row views are reused through an AttachmentHolder kept
 * in the view tag. On each bind the image URL is built from the owning activity's requestType and
 * studyUid, the row's id and the session user. That one URL feeds both the thumbnail load and the
 * zoom screen.
 */
package com.calrevia.activity;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.calrevia.app.qmsoftview.R;
import com.calrevia.bean.AttachmentListBen;
import com.calrevia.libbase.base.UserSession;
import com.calrevia.libbase.io.DisplayUtils;
import com.calrevia.libbase.network.ApiClient;
import com.calrevia.libbase.network.ImageLoader;

import java.util.ArrayList;

class AttachmentListAdapter extends BaseAdapter {
    final AttachmentActivity activity;
    Context context;
    private ArrayList<AttachmentListBen> attachments;

    /**
     * The list is kept by reference, not copied, so changes the activity makes to it appear once
     * the list is redrawn.
     */
    public AttachmentListAdapter(AttachmentActivity attachmentActivity, Context context, ArrayList list) {
        activity = attachmentActivity;
        this.context = context;
        attachments = list;
    }

    @Override
    public int getCount() {
        return attachments == null ? 0 : attachments.size();
    }

    @Override
    public Object getItem(int position) {
        return attachments.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        AttachmentHolder holder;
        if (convertView == null) {
            // Inflated without a parent, so the row is not attached here; the ListView adds it
            // itself.
            convertView = LayoutInflater.from(context).inflate(R.layout.item_lv_attachment, null);
            holder = new AttachmentHolder();
            holder.title = (TextView) convertView.findViewById(R.id.titleText);
            holder.date = (TextView) convertView.findViewById(R.id.dateText);
            holder.image = (ImageView) convertView.findViewById(R.id.attachmentImageView);
            convertView.setTag(holder);
        } else {
            holder = (AttachmentHolder) convertView.getTag();
        }
        // Built on every bind, so the URL always matches the attachment currently at this
        // position.
        final String imageUrl = ApiClient.API.attachmentDetailUrl(activity.requestType, attachments.get(position).getId(), activity.studyUid, UserSession.USER.getUser());
        holder.title.setText(attachments.get(position).getChinesename());
        holder.date.setText(attachments.get(position).getCreate_datetime());
        // Thumbnail is requested at 55 dp, with R.mipmap.a_ic_image_loading_error shown as the placeholder.
        ImageLoader.CACHE.loadImage(holder.image, DisplayUtils.dp2px(context, 55.0F), imageUrl, R.mipmap.a_ic_image_loading_error, true, true, null);
        // A fresh listener is set on every bind, so a recycled row opens the URL for its current
        // position rather than the one it first showed.
        holder.image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, ImageZoomActivity.class);
                intent.putExtra("imgUrl", imageUrl);
                activity.startActivity(intent);
            }
        });
        return convertView;
    }
}
