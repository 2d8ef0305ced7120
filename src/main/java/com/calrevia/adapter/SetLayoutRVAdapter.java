/*
 * Binds setting beans to a RecyclerView in which every row is the item_set_layout view, showing
 * the bean's titles and content. A tap on a row's container goes to the
 * OnLayoutRvItemClickListener, if one is set, with the bean and its position. The listener can be
 * set or replaced at any time, because each click reads the field when it fires.
 */
package com.calrevia.adapter;

import android.content.Context;
import android.support.v7.widget.AppCompatTextView;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.calrevia.app.qmsoftview.R;
import com.calrevia.bean.SettingBen;

import java.util.ArrayList;

/**
 * 描述：RVAdapter类，用于设置列表管理，item为布局项
 */
public class SetLayoutRVAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    // 上下文对象
    private Context context;
    // 数据源对象集合
    private ArrayList<SettingBen> settings;
    // 定义接口变量
    OnLayoutRvItemClickListener listener;

    /**
     * 说明：item点击监听接口
     */
    public interface OnLayoutRvItemClickListener {
        /**
         * Receives the bean as captured at bind time together with its adapter position.
         */
        void onLayoutRvItemClick(SettingBen ben, int position);
    }

    /**
     * 说明：设置点击监听
     */
    public void setOnLayoutRvItemClickListener(OnLayoutRvItemClickListener listener){
        this.listener = listener;
    }

    /**
     * 说明：构造函数，初始化数据
     * @param context 上下文对象
     * @param settings 数据源对象集合
     */
    public SetLayoutRVAdapter(Context context, ArrayList<SettingBen> settings){
        this.context = context;
        this.settings = settings;
    }

    /**
     * 说明：辅助类，用于复用视图，提升效率
     */
    public class SetLayoutHolder extends RecyclerView.ViewHolder {

        public AppCompatTextView title;
        public AppCompatTextView content;
        public LinearLayout container;

        public SetLayoutHolder(View view) {
            super(view);

            title = (AppCompatTextView) view.findViewById(R.id.setTitleTextView);
            content = (AppCompatTextView) view.findViewById(R.id.setContentTextView);
            container = (LinearLayout) view.findViewById(R.id.setLLayout);
        }
    }

    /**
     * 说明：获取item总数
     */
    @Override
    public int getItemCount() {

        // A null list yields no rows, so RecyclerView asks for nothing to bind.
        return settings == null? 0 : settings.size();
    }

    /**
     * 说明：绑定数据
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {

        // The cast holds because onCreateViewHolder only ever builds SetLayoutHolder.
        SetLayoutHolder holder1 = (SetLayoutHolder) holder;
        final SettingBen bean = settings.get(position);

        // 数据赋值
        holder1.title.setText(bean.getTitles());
        holder1.content.setText(bean.getContent());
        // A new listener is attached on every bind, so a recycled container reports its current
        // bean and position instead of those from an earlier bind.
        holder1.container.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listener != null) {
                    listener.onLayoutRvItemClick(bean, position);
                }
            }
        });
    }

    /**
     * 说明：创建viewHolder
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // 1.获取填充器对象
        LayoutInflater inflater = LayoutInflater.from(context);
        // 2.得到view对象
        View layoutView = inflater.inflate(R.layout.item_set_layout, parent, false);
        // 3.用view创建holder
        SetLayoutHolder holder = new SetLayoutHolder(layoutView);

        return holder;
    }
}
