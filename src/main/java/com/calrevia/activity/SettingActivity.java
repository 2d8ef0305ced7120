/*
 * Builds and runs the settings screen, a RecyclerView of SettingBen rows. initData reads the
 * "monovo_settings" preferences and the current user, fills the row list in a fixed order,
 * attaches the adapter, and starts a background cache-size lookup. Taps arrive through the
 * adapter's listener: checkbox rows go to onItemCBClick by position, and other rows go to
 * onItemClick by title. Each choice dialog writes its preference, changes the row's content and
 * notifies the adapter for that position, so the list index and the stored value stay in step.
 * Logout records the server and username, clears the stored user and returns to the login screen.
 */
package com.calrevia.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.OrientationHelper;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;

import com.calrevia.AppContext;
import com.calrevia.R;
import com.calrevia.adapter.SettingRVAdapter;
import com.calrevia.app.AppUpdater;
import com.calrevia.app.NoopCallbacks;
import com.calrevia.bean.ServerBen;
import com.calrevia.bean.SettingBen;
import com.calrevia.database.ServerUserDao;
import com.calrevia.libbase.ActivityStack;
import com.calrevia.libbase.base.AppPrefs;
import com.calrevia.libbase.base.BaseActivity;
import com.calrevia.libbase.base.UserInfo;
import com.calrevia.libbase.base.UserSession;
import com.calrevia.libbase.io.AppUtil;
import com.calrevia.libbase.io.FileUtil;
import com.calrevia.libimage.util.ImagePlayer;

import java.util.ArrayList;

public class SettingActivity extends BaseActivity implements SettingRVAdapter.OnItemClickLitener {

    /**
     * Row models in display order. onItemCBClick uses positions 1 and 5, and refreshCacheSize uses
     * position 15, so inserting or removing a row in initData shifts these indexes.
     */
    ArrayList<SettingBen> items;
    /**
     * Opened in initData. It must not be used before initData runs.
     */
    SharedPreferences preferences;
    SettingRVAdapter adapter;
    private RecyclerView recyclerView;
    private UserInfo user;
    /**
     * Day counts offered by the query-date dialog, parallel to the R.array.queryDate labels: entry
     * i is shown as label i.
     */
    private int[] dateOptions = {0,1,3,7,30,365};
    /**
     * Installed version code, read in initData and passed to the update check.
     */
    private int versionCode;

    /**
     * Maps the stored "defaultQueryDateTime" day count to its index in dates. For example, a
     * stored 7 gives index 3. A value not in the array, such as 14, keeps the fallback 4, which is
     * 30 days in dateOptions. The loop has no break, so a duplicate value would resolve to its
     * last position.
     */
    private int findDateIndex(int[] dates) {
        int queryDateTime = preferences.getInt("defaultQueryDateTime", 30);
        int dateIndex = 4;  //默认选中30天
        for (int i = 0; i < dates.length; i++) {
            if (queryDateTime == dates[i]) {
                dateIndex = i;
            }
        }
        return dateIndex;
    }

