/*
 * Shows the about screen: a toolbar with a back arrow, the app version, and a list whose rows come
 * from the about_item_titles string array. Rows 0 to 3 open HelpActivity with a web page and that
 * row's title, row 4 asks for confirmation before dialing the customer service number, and other
 * rows do nothing. Dialing needs the CALL_PHONE permission, which is checked both in the confirm
 * handler and in onPermissionGranted, the second path to the same call.
 */
package com.calrevia.activity;

import android.Manifest;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.Uri;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.calrevia.R;
import com.calrevia.libbase.base.BaseActivity;
import com.calrevia.libbase.io.AppUtil;

public class AboutActivity extends BaseActivity {

    /**
     * Kept as a field so the click listener can read the title of the tapped row; it is filled in
     * initView.
     */
    String[] titles;
    @Override
    protected int getLayoutId() {
        return R.layout.layout_about;
    }

    @Override
    protected void onPermissionGranted(String permission) {
        super.onPermissionGranted(permission);
        Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:021-55501234"));
        if (Manifest.permission.CALL_PHONE.equals(permission) && ActivityCompat.checkSelfPermission(this, Manifest.permission.CALL_PHONE) == PackageManager.PERMISSION_GRANTED) {
            startActivity(intent);
        }
    }

    @Override
    protected void initView() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.id_toolbar);
        if (toolbar != null) {
            toolbar.setTitle(R.string.action_more);
            // Registering the toolbar as the support action bar makes its navigation icon arrive
            // in onOptionsItemSelected as android.R.id.home.
            setSupportActionBar(toolbar);
            toolbar.setTitleTextColor(Color.WHITE);
            toolbar.setNavigationIcon(R.mipmap.arrow_left_w);//设置导航栏图标
        }
        //获取主界面的容器
        ListView mListView= (ListView) findViewById(R.id.listView1);
        TextView version= (TextView) findViewById(R.id.tv_version);
        // Prefixes the version name with V, so version name 1.2 is shown as V1.2.
        version.setText("V"+ AppUtil.getVersionName(this));

        //获取所有栏目的标题
        titles=getResources().getStringArray(R.array.about_item_titles);

        //构造listview主界面的适配器
        AboutListAdapter adapter=new AboutListAdapter(this,this,titles);

        //把主界面数据与适配器绑定
        mListView.setAdapter(adapter);


        //给ListView设置item的点击事件
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent();
                // Positions follow the order of about_item_titles, so reordering that array
                // changes which page or action each row triggers.
                switch (position) {
                    case 0:
                        intent.setClass(AboutActivity.this, HelpActivity.class);
                        // Each help row passes the page to load under the HTTPURL key and the
                        // row's title under TITLE; only the page differs between cases 0 to 3.
                        intent.putExtra("HTTPURL", "http://www.clinic-app.example/app/android/about.html");
                        intent.putExtra("TITLE", titles[position]);
                        startActivity(intent);
                        break;
                    case 1:
                        intent.setClass(AboutActivity.this, HelpActivity.class);
                        intent.putExtra("HTTPURL", "http://www.clinic-app.example/app/android/version.html");
                        intent.putExtra("TITLE", titles[position]);
                        startActivity(intent);
                        break;
                    case 2:
                        intent.setClass(AboutActivity.this, HelpActivity.class);
                        intent.putExtra("HTTPURL", "http://www.clinic-app.example/app/android/feedback.html");
                        intent.putExtra("TITLE", titles[position]);
                        startActivity(intent);
                        break;
                    case 3:
                        intent.setClass(AboutActivity.this, HelpActivity.class);
                        intent.putExtra("HTTPURL", "http://www.clinic-app.example/app/android/license.html");
                        intent.putExtra("TITLE", titles[position]);
                        startActivity(intent);
                        break;
                    case 4:
                        // Nothing is dialed until the user confirms; cancel just dismisses the
                        // dialog.
                        new AlertDialog.Builder(AboutActivity.this).setTitle(R.string.title_customer_contact)
                                .setMessage("您确定要拨打客服电话021-55501234联系我们吗？")
                                .setPositiveButton(android.R.string.ok,
                                        new DialogInterface.OnClickListener() {

                                            @Override
                                            public void onClick(
                                                    DialogInterface dialog,
                                                    int which) {
                                                // Both hasPermission and the platform's
                                                // checkSelfPermission must agree before the call
                                                // starts; if either fails, tapping OK does nothing
                                                // further in this listener.
                                                if (hasPermission(Manifest.permission.CALL_PHONE)) {
                                                    Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:021-55501234"));
                                                    if (ActivityCompat.checkSelfPermission(AboutActivity.this, Manifest.permission.CALL_PHONE) == PackageManager.PERMISSION_GRANTED) {
                                                        startActivity(intent);
                                                    }
                                                }
                                            }
                                        }).setNegativeButton(android.R.string.cancel, null).show();
                        break;
                    default:
                        break;
                }
            }
        });
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean isexit;
        switch (item.getItemId()) {
            // The toolbar's back arrow closes this screen and reports the event as handled; other
            // items go to the base class.
            case android.R.id.home:
                finish();
                isexit = true;
                break;
            default:
                isexit = super.onOptionsItemSelected(item);
                break;

        }
        return isexit;
    }
}
