/*
 * Hosts a three-page tabbed screen whose ViewPager of StudyFragment, RecordFragment and
 * CollectionFragment is kept in step with a RadioGroup of tabs and a sliding indicator image.
 * initView measures the screen width, which sets both the indicator's width and its scroll-driven
 * left margin. It also restores the session user from the launching intent, or goes to login when
 * there is none. initData builds the pages, wires the tab and page listeners, registers a push
 * alias and schedules an update check. A search result comes back through onActivityResult and is
 * applied as a filter to the page currently showing, while fragments call back through
 * OnStudyListener to open a series or set the title.
 */
package com.calrevia.activity;

import android.Manifest;
import android.content.Intent;
import android.graphics.Color;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import cn.jpush.android.api.JPushInterface;

import com.calrevia.AppContext;
import com.calrevia.R;
import com.calrevia.adapter.TabFragmentAdapter;
import com.calrevia.app.AppUpdater;
import com.calrevia.app.NoopCallbacks;
import com.calrevia.libbase.ActivityStack;
import com.calrevia.libbase.base.AppPrefs;
import com.calrevia.libbase.base.BaseActivity;
import com.calrevia.libbase.base.UserInfo;
import com.calrevia.libbase.base.UserSession;
import com.calrevia.libbase.io.AppUtil;
import com.calrevia.libbase.io.DisplayUtils;
import com.calrevia.libbase.network.ApiClient;
import com.calrevia.libbase.network.ImageLoader;
import com.calrevia.libimage.bean.SeriesListBen;
import com.calrevia.libimage.bean.StudyDataBen;
import com.calrevia.libimage.ui.fragment.CollectionFragment;
import com.calrevia.libimage.ui.fragment.OnStudyListener;
import com.calrevia.libimage.ui.fragment.RecordFragment;
import com.calrevia.libimage.ui.fragment.StudyFragment;

import java.text.DecimalFormat;
import java.util.ArrayList;

public class StudyActivity extends  BaseActivity implements ViewPager.OnPageChangeListener, RadioGroup.OnCheckedChangeListener, OnStudyListener {

