/*
 * Shows voice notes as bars whose width grows with duration, and starts playback through
 * VoicePlayer when a bar is tapped. Each bind writes the download URL into the row's bean, so the
 * bean handed to the player carries where to fetch the audio. The bean's ivMark flag chooses
 * between an animated playing icon with a visible indicator and a still icon. Rows reuse their
 * views through a VoiceHolder kept in the tag.
 */
package com.calrevia.activity;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calrevia.app.VoicePlayer;
import com.calrevia.app.qmsoftview.R;
import com.calrevia.bean.VoiceListBen;
import com.calrevia.libbase.io.DisplayUtils;
import com.calrevia.libbase.io.FileUtil;
import com.calrevia.libbase.network.ApiClient;

import java.io.File;
import java.util.ArrayList;

class VoiceListAdapter extends BaseAdapter {
    final VoiceActivity activity;
    Context context;
    private ArrayList<VoiceListBen> voices;

    public VoiceListAdapter(VoiceActivity voiceActivity, Context context, ArrayList list) {
        activity = voiceActivity;
        this.context = context;
        voices = list;
    }

    @Override
    public int getCount() {
        return voices == null ? 0 : voices.size();
    }

    @Override
    public Object getItem(int position) {
        return voices.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        VoiceHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_voice, parent, false);
            holder = new VoiceHolder();
            holder.playingIndicator = (ImageView) convertView.findViewById(R.id.playingIndicator);
            holder.voiceIcon = (ImageView) convertView.findViewById(R.id.voiceIcon);
            holder.container = (RelativeLayout) convertView.findViewById(R.id.container);
            holder.durationText = (TextView) convertView.findViewById(R.id.durationText);
            holder.nameText = (TextView) convertView.findViewById(R.id.titleText);
            holder.dateText = (TextView) convertView.findViewById(R.id.dateText);
            convertView.setTag(holder);
        } else {
            holder = (VoiceHolder) convertView.getTag();
        }
        final VoiceListBen ben = voices.get(position);
        // Rebuilt on every bind from the activity's requestType, studyIuid and user, replacing
        // whatever path the bean held.
        ben.setFilePath(ApiClient.API.voiceDetailUrl(activity.requestType, ben.getId(), activity.studyIuid, activity.user));
        // The animation is started right after its drawable is set, because an AnimationDrawable
        // does not run until start() is called.
        if (ben.isIvMark()) {
            holder.voiceIcon.setImageResource(R.drawable.anim_voice_playing);
            ((AnimationDrawable) holder.voiceIcon.getDrawable()).start();
            holder.playingIndicator.setVisibility(View.VISIBLE);
        } else {
            holder.playingIndicator.setVisibility(View.INVISIBLE);
            holder.voiceIcon.setImageResource(R.mipmap.ic_voice_playing_f3);
        }
        holder.nameText.setText(ben.getChinesename());
        holder.dateText.setText(ben.getCreate_datetime());
        holder.durationText.setText(ben.getVoice_number() + "\"");
        // 语音条宽度随时长增加，最短为可用宽度的四分之一
        int screenWidth = DisplayUtils.getScreenWidth(context) - DisplayUtils.dp2px(context, 60.0F);
        int minPace = screenWidth / 4;
        int maxPace = 60;
        int duration = ben.getVoice_number();
        ViewGroup.LayoutParams lp = holder.container.getLayoutParams();
        // Integer division rounds the step down. With 900 px usable, minPace is 225 and the step
        // is (900 - 225) / 60 = 11. A 10-second note is then 11 * 10 + 225 = 335 px and a
        // 60-second note 885 px. A duration above 60 goes past 900, and 0 gives 225.
        int realWidth = ((screenWidth - minPace) / maxPace) * duration + minPace;
        lp.width = realWidth;
        holder.container.setLayoutParams(lp);
        holder.container.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The voice directory is created on demand at each tap, before the player is asked
                // to use it.
                File voicesDir = FileUtil.getDir(context, "voice");
                if (!voicesDir.exists()) {
                    voicesDir.mkdirs();
                }
                // The tapped bean, this adapter and the activity all go to the player together
                // with the directory.
                VoicePlayer.PLAY.play(ben, VoiceListAdapter.this, activity, voicesDir);
            }
        });
        return convertView;
    }

}
