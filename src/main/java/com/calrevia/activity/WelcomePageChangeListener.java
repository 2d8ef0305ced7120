/*
 * Keeps the welcome guide's page dots and start button in step with the ViewPager. On each
 * selection every dot is reset to normal and the button is hidden. Then the selected dot is
 * highlighted and, on the last page, the button is shown; with three dots, selecting position 2
 * shows it.
 */
package com.calrevia.activity;

import android.support.v4.view.ViewPager;
import android.view.View;

class WelcomePageChangeListener implements ViewPager.OnPageChangeListener {
    final WelcomeActivity activity;

    WelcomePageChangeListener(WelcomeActivity welcomeActivity) {
        activity = welcomeActivity;
    }

    @Override
    public void onPageSelected(int position) {
        for(int i = 0; i < activity.dots.length; i++) {
            activity.dots[i].setBackgroundResource(R.mipmap.ic_page_normal);
            activity.startButton.setVisibility(View.INVISIBLE);
            if(position == i)
                activity.dots[position].setBackgroundResource(R.mipmap.ic_page_pressed);
            if(position == activity.dots.length - 1) {
                activity.startButton.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public void onPageScrolled(int arg0, float arg1, int arg2) {

    }

    @Override
    public void onPageScrollStateChanged(int arg0) {

    }
}
