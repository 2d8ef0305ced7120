/*
 * Runs the first-launch guide: a ViewPager over three full-screen images, a row of page dots, and
 * a start button that appears only on the last page. WelcomePageChangeListener reads the dots and
 * startButton fields to move the highlighted dot and to show or hide the button. Tapping the
 * button asks the launcher for a home-screen shortcut and records in the qmsoft_user preferences
 * that the guide was seen. It then replaces this screen with LoginActivity.
 */
package com.calrevia.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.calrevia.app.qmsoftview.R;

import java.util.ArrayList;

public class WelcomeActivity extends AppCompatActivity implements View.OnClickListener {

    private int[] guideImages = {R.mipmap.vp_welcome1, R.mipmap.vp_welcome2, R.mipmap.vp_welcome3};
    private ViewPager pager;
    ArrayList<ImageView> pageViews;
    /**
     * Package-visible, like startButton, so the page listener can restyle them; filled in onCreate
     * with one dot per page.
     */
    ImageView[] dots = null;
    Button startButton;

    @Override
    public void onClick(View view) {
        switch(view.getId()) {
        case R.id.imageButton:
            addShortcut();
            // The "welcome_version" value of 1 is what marks this guide as already shown.
            SharedPreferences prefs = getSharedPreferences("qmsoft_user", MODE_PRIVATE);
            SharedPreferences.Editor edit = prefs.edit();
            edit.putInt("welcome_version", 1);
            edit.apply();
            Intent intent = new Intent();
            intent.setClass(WelcomeActivity.this, LoginActivity.class);
            startActivity(intent);
            // finish() drops the guide from the back stack, so pressing Back on the login screen
            // does not return here.
            finish();
            break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_welcome);
        LinearLayout linearLayout = (LinearLayout) this.findViewById(R.id.linearLayout);

        pager = (ViewPager) findViewById(R.id.viewPager);
        startButton = (Button) findViewById(R.id.imageButton);
        // Hidden at start; only selecting the last page makes it visible.
        startButton.setVisibility(View.INVISIBLE);
        pageViews = new ArrayList<ImageView>();
        for(int i = 0; i < guideImages.length; i++) {
            ImageView imageView = new ImageView(this);
            imageView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            imageView.setBackgroundResource(guideImages[i]);
            pageViews.add(imageView);
        }
        dots = new ImageView[pageViews.size()];
        for(int i = 0; i < pageViews.size(); i++) {
            ImageView imageView = new ImageView(this);
            imageView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            dots[i] = imageView;
            // The pager opens on page 0, so the first dot starts highlighted.
            if(i == 0) {
                dots[i].setBackgroundResource(R.mipmap.ic_page_pressed);
            } else {
                dots[i].setBackgroundResource(R.mipmap.ic_page_normal);
            }
            View view = new View(this);
            // A 25 by 1 pixel spacer after each dot keeps the dots apart.
            view.setLayoutParams(new ViewGroup.LayoutParams(25, 1));
            linearLayout.addView(dots[i]);
            linearLayout.addView(view);
            // The adapter and both listeners are assigned on every loop pass, each replacing an
            // equal earlier one, so the pager ends with one adapter over pageViews.
            pager.setAdapter(new PagerAdapter() {
                @Override
                public int getCount() {
                    return (pageViews.size());
                }

                @Override
                public boolean isViewFromObject(View view, Object object) {
                    // The identity check works because instantiateItem returns the page view
                    // itself as the key.
                    return (view == object);
                }

                // Views stay in pageViews for the activity's lifetime, so a destroyed page is only
                // detached and can be added again later.
                @Override
                public void destroyItem(View container, int position, Object object) {
                    ((ViewPager) container).removeView(pageViews.get(position));
                }

                @Override
                public Object instantiateItem(View container, int position) {
                    ((ViewPager) container).addView(pageViews.get(position));
                    return pageViews.get(position);
                }
            });
            pager.setOnPageChangeListener(new WelcomePageChangeListener(this));
            startButton.setOnClickListener(this);
        }
    }

    // 请求桌面创建指向SplashActivity的快捷方式
    private void addShortcut() {
        Intent shortcut = new Intent("com.android.launcher.action.INSTALL_SHORTCUT");
        Intent.ShortcutIconResource iconResource = Intent.ShortcutIconResource.fromContext(this, R.mipmap.ic_logo);
        Intent intent = new Intent(this, SplashActivity.class);
        // Setting the duplicate extra to false asks the launcher not to add a second copy if the
        // shortcut already exists.
        shortcut.putExtra("duplicate", false);
        shortcut.putExtra(Intent.EXTRA_SHORTCUT_NAME, getString(R.string.b_app_name));
        shortcut.putExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE, iconResource);
        shortcut.putExtra(Intent.EXTRA_SHORTCUT_INTENT, intent);
        sendBroadcast(shortcut);
    }
}
