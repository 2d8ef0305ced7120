/*
 * The share chooser: 8 rows in the order PatientActivity handles them (0 QQ, 1 QQ空间, 2 微信,
 * 3 朋友圈, 4 新浪微博, 5 二维码, 6 复制链接, 7 更多); the item listener gets the row index.
 */
package com.calrevia.widget;

import android.app.Dialog;
import android.content.Context;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.SimpleAdapter;

import com.calrevia.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ShareDialog extends Dialog {

    private final ListView listView;

    public ShareDialog(Context context) {
        super(context);
        setTitle("分享到");
        // icons and texts are parallel arrays: index i of each makes row i. The loop runs over
        // icons.length, so a shorter texts array would throw ArrayIndexOutOfBoundsException and
        // extra texts would be ignored.
        int[] icons = {R.mipmap.ssdk_oks_classic_qq, R.mipmap.ssdk_oks_classic_qzone, R.mipmap.ssdk_oks_classic_wechat,
                R.mipmap.ssdk_oks_classic_wechatmoments, R.mipmap.ssdk_oks_classic_sinaweibo,
                R.mipmap.ssdk_oks_classic_qrcode, R.mipmap.ssdk_oks_classic_copy, R.mipmap.ssdk_oks_classic_gd};
        // The first five labels come from string resources; the last three are fixed text.
        String[] texts = {context.getString(R.string.ssdk_qq), context.getString(R.string.ssdk_qzone),
                context.getString(R.string.ssdk_wechat), context.getString(R.string.ssdk_wechatmoments),
                context.getString(R.string.ssdk_sinaweibo), "二维码", "复制链接", "更多"};
        List<Map<String, Object>> rows = new ArrayList<Map<String, Object>>();
        for (int i = 0; i < icons.length; i++) {
            // The keys "icon" and "text" must match the from-array given to the adapter below, or
            // the row views stay empty.
            Map<String, Object> row = new HashMap<String, Object>();
            row.put("icon", icons[i]);
            row.put("text", texts[i]);
            rows.add(row);
        }
        listView = new ListView(context);
        listView.setAdapter(new SimpleAdapter(context, rows, android.R.layout.activity_list_item,
                new String[]{"icon", "text"}, new int[]{android.R.id.icon, android.R.id.text1}));
        setContentView(listView);
    }

    public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
        // The position the listener receives is the array index above, e.g. 5 for the QR code row
        // and 7 for 更多.
        listView.setOnItemClickListener(listener);
    }
}
