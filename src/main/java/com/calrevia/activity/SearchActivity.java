/*
 * Asks for a date range and a keyword and hands them back to StudyActivity with result code 3:
 * "Search_d" as "yyyy-MM-dd~yyyy-MM-dd" and "Search_k" as the keyword. The range starts as the one
 * the study list uses by default (the last defaultQueryDateTime days up to today); a tap on a date
 * opens a date picker.
 */
package com.calrevia.activity;

import android.app.DatePickerDialog;
import android.content.Intent;
import android.graphics.Color;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.TextView;

import com.calrevia.libbase.base.BaseActivity;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

public class SearchActivity extends BaseActivity implements View.OnClickListener {

    private TextView startDateText, endDateText;
    private EditText keywordInput;
    /**
     * Both calendars start at the moment the screen is made, time of day included; only their date
     * part is shown and changed.
     */
    private Calendar startDate = Calendar.getInstance();
    private Calendar endDate = Calendar.getInstance();
    /**
     * The text of the two date fields is what goes into Search_d, so this pattern fixes the form
     * of each half of the range.
     */
    private SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);

    @Override
    protected int getLayoutId() {
        return R.layout.activity_search;
    }

    @Override
    protected void initView() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar_title);
        if (toolbar != null) {
            toolbar.setTitle(R.string.qm_activity_search);
            setSupportActionBar(toolbar);
            toolbar.setTitleTextColor(Color.WHITE);
            toolbar.setNavigationIcon(R.drawable.qm_icon_back);
        }
        startDateText = (TextView) findViewById(R.id.search_start_date);
        endDateText = (TextView) findViewById(R.id.search_end_date);
        keywordInput = (EditText) findViewById(R.id.search_keyword);

        startDateText.setOnClickListener(this);
        endDateText.setOnClickListener(this);
        findViewById(R.id.search_button).setOnClickListener(this);
    }

    @Override
    protected void initData() {
        // The setting is read from the monovo_settings prefs with 30 as the default; e.g. 30 on 31
        // March moves the start back to 1 March while the end stays today.
        int days = getSharedPreferences("monovo_settings", MODE_PRIVATE).getInt("defaultQueryDateTime", 30);
        // Zero or a negative value leaves the start at today, so the range covers that one day.
        if (days > 0)
            startDate.add(Calendar.DATE, -days);
        startDateText.setText(dateFormat.format(startDate.getTime()));
        endDateText.setText(dateFormat.format(endDate.getTime()));
    }

    /**
     * Opens a picker preset to the given calendar and, on confirm, writes the choice back into
     * that same calendar and its text field, so the next opening of the picker starts from the
     * last choice.
     */
    private void pickDate(final Calendar date, final TextView dateText) {
        new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
                // The picker's month is zero-based like Calendar's, so it is passed straight
                // through; the time of day already in the calendar is kept.
                date.set(year, month, dayOfMonth);
                dateText.setText(dateFormat.format(date.getTime()));
            }
        }, date.get(Calendar.YEAR), date.get(Calendar.MONTH), date.get(Calendar.DAY_OF_MONTH)).show();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.search_start_date:
                pickDate(startDate, startDateText);
                break;
            case R.id.search_end_date:
                pickDate(endDate, endDateText);
                break;
            case R.id.search_button:
                Intent intent = new Intent();
                // Built from the shown texts, so each date goes out exactly as displayed.
                intent.putExtra("Search_d", startDateText.getText() + "~" + endDateText.getText());
                // Trimmed, so a keyword of only spaces is sent as an empty string.
                intent.putExtra("Search_k", keywordInput.getText().toString().trim());
                setResult(3, intent);
                finish();
                break;
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // The toolbar's back icon closes without setResult, so the caller receives the default
            // cancelled result and no search values.
            case android.R.id.home:
                this.finish();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }
}
