/*
 * Shows two lists of settings and lets the user change each one through a single-choice dialog,
 * keeping every choice as an option index in the "monovo_settings" preferences. initView binds the
 * toolbar, the two RecyclerViews and their section headers. initData must run after it, because it
 * fills those RecyclerView fields: it reads the string-array resources and builds SettingBen rows
 * typed 1 for window rows and 2 for the other rows. It also attaches one SetLayoutRVAdapter per
 * list, with this activity as the click listener. onLayoutRvItemClick saves the picked index,
 * updates the tapped row in its list and refreshes just that row.
 */
package com.calrevia.activity;

import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.AppCompatTextView;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;

import com.calrevia.adapter.SetLayoutRVAdapter;
import com.calrevia.bean.SettingBen;
import com.calrevia.libbase.base.BaseActivity;
import com.calrevia.libbase.widget.RvDividerLine;

import java.util.ArrayList;

public class LayoutActivity extends BaseActivity implements SetLayoutRVAdapter.OnLayoutRvItemClickListener {
    @Override
    protected int getLayoutId() {
        return R.layout.activity_layout;
    }

    @Override
    protected void initView() {
        // The toolbar is treated as optional; when the layout lacks it, no action bar is set and
        // the home button never appears.
        Toolbar t = (Toolbar) findViewById(R.id.window_toolbar);
        if (t != null) {
            t.setTitle(R.string.layout);
            setSupportActionBar(t);
            t.setTitleTextColor(Color.WHITE);
            t.setNavigationIcon(R.drawable.ic_arrow_back_24px);
        }

        // Kept in fields because initData, which runs later, attaches managers and adapters to
        // them.
        windowRecycler = (RecyclerView) findViewById(R.id.window_list);
        settingRecycler = (RecyclerView) findViewById(R.id.setting_list);
        // Both header views contain a child with the id list_titles, so each title is looked up
        // inside its own header rather than from the activity.
        View v = findViewById(R.id.window_title);
        ((AppCompatTextView) v.findViewById(R.id.list_titles)).setText(R.string.windows);
        v = findViewById(R.id.setting_title);
        ((AppCompatTextView) v.findViewById(R.id.list_titles)).setText(R.string.other_set);
    }

    @Override
    protected void initData() {
        prefs = getSharedPreferences("monovo_settings", MODE_PRIVATE);

        windowItems = new ArrayList<>();

        String[] windowsName = getResources().getStringArray(R.array.windows_name);
        String[] windowsOptions = getResources().getStringArray(R.array.windows_options);
        String[] otherOptions = getResources().getStringArray(R.array.default_options);

        // the chosen option of each window is stored under its name plus "_win"
        for (String item : windowsName) {
            // The stored int is an index into windows_options, defaulting to 0 (the first option);
            // a saved 2 shows windowsOptions[2]. A stored index must stay below that array's
            // length, or the lookup throws.
            int sel = prefs.getInt(item + "_win", 0);
            SettingBen bean = new SettingBen();
            // Type 1 tells onLayoutRvItemClick to use the "_win" key suffix and the
            // windows_options array.
            bean.setType(1);
            bean.setTitles(item);
            bean.setContent(windowsOptions[sel]);

            windowItems.add(bean);
        }
        LinearLayoutManager manager = new LinearLayoutManager(this);
        manager.setOrientation(LinearLayoutManager.VERTICAL);
        windowRecycler.setLayoutManager(manager);
        // This single divider is added to both lists.
        RvDividerLine divider = new RvDividerLine(1);
        divider.setThickness(0.6f);
        divider.setMargin(0.0f);
        divider.setColor(Color.rgb(222, 222, 222));
        windowRecycler.addItemDecoration(divider);
        windowAdapter = new SetLayoutRVAdapter(this, windowItems);
        windowRecycler.setAdapter(windowAdapter);
        windowAdapter.setOnLayoutRvItemClickListener(this);


        settingItems = new ArrayList<>();
        String[] itemValue = getResources().getStringArray(R.array.other_value);
        for (String item : itemValue) {
            // Other settings are keyed by the item text itself, with no suffix, and index into
            // default_options.
            int sel = prefs.getInt(item, 0);
            SettingBen bean = new SettingBen();
            bean.setTitles(item);
            bean.setType(2);
            bean.setContent(otherOptions[sel]);
            settingItems.add(bean);
        }

        manager = new LinearLayoutManager(this);
        manager.setOrientation(LinearLayoutManager.VERTICAL);
        settingRecycler.setLayoutManager(manager);
        settingRecycler.addItemDecoration(divider);
        settingAdapter = new SetLayoutRVAdapter(this, settingItems);
        settingRecycler.setAdapter(settingAdapter);
        settingAdapter.setOnLayoutRvItemClickListener(this);
    }

    @Override
    public void onLayoutRvItemClick(final SettingBen ben, final int position) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);

        // Type 1 takes the window branch; any other type takes the other-settings branch.
        if (ben.getType() == 1) {
            // Reading the same key that initData used makes the dialog preselect the option the
            // row currently shows.
            int active = prefs.getInt(ben.getTitles() + "_win", 0);
            final String[] options = getResources().getStringArray(R.array.windows_options);
            builder.setSingleChoiceItems(options, active, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    SharedPreferences.Editor editor = prefs.edit();
                    // The same key that initData reads, so the choice is restored the next time
                    // the screen opens.
                    editor.putInt(ben.getTitles() + "_win", which);
                    // The adapter was built on windowItems, so its position indexes this list
                    // directly.
                    SettingBen b = windowItems.get(position);
                    b.setContent(options[which]);
                    windowAdapter.notifyItemChanged(position);
                    // apply() writes the preferences in the background; the row was already
                    // refreshed from memory, so the screen doesn't wait for the write.
                    editor.apply();
                    dialog.dismiss();
                }
            });
            builder.show();
        } else {
            // Only the other-settings dialog gets a title.
            builder.setTitle(R.string.select_default);
            int active = prefs.getInt(ben.getTitles(), 0);
            final String[] options = getResources().getStringArray(R.array.default_options);
            builder.setSingleChoiceItems(options, active, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    SharedPreferences.Editor editor = prefs.edit();
                    editor.putInt(ben.getTitles(), which);
                    SettingBen b = settingItems.get(position);
                    b.setContent(options[which]);
                    settingAdapter.notifyItemChanged(position);
                    editor.apply();
                    dialog.dismiss();
                }
            });
            builder.show();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean retValue = true;
        // The toolbar's back arrow arrives as android.R.id.home and closes the screen; any other
        // item is passed to the superclass, whose result is returned.
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                break;
            default:
                retValue = super.onOptionsItemSelected(item);
                break;
        }
        return retValue;
    }

    private RecyclerView windowRecycler;
    private RecyclerView settingRecycler;
    /**
     * Package-visible so the anonymous dialog listeners can reach the preferences, lists and
     * adapters.
     */
    SharedPreferences prefs;
    ArrayList<SettingBen> windowItems;
    ArrayList<SettingBen> settingItems;
    SetLayoutRVAdapter windowAdapter;
    SetLayoutRVAdapter settingAdapter;
}