    /**
     * The three page fragments are kept so that search filters and edit-mode resets can be pushed
     * into them directly, without looking them up in the adapter.
     */
    private StudyFragment studyFragment;
    private RecordFragment recordFragment;
    private CollectionFragment collectionFragment;
    private ViewPager viewPager;
    private TabFragmentAdapter pagerAdapter;
    private ArrayList<Fragment> fragments = new ArrayList<>();
    private Toolbar toolbar;
    private RadioGroup tabGroup;
    private RadioButton studyTab;
    private RadioButton recordTab;
    private RadioButton collectionTab;
    private ImageView indicator;
    /**
     * Last page reported by onPageSelected; onPageScrolled compares it with the scroll position to
     * tell which way the indicator is moving.
     */
    private int selectedPage;
    /**
     * Time of the last back press that showed the toast. It starts at zero, so the first press
     * always toasts.
     */
    private long lastBackPressTime;
    /**
     * Full display width in pixels; each tab and the indicator take one third of it.
     */
    private int screenWidth;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_study;
    }

    @Override
    protected void initView() {
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        tabGroup = (RadioGroup) findViewById(R.id.tab_group);
        studyTab = (RadioButton) findViewById(R.id.tab_study);
        recordTab = (RadioButton) findViewById(R.id.tab_record);
        collectionTab = (RadioButton) findViewById(R.id.tab_collection);
        viewPager = (ViewPager) findViewById(R.id.viewPager);
        indicator = (ImageView) findViewById(R.id.tab_indicator);
        setSupportActionBar(toolbar);
        toolbar.setTitleTextColor(Color.WHITE);
        //屏幕宽度
        DisplayMetrics outMetrics = new DisplayMetrics();
        getWindow().getWindowManager().getDefaultDisplay().getMetrics(outMetrics);
        screenWidth = outMetrics.widthPixels;

        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) indicator.getLayoutParams();
        // One third per tab, so a 1080 px screen gives a 360 px indicator.
        lp.width = screenWidth/ 3;
        indicator.setLayoutParams(lp);

        // The intent's "user" extra is read only when no session user exists; without one the
        // screen goes to login and finishes.
        if(UserSession.USER.getUser() == null) {
            UserInfo userInf =(UserInfo)getIntent().getParcelableExtra("user");
            if(userInf == null) {
                toLogin();
            } else {
                int w = DisplayUtils.getScreenWidth(StudyActivity.this);

                // Screens under 720 px keep 100x83 thumbnails. Wider screens scale 120x100 by
                // w/720; for example, w = 1080 gives s = 1.5 and 180x150.
                int thumbsWidth = 100;
                int thumbsHeight = 83;
                if (w >= 720) {
                    double s = w / 720.0;
                    // DecimalFormat "0" renders the scaled value with no fraction digits, rounding
                    // half-even, and the result is parsed back to an int.
                    thumbsWidth = Integer.parseInt(new DecimalFormat("0").format(120 * s));
                    thumbsHeight = Integer.parseInt(new DecimalFormat("0").format(100 * s));
                }
                userInf.setThumbWidth(thumbsWidth);
                userInf.setThumbHeight(thumbsHeight);
                // The sized user becomes the session user, so later launches skip this block.
                UserSession.USER.setUser(userInf);
            }
        }
    }

    @Override
    protected boolean shouldShowTitle() {
        return false;
    }

    @Override
    protected void initData() {
        //V4 下的fragment
        studyFragment = new StudyFragment();
        fragments.add(studyFragment);
        recordFragment = new RecordFragment();
        fragments.add(recordFragment);
        collectionFragment = new CollectionFragment();
        fragments.add(collectionFragment);
        pagerAdapter = new TabFragmentAdapter(getSupportFragmentManager(), fragments);
        viewPager.setAdapter(pagerAdapter);
        // An offscreen limit of 2 keeps all three pages alive at once, so none is rebuilt when
        // switching tabs.
        viewPager.setCurrentItem(0);
        viewPager.setOffscreenPageLimit(2);//预加载页面
        tabGroup.setOnCheckedChangeListener(this);
        viewPager.setOnPageChangeListener(this);
        // The stored alias is passed to JPush only when non-empty; the log line is written either
        // way.
        String alias = AppPrefs.USER.getClientId(this);
        NoopCallbacks.onStart("QM_StudyActivity","极光置别名：" + alias);
        if(!TextUtils.isEmpty(alias)) {
            JPushInterface.setAlias(AppContext.getContext(),alias,null);
        }
        // The version code is read now, and the update check runs one second later on the UI
        // thread, and only if isNetwork() is true at that moment.
        final int versionCode = AppUtil.getVersionCode(this);
        // 检查版本更新,启动1秒
        viewPager.postDelayed(new Runnable() {
            public void run() {
                if(isNetwork()) {
                    AppUpdater.DOWNLOAD.checkForUpdate(StudyActivity.this, versionCode, StudyActivity.this,false);
                }
            }
        }, 1 * 1000);
    }

    @Override
   public void onActivityResult(int requestCode, int resultCode, Intent data){
        super.onActivityResult(requestCode, resultCode, data);
        NoopCallbacks.onStop("QM_StudyActivity",requestCode + "resultCode" +  resultCode);
        // Only result code 3 is handled; the "Search_d" and "Search_k" extras carry the date and
        // keyword filter.
        if(resultCode == 3) {
            String dates = data.getStringExtra("Search_d");
            String keywords = data.getStringExtra("Search_k");
            // If either extra is missing, both are reset to empty, so a fragment never gets half a
            // filter.
            if(dates  == null || keywords == null ) {
                dates  = "";
                keywords = "";
            }
            NoopCallbacks.onStop("QM_StudyActivity", dates + "==" + keywords);
            // The filter goes only to the page on screen; the other pages keep whatever filter
            // they had.
            switch (viewPager.getCurrentItem()) {
                // 最新报告
                case 0: {
                    if (studyFragment != null)
                        studyFragment.setQuery(dates,keywords);
                    break;
                }
                // 历史报告
                case 1: {
                    if(recordFragment != null)
                        recordFragment.setQuery(dates,keywords);
                    break;
                }
                // 我的收藏
                case 2: {
                    if(collectionFragment != null)
                        collectionFragment.setFilter(dates,keywords);
                    break;
                }
                default:
                    break;
            }
        }

    }
    @Override
    public void onBackPressed(){
        // Two presses within 2000 ms exit the app. Presses at 10000 and 11500 ms give a gap of
        // 1500, so the second one calls exitApp.
        if ((System.currentTimeMillis() - lastBackPressTime) > 2000) {
            this.showToast(R.string.onebackpressed);
            lastBackPressTime = System.currentTimeMillis();
        }else{
            ActivityStack.getInstance().exitApp();
        }
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        if(checkedId==R.id.tab_study){
            viewPager.setCurrentItem(0);

        }else if(checkedId==R.id.tab_record){
            viewPager.setCurrentItem(1);

        }else if(checkedId==R.id.tab_collection){
            viewPager.setCurrentItem(2);

        }else{
            viewPager.setCurrentItem(0);
        }
    }

    @Override
    public void onClickSeriesSeries(int index,ArrayList<SeriesListBen> items, StudyDataBen study) {
        Intent intent=new Intent();
        intent.setClass(StudyActivity.this,PatientActivity.class);
        intent.putParcelableArrayListExtra("SeriesItem",items);
        intent.putExtra("currentSeriesIndex", index);
        intent.putExtra("StudyBen", study);
        startActivity(intent);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels){
        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) indicator.getLayoutParams();
        if (selectedPage == 0 && position == 0) {
            lp.leftMargin = (int) (positionOffset * (screenWidth * 1.0 / 3) + selectedPage * (screenWidth / 3));
        }else if (selectedPage == 1 && position == 0) {
            lp.leftMargin = (int) (-(1 - positionOffset) * (screenWidth * 1.0 / 3) + selectedPage * (screenWidth / 3));
        }else if (selectedPage == 1 && position == 1) {
            lp.leftMargin = (int) (positionOffset * (screenWidth * 1.0 / 3) + selectedPage * (screenWidth / 3));
        }else if (selectedPage == 2 && position == 1) {
            lp.leftMargin = (int) (-(1 - positionOffset) * (screenWidth * 1.0 / 3) + selectedPage * (screenWidth / 3));
        }

        indicator.setLayoutParams(lp);
    }
    @Override
    public void onPageScrollStateChanged(int i) {

    }
    @Override
    public void onPageSelected(int position) {
        switch (position) {
            case 0:
                studyTab.setChecked(true);
                if (studyFragment != null)
                    studyFragment.setEditMode(false);
                break;
            case 1:
                recordTab.setChecked(true);
                if (recordFragment != null)
                    recordFragment.setEditMode(false);
                break;
            case 2:
                collectionTab.setChecked(true);
                if (collectionFragment != null)
                    collectionFragment.setEditMode(false);
                break;
        }
        selectedPage = position;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_study, menu);
        return super.onCreateOptionsMenu(menu);
    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        switch (id) {
            case android.R.id.home:

                break;
            case R.id.action_search:
                Intent intent = new Intent(this, SearchActivity.class);
                startActivityForResult(intent,3);
                break;
            case R.id.action_setting:
                Intent setting=new Intent(this, SettingActivity.class);
                startActivity(setting);
                break;
            default:
                return super.onOptionsItemSelected(item);
        }

        return true;
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Flushes the image cache on every pause; onDestroy later cancels pending requests and
        // closes the cache.
        ImageLoader.CACHE.flush();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ApiClient.API.cancelAll();
        ImageLoader.CACHE.close();
    }

    @Override
    public void toLogin() {
        AppUpdater.DOWNLOAD.setDialogShown(true);
        Intent login = new Intent(this, LoginActivity.class);
        UserSession.USER.setUser(null);
        AppPrefs.USER.clearUser(this);
        startActivity(login);
        finish();
    }
    @Override
    public void onTitle(String title){
        toolbar.setTitle(title);
    }

    @Override
    protected void onResume() {
        super.onResume();
        addPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        checkPermissions();
    }
}
