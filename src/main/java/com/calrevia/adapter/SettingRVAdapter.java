/*
 * Drives a settings screen from a list of SettingBen rows, where each bean's type picks one of
 * five row layouts: a switch, a tappable row with icons, a title-only row, a button, or a layout
 * with no bound views. getItemViewType returns that type, onCreateViewHolder inflates the matching
 * layout and holder, and onBindViewHolder tells the holders apart by class. Switch changes are
 * reported through onItemCBClick. Taps on the tappable row and on the button are reported through
 * onItemClick, each carrying the adapter position captured at bind time.
 */
package com.calrevia.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SwitchCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calrevia.app.qmsoftview.R;
import com.calrevia.bean.SettingBen;

import java.util.ArrayList;

/**
 * 描述：RVAdapter类，用于设置列表管理，继承RecyclerView.Adapter，重写四个核心方法。
 */
public class SettingRVAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    // 上下文对象
    private Context context;
    // 填充器对象
    private LayoutInflater inflater;
    // 数据源对象集合
    private ArrayList<SettingBen> settings;
    // 定义接口变量
    OnItemClickLitener listener;

    /**
     * 说明：item点击监听接口
     */
    public interface OnItemClickLitener {
        /**
         * Fired for taps on a SettingPHolder row's container or a SettingBHolder button, with the
         * clicked view.
         */
        void onItemClick(View view, int position);
        /**
         * Fired when a switch row is toggled, with the switch's new checked state.
         */
        void onItemCBClick(Boolean b,int position);
    }

    /**
     * 说明：设置点击监听
     */
    public void setOnItemClickListener(OnItemClickLitener listener){
        // The field is read when each event fires, so a listener set after binding still receives
        // clicks.
        this.listener = listener;
    }

    /**
     * 说明：辅助类，用户复用item的view
     */
    public class SettingKHolder extends RecyclerView.ViewHolder {

        /**
         * Holder for type 1 rows: a title and a switch.
         */
        public TextView title;
        public SwitchCompat switchButton;

        public SettingKHolder(View view) {
            super(view);

            title = (TextView) view.findViewById(R.id.titleTextView);
            switchButton = (SwitchCompat) view.findViewById(R.id.settingSwitch);
        }
    }
    /**
     * Holder for type 2 rows: title, content, left icon, tappable container and right arrow icon.
     */
    public class SettingPHolder extends RecyclerView.ViewHolder {

        public TextView title;
        public TextView content;
        public ImageView icon;
        public LinearLayout container;
        public ImageView arrowIcon;

        public SettingPHolder(View view) {
            super(view);

            title = (TextView) view.findViewById(R.id.titleTextView);
            content = (TextView) view.findViewById(R.id.contentTextView);
            icon = (ImageView) view.findViewById(R.id.leftIconImageView);
            container = (LinearLayout) view.findViewById(R.id.settingLLayout);
            arrowIcon = (ImageView) view.findViewById(R.id.rightIconImageView);
        }
    }
    /**
     * Holder for type 3 rows; only the title view is looked up.
     */
    public class SettingTHolder extends RecyclerView.ViewHolder {

        public TextView title;

        public SettingTHolder(View view) {
            super(view);

            title = (TextView) view.findViewById(R.id.titleTextView);
        }
    }
    /**
     * Holder for type 4 rows, wrapping the single button.
     */
    public class SettingBHolder extends RecyclerView.ViewHolder {

        public Button button;

        public SettingBHolder(View view) {
            super(view);

            button = (Button) view.findViewById(R.id.settingButton);
        }
    }
    /**
     * Holder for every other type; its layout has no views this adapter touches.
     */
    public class SettingIHolder extends RecyclerView.ViewHolder {

        public SettingIHolder(View view) {
            super(view);

        }
    }

    /**
     * 说明：构造函数，初始化数据
     * @param context 上下文对象
     * @param settings 数据源对象集合
     */
    public SettingRVAdapter(Context context, ArrayList<SettingBen> settings){
        this.context = context;
        this.settings = settings;
        // The inflater is made once here and reused by every onCreateViewHolder call.
        inflater = LayoutInflater.from(context);
    }

    /**
     * 说明：创建viewHolder
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // 1.声明holder对象
        RecyclerView.ViewHolder holder = null;
        // 2.按类型创建view和holder
        if (viewType == 1) {
            View layoutView = inflater.inflate(R.layout.item_setting_k, parent, false);
            holder = new SettingKHolder(layoutView);
        }else if (viewType == 2) {
            View layoutView = inflater.inflate(R.layout.item_setting_p, parent, false);
            holder = new SettingPHolder(layoutView);
        }else if (viewType == 3) {
            View layoutView = inflater.inflate(R.layout.item_setting_t, parent, false);
            holder = new SettingTHolder(layoutView);
        }else if (viewType == 4) {
            View layoutView = inflater.inflate(R.layout.item_setting_b, parent, false);
            holder = new SettingBHolder(layoutView);
        }else {
            View layoutView = inflater.inflate(R.layout.item_setting_i, parent, false);
            holder = new SettingIHolder(layoutView);
        }

        return holder;
    }

    /**
     * 说明：绑定数据
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        // The bean and position are final so the listeners created below can capture them.
        final SettingBen bean = settings.get(position);

        // SettingTHolder and SettingIHolder match no branch, so those rows bind nothing and show
        // only what their layouts contain.
        if (holder instanceof SettingKHolder) {
            final SettingKHolder holder1 = (SettingKHolder) holder;
            // 数据赋值
            holder1.title.setText(bean.getTitle());
            holder1.switchButton.setOnCheckedChangeListener(null);
            // Content "1" turns the switch on; null or any other string, such as "0" or "true",
            // turns it off.
            if (bean.getContent() != null && bean.getContent().equals("1")) {
                holder1.switchButton.setChecked(true);
            }else{
                holder1.switchButton.setChecked(false);
            }
            // The old listener is dropped before setChecked runs above, so rebinding a recycled
            // row does not fire it for the previous position; the new one is set only here.
            holder1.switchButton.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                    if (listener != null) {
                        // 回调方法，传递参数，意味着实现接口的类都要实现该方法
                        listener.onItemCBClick(holder1.switchButton.isChecked(), position);
                    }
                }
            });
        } else if (holder instanceof SettingPHolder){
            SettingPHolder holder1 = (SettingPHolder) holder;
            // 数据赋值
            holder1.title.setText(bean.getTitle());
            holder1.content.setText(bean.getContent());
            // Decided by adapter position, not by the bean: the row at position 3 hides its left
            // icon and every other such row shows it.
            if (position == 3) {
                holder1.icon.setVisibility(View.GONE);
            }else{
                holder1.icon.setVisibility(View.VISIBLE);
            }
            // Only a positive resource id is applied; with 0 the ImageView keeps whatever image it
            // already has, which for a recycled holder came from an earlier row.
            if (bean.getIconLeft() > 0) {
                holder1.icon.setImageResource(bean.getIconLeft());
            }
            holder1.container.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (listener != null) {
                        // 回调方法，传递参数，意味着实现接口的类都要实现该方法
                        listener.onItemClick(view, position);
                    }
                }
            });
        } else if (holder instanceof SettingBHolder){
            // The button listener is replaced on every bind so it reports this row's position.
            SettingBHolder holder1 = (SettingBHolder) holder;
            // 给btn注册监听器
            holder1.button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (listener != null) {
                        // 回调方法，传递参数，意味着实现接口的类都要实现该方法
                        listener.onItemClick(view, position);
                    }
                }
            });
        }

    }

    @Override
    public int getItemViewType(int position) {

        // Reads the type straight from the bean; RecyclerView only asks for positions below
        // getItemCount, which is 0 for a null list.
        return settings.get(position).getType();
    }

    /**
     * 说明：获取item总数
     */
    @Override
    public int getItemCount() {

        return settings == null? 0 : settings.size();
    }


}