    /**
     * Two-choice dialog. Choice 0 allows push notifications across hours 0 to 23 and stores "all".
     * Choice 1 limits them to hours 8 to 18 and stores "818". Any stored value other than "all"
     * preselects choice 1.
     */
    private void showPushTimeDialog(final int position) {
        AlertDialog.Builder alertBuilder = new AlertDialog.Builder(this);
        alertBuilder.setTitle(R.string.dialog_title_pushtime);
        int checkedItem = 0;
        String msgTime = preferences.getString("pushMsgTime", "all");
        if (!"all".equals(msgTime)) checkedItem = 1;
        final String[] pushTime = getResources().getStringArray(R.array.pushTime);
        alertBuilder.setSingleChoiceItems(pushTime, checkedItem, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (which == 0) {
                    JPushInterface.setPushTime(AppContext.getContext(), null, 0, 23);
                    preferences.edit().putString("pushMsgTime", "all").apply();
                } else {
                    JPushInterface.setPushTime(AppContext.getContext(), null, 8, 18);
                    preferences.edit().putString("pushMsgTime", "818").apply();
                }
                // Shows the chosen label on the tapped row, matching what initData would build
                // from the stored preference.
                items.get(position).setContent(pushTime[which]);
                adapter.notifyItemChanged(position);
                dialog.dismiss();
            }
        });
        alertBuilder.show();
    }

    /**
     * Asks for confirmation before clearing the image cache. Cancel only closes the dialog.
     */
    private void showClearCacheDialog(final int position) {
        AlertDialog.Builder dialog = new AlertDialog.Builder(this);
        dialog.setTitle(R.string.title_caching);
        dialog.setIcon(R.drawable.logo);
        dialog.setMessage(R.string.msg_caching);
        dialog.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                NoopCallbacks.onStop("clearCache", "+"+position);
                ImagePlayer.VIEWERIMAGE.clearCache(SettingActivity.this);
                // Shows "0KB" directly instead of measuring the cache again after clearing it.
                items.get(position).setContent("0KB");
                adapter.notifyItemChanged(position);
                Toast.makeText(SettingActivity.this, R.string.toast_cached, Toast.LENGTH_LONG).show();
                dialog.dismiss();
            }
        });
        dialog.setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * Measures the cache directory on a worker thread so the file walk does not block the UI. It
     * then posts the formatted size back to the UI thread, because the list and adapter may only
     * be touched there.
     */
    private void refreshCacheSize() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                final String size = AppUtil.formatSize(FileUtil.getCacheSize(SettingActivity.this, null));
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Index 15 is the cache-size row in the order initData builds the list.
                        items.get(15).setContent(size);
                        adapter.notifyItemChanged(15);
                    }
                });
            }
        }).start();

    }

    /**
     * Offers JPEG (choice 0) or PNG (choice 1) for DICOM image viewing. Any stored value other
     * than "PNG" preselects JPEG.
     */
    public void showImageQualityDialog(final int position) {
        AlertDialog.Builder alertBuilder = new AlertDialog.Builder(this);
        alertBuilder.setTitle(R.string.options_imagequality);
        String str = preferences.getString("dicomImageQuality", "JPEG");
        final String[] quality = getResources().getStringArray(R.array.imageQuality);
        int checkedItem = 0;
        if ("PNG".equals(str)) {
            checkedItem = 1;
        }
        alertBuilder.setSingleChoiceItems(quality, checkedItem, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (which == 0) {
                    preferences.edit().putString("dicomImageQuality", "JPEG").apply();
                } else {
                    preferences.edit().putString("dicomImageQuality",
                            "PNG").apply();
                }
                items.get(position).setContent(quality[which]);
                adapter.notifyItemChanged(position);
                dialog.dismiss();
            }
        });
        alertBuilder.show();
    }

    /**
     * Preselects the current day count through findDateIndex. The chosen index is stored as
     * dates[which], so dates must have the same length and order as R.array.queryDate.
     */
    public void showQueryDateDialog(final int position, final int[] dates) {
        AlertDialog.Builder alertBuilder = new AlertDialog.Builder(this);
        alertBuilder.setTitle(R.string.dialog_title_querydate);
        final String[] dateTime = getResources().getStringArray(R.array.queryDate);
        alertBuilder.setSingleChoiceItems(dateTime, findDateIndex(dates), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                preferences.edit().putInt("defaultQueryDateTime", dates[which]).apply();
                items.get(position).setContent(dateTime[which]);
                adapter.notifyItemChanged(position);
                dialog.dismiss();
            }
        });
        alertBuilder.show();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_setting;
    }

    @Override
    protected void initView() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        if (toolbar != null) {
            toolbar.setTitle(R.string.title_item_setting);
            setSupportActionBar(toolbar);
            toolbar.setTitleTextColor(Color.WHITE);
            toolbar.setNavigationIcon(R.drawable.abc_ic_ab_back_material);
        }
        recyclerView = (RecyclerView) findViewById(R.id.rv_listView);

    }

    @Override
    protected void initData() {
        // Uses the in-memory session user and falls back to the copy saved in preferences. The
        // server row and logout both dereference user, so it must be non-null here.
        user = UserSession.USER.getUser();
        if (user == null) {
            user = AppPrefs.USER.loadUser(this);
        }
        versionCode = AppUtil.getVersionCode(this);
        items = new ArrayList<SettingBen>();
        // Type-3 rows carry no title. Type 0 is placed between rows of one group, type 1 is a
        // switch, type 2 is a titled row with content, and type 4 is the logout row.
        SettingBen bean = new SettingBen();
        bean.setType(3);
        items.add(bean);
        // 推送消息
        preferences = SettingActivity.this.getSharedPreferences("monovo_settings", MODE_PRIVATE);
        bean = new SettingBen();
        // Switch content "1" means on. The push setting defaults to on when it was never saved.
        bean.setType(1);
        bean.setTitle(getResources().getString(R.string.options_pushmessages));
        if (preferences.getBoolean("pushMsg", true)) {
            bean.setContent("1");
        } else {
            bean.setContent("0");
        }
        items.add(bean);
        // ------------------------
        bean = new SettingBen();
        bean.setType(0);
        items.add(bean);
        // 接收推送时间段
        bean = new SettingBen();
        bean.setType(2);
        bean.setTitle(getResources().getString(R.string.options_pushtime));
        String[] pushTime = getResources().getStringArray(R.array.pushTime);
        String msgTime = preferences.getString("pushMsgTime", "all");
        if ("all".equals(msgTime))
            bean.setContent(pushTime[0]);
        else
            bean.setContent(pushTime[1]);
        items.add(bean);

        bean = new SettingBen();
        bean.setType(3);
        items.add(bean);

        // 查询缓存到本地
        bean = new SettingBen();
        bean.setType(1);
        bean.setTitle(getResources().getString(R.string.options_cachelocal));
        // The stored flag is inverted: "isCaCheNext" false means local caching is on, so the
        // switch shows "1".
        if (!preferences.getBoolean("isCaCheNext", false)) {
            bean.setContent("1");
        } else {
            bean.setContent("0");
        }
        items.add(bean);
        // ------------------------
        bean = new SettingBen();
        bean.setType(0);
        items.add(bean);
        // 查询默认日期
        bean = new SettingBen();
        bean.setType(2);
        bean.setTitle(getResources().getString(R.string.options_querydate));
        bean.setIconLeft(R.drawable.date);
        String[] dateTime = getResources().getStringArray(R.array.queryDate);
        // Shows the label of the stored day count, or of 30 days when the stored count is not
        // offered.
        bean.setContent(dateTime[findDateIndex(dateOptions)]);
        items.add(bean);
        // ------------------------
        bean = new SettingBen();
        bean.setType(0);
        items.add(bean);
        // 浏览图片质量
        bean = new SettingBen();
        bean.setType(2);
        bean.setTitle(getResources().getString(R.string.options_imagequality));
        bean.setIconLeft(R.drawable.dicom);
        String[] quality = getResources().getStringArray(R.array.imageQuality);
        if ("PNG".equals(preferences.getString("dicomImageQuality", "JPEG"))) {
            bean.setContent(quality[1]);
        } else {
            bean.setContent(quality[0]);
        }
        items.add(bean);
        // ------------------------
        bean = new SettingBen();
        bean.setType(0);
        items.add(bean);
        // 界面设置
        bean = new SettingBen();
        bean.setType(2);
        bean.setTitle(getResources().getString(R.string.options_interface));
        bean.setIconLeft(R.drawable.interfset);
        bean.setContent(getResources().getString(R.string.tv_content_favorite));
        items.add(bean);
        // ------------------------
        bean = new SettingBen();
        bean.setType(3);
        items.add(bean);
        // 服务器设置
        bean = new SettingBen();
        bean.setType(2);
        bean.setTitle(getResources().getString(R.string.title_server));
        bean.setIconLeft(R.drawable.service_setting);
        bean.setContent(user.getBaseUrl());
        items.add(bean);
        // ------------------------
        bean = new SettingBen();
        bean.setType(0);
        items.add(bean);
        // 图片缓存大小
        bean = new SettingBen();
        bean.setType(2);
        bean.setTitle(getResources().getString(R.string.options_cachesize));
        bean.setIconLeft(R.drawable.clearcache);
        // Placeholder until refreshCacheSize finishes on its worker thread.
        bean.setContent("0KB");
        items.add(bean);
        // -----------------------------------------------------
        bean = new SettingBen();
        bean.setType(3);
        items.add(bean);
        // 更新检查
        bean = new SettingBen();
        bean.setType(2);
        bean.setTitle(getResources().getString(R.string.title_update));
        bean.setIconLeft(R.drawable.updata);
        bean.setContent(AppUtil.getVersionName(this));
        items.add(bean);
        // ------------------------
        bean = new SettingBen();
        bean.setType(0);
        items.add(bean);
        // 使用帮助
        bean = new SettingBen();
        bean.setType(2);
        bean.setTitle(getResources().getString(R.string.title_help));
        bean.setIconLeft(R.drawable.tip);
        bean.setContent(getResources().getString(R.string.tv_content_help));
        items.add(bean);
        // ------------------------
        bean = new SettingBen();
        bean.setType(0);
        items.add(bean);
        // 关于
        bean = new SettingBen();
        bean.setType(2);
        bean.setTitle(getResources().getString(R.string.title_about));
        bean.setIconLeft(R.drawable.logos);
        bean.setContent(getResources().getString(R.string.title_item_about));
        items.add(bean);
        // -----------------------------------------------------
        bean = new SettingBen();
        bean.setType(4);
        bean.setTitle(getResources().getString(R.string.title_logout));
        items.add(bean);

        LinearLayoutManager manager = new LinearLayoutManager(this);
        manager.setOrientation(OrientationHelper.VERTICAL);
        recyclerView.setLayoutManager(manager);
        adapter = new SettingRVAdapter(this, items);
        recyclerView.setAdapter(adapter);
        adapter.setOnItemClickListener(this);
        // Runs last because its callback writes to items and adapter, which must already exist.
        refreshCacheSize();
    }

    /**
     * Does nothing when offline. It resets the updater's dialog-shown flag so a manual check can
     * show its dialog again, then compares against the installed versionCode.
     */
    public void startDownload() {
        if (!isNetwork()) return;
        AppUpdater.DOWNLOAD.setDialogShown(false);
        AppUpdater.DOWNLOAD.checkForUpdate(this, versionCode, this, true);
    }

    @Override
    public void onItemCBClick(Boolean view, int position) {
        NoopCallbacks.onStart("Setting", "" + position);
        if (position == 1) {
            if (view) {
                items.get(position).setContent("1");
                preferences.edit().putBoolean("pushMsg", true).apply();
                // Resumes or stops the push service to match the saved switch, keeping the service
                // and the preference consistent.
                JPushInterface.resumePush(AppContext.getContext());
            } else {
                items.get(position).setContent("0");
                preferences.edit().putBoolean("pushMsg", false).apply();
                JPushInterface.stopPush(AppContext.getContext());
            }
        } else if (position == 5) {
            if (view) {
                new AlertDialog.Builder(this)
                        .setTitle(R.string.dialog_title_completely)
                        .setMessage(R.string.dialog_msg_completely)
                        .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                            }
                        }).show();
                // Shows an informational dialog, then stores the inverted flag at once, without
                // waiting for the OK button.
                items.get(position).setContent("1");
                preferences.edit().putBoolean("isCaCheNext", false).apply();
            } else {
                new AlertDialog.Builder(this)
                        .setTitle(R.string.dialog_title_completely)
                        .setMessage(R.string.dialog_msg_completely1)
                        .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                            }
                        }).show();
                items.get(position).setContent("0");
                preferences.edit().putBoolean("isCaCheNext", true).apply();
            }
        }
    }

    @Override
    public void onItemClick(View view, int position) {
        NoopCallbacks.onStart("Setting", "" + position);
        if (AppUtil.isFastDoubleClick()) return;
        String title = items.get(position).getTitle();
        if (title.equals(getResources().getString(R.string.options_pushtime))) {
            showPushTimeDialog(position);
        } else if (title.equals(getResources().getString(R.string.options_querydate))) {
            // Passes dateOptions so the dialog's stored values line up with the labels used in
            // initData.
            showQueryDateDialog(position, dateOptions);
        } else if (title.equals(getResources().getString(R.string.options_imagequality))) {
            showImageQualityDialog(position);
        } else if (title.equals(getResources().getString(R.string.options_interface))) {
            startActivity(new Intent(this, LayoutActivity.class));
        } else if (title.equals(getResources().getString(R.string.title_server))) {
            startActivity(new Intent(this, ServerActivity.class));
        } else if (title.equals(getResources().getString(R.string.options_cachesize))) {
            showClearCacheDialog(position);
        } else if (title.equals(getResources().getString(R.string.title_update))) {
            startDownload();
        } else if (title.equals(getResources().getString(R.string.title_help))) {
            Intent intent = new Intent(this, HelpActivity.class);
            intent.putExtra("HTTPURL", "http://www.docs.example/app/android/help.html");
            intent.putExtra("TITLE", "使用帮助");
            startActivity(intent);
        } else if (title.equals(getResources().getString(R.string.title_about))) {
            startActivity(new Intent(this, AboutActivity.class));
        } else if (title.equals(getResources().getString(R.string.title_logout))) {
            // Before clearing the login, saves the address and username with an empty password.
            // This is done only when both are non-empty, and the entry is named by the address
            // followed by the username.
            String url = user.getBaseUrl();
            String username = user.getUsername();
            if (!TextUtils.isEmpty(username) && !TextUtils.isEmpty(url)) {
                ServerBen bean = new ServerBen();
                bean.setName(url + username);
                bean.setAddress(url);
                bean.setUsername(username);
                bean.setPassword("");
                ServerUserDao dao = new ServerUserDao(this);
                dao.save(bean);
                dao.close();
            }
            NoopCallbacks.onStop("Setting", "name:" + url + username);
            // Clears the saved user and closes StudyActivity before opening the login screen, then
            // finishes this screen. This leaves nothing from the signed-in session on the back
            // stack.
            AppPrefs.USER.clearUser(this);
            ActivityStack.getInstance().finishActivity(StudyActivity.class);
            Intent intent = new Intent(this, LoginActivity.class);
            startActivity(intent);
            finish();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()) {
            // The toolbar navigation icon set in initView arrives as android.R.id.home and closes
            // the screen.
            case android.R.id.home:
                finish();
                return true;
            default:
                break;
        }
        return super.onOptionsItemSelected(item);
    }
}
