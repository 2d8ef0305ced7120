package com.calrevia.activity;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.calrevia.AppTest;
import com.calrevia.R;

/** Base of the tests that start from the study screen's settings menu. */
public abstract class SettingsAppTest extends AppTest {
    protected Activity study;
    protected RecyclerView rows;

    /** Signs in as admin, lets the list's start (and its update check) settle, opens settings from the menu. */
    protected Activity openSettings() {
        study = signIn("admin", "123456");
        phone.wait(1500);
        Activity settings = menu(study, R.id.toolbar, R.id.action_setting);
        rows = (RecyclerView) settings.findViewById(R.id.rv_listView);
        return settings;
    }

    /** The settings row at that position, scrolled into view. */
    protected View row(RecyclerView list, int position) {
        list.scrollToPosition(position);
        phone.settle();
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    protected Activity tapRow(int position) {
        return click(row(rows, position).findViewById(R.id.settingLLayout));
    }

    protected String rowText(int position) {
        return text(row(rows, position).findViewById(R.id.contentTextView));
    }
}
