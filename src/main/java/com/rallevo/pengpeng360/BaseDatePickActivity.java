/*
 * An Android screen that lets the user choose a start and end date, either on two wheels or with
 * quick buttons, and hands both back to the caller as "yyyy/MM/dd" strings in a result intent.
 * onCreate chooses the initial dates from the intent extras or from the logged-in user's default
 * date, shows them in the title and builds one wheel adapter per date. The confirm button reads
 * both wheels, rejects an end before the start or a range spanning two months, then returns the
 * result. Each quick button computes its range from mStartDate and returns at once.
 */
package com.rallevo.pengpeng360;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.TextView;
import android.widget.Toast;

import com.rallevo.pengpeng360.adapter.StringWheelAdapter;
import com.rallevo.pengpeng360.util.AppManager;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import kankan.wheel.widget.OnWheelChangedListener;
import kankan.wheel.widget.OnWheelScrollListener;
import kankan.wheel.widget.WheelView;

public class BaseDatePickActivity extends Activity implements OnWheelChangedListener, View.OnClickListener, OnWheelScrollListener {
    WheelView mYearView;
    WheelView mYearViewTwo;

    /**
     * mFormat parses the text shown on wheel items, while sDateFormat is the exchange format used
     * for the extras and the login default date.
     */
    SimpleDateFormat mFormat;
    SimpleDateFormat sDateFormat;

    Date mStartDate;
    Date mEnDate;

    StringWheelAdapter mStartAdapter;
    StringWheelAdapter mEndAdapter;
    TextView titleTextView;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_date_pick);
        mYearView = (WheelView) findViewById(R.id.year_list);
        mYearViewTwo = (WheelView) findViewById(R.id.year_list_two);
        Bundle extras = getIntent().getExtras();
        titleTextView = (TextView) findViewById(R.id.title);


        // AppManager.currentLogin must already be set before this screen opens; its default date
        // is expected in "yyyy/MM/dd".
        String defaultDateString = AppManager.currentLogin.getDefaultDate();
        mFormat = new SimpleDateFormat("yyyy年MM月dd");
        sDateFormat = new SimpleDateFormat("yyyy/MM/dd");
        Date defDate;
        try {
            // The default date is parsed first, so if it is unreadable the catch below is reached
            // before the extras are read, and both dates fall back to today.
            defDate = sDateFormat.parse(defaultDateString);
            if (extras != null) {
                String start = extras.getString("startDate");
                String end = extras.getString("endDate");
                // If only the start parses, mEnDate stays null and later copies the start date.
                mStartDate = sDateFormat.parse(start);
                mEnDate = sDateFormat.parse(end);
            } else {
                if (defDate != null) {
                    mStartDate = defDate;
                } else {
                    mStartDate = new Date();
                }
                mEnDate = mStartDate;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // A date that is missing or unreadable falls back to today, as a missing default date does.
        if (mStartDate == null) {
            mStartDate = new Date();
        }
        if (mEnDate == null) {
            mEnDate = mStartDate;
        }


        // compareTo is exact to the millisecond, so only identical instants give the single-date
        // title; any other pair shows "MM/dd-MM/dd", for example the 3rd to the 9th of one month.
        if (mStartDate.compareTo(mEnDate) == 0) {
            SimpleDateFormat format = new SimpleDateFormat("yyyy/MM/dd");
            titleTextView.setText(format.format(mStartDate));
        } else {
            // This local formatter hides the sDateFormat field inside this branch only.
            SimpleDateFormat sDateFormat = new SimpleDateFormat("MM/dd");
            String start = sDateFormat.format(mStartDate);
            String end = sDateFormat.format(mEnDate);
            titleTextView.setText(start + "-" + end);
        }

        findViewById(R.id.btn_back).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        mStartAdapter = new StringWheelAdapter(this, mStartDate);
        mYearView.setViewAdapter(mStartAdapter);
        mEndAdapter = new StringWheelAdapter(this, mEnDate);
        mYearViewTwo.setViewAdapter(mEndAdapter);
        // Only the start wheel reports scrolling, so only it drives the end wheel in
        // onScrollingFinished.
        mYearView.addChangingListener(this);
        mYearView.addScrollingListener(this);
        mYearViewTwo.addChangingListener(this);
        mYearView.setCurrentItem(StringWheelAdapter.MAX / 2);
        mYearViewTwo.setCurrentItem(StringWheelAdapter.MAX / 2);

        findViewById(R.id.btn_yestorday).setOnClickListener(this);
        findViewById(R.id.btn_today).setOnClickListener(this);
        findViewById(R.id.btn_month).setOnClickListener(this);
        findViewById(R.id.btn_confirm).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Item text is parsed back with mFormat, so the adapter's text must follow that
                // pattern.
                String startDate = mStartAdapter.getItemText(mYearView.getCurrentItem()).toString();
                String endDate = mEndAdapter.getItemText(mYearViewTwo.getCurrentItem()).toString();
                Date sDate = null;
                Date eDate = null;
                try {
                    sDate = mFormat.parse(startDate);
                    eDate = mFormat.parse(endDate);

                    // An end equal to the start passes, so a single-day range is allowed.
                    if (eDate.compareTo(sDate) < 0) {
                        Toast.makeText(BaseDatePickActivity.this, "结束时间必须晚于开始时间", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    // Year and month must both match. For example, the last day of one month
                    // paired with the first day of the next is rejected.
                    if (!((sDate.getYear() == eDate.getYear()) && sDate.getMonth() == eDate.getMonth())) {
                        Toast.makeText(BaseDatePickActivity.this, "查询时间不能跨月", Toast.LENGTH_SHORT).show();
                        return;
                    }
                } catch (ParseException e) {
                    e.printStackTrace();
                }

                startDate = sDateFormat.format(sDate);
                endDate = sDateFormat.format(eDate);

                Intent intent = new Intent();
                intent.putExtra("startDate", startDate);
                intent.putExtra("endDate", endDate);
                setResult(RESULT_OK, intent);
                finish();
            }
        });
    }

    /**
     * Holds the quick button marked selected most recently, so the previous one can be cleared.
     */
    View mSelectedView;

    @Override
    public void onClick(View v) {
        v.setSelected(true);
        if (mSelectedView != null) {
            mSelectedView.setSelected(false);
        }
        mSelectedView = v;

        String startDate = "";
        String endDate = "";
        switch (v.getId()) {
            case R.id.btn_yestorday: {
                // The offset is applied to mStartDate, which may come from the extras, not from
                // the current day.
                Date date = StringWheelAdapter.CalDays(mStartDate, -1);
                startDate = sDateFormat.format(date);
                endDate = startDate;
                break;
            }

            case R.id.btn_today: {
                // "Today" means the login default date. If that date is null or unreadable,
                // mStartDate is kept.
                String defaultDateString = AppManager.currentLogin.getDefaultDate();
                if (defaultDateString != null) {
                    try {
                        mStartDate = sDateFormat.parse(defaultDateString);
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }

                }
                startDate = sDateFormat.format(mStartDate);
                endDate = startDate;
                break;
            }

            case R.id.btn_month: {
                String defaultDateString = AppManager.currentLogin.getDefaultDate();
                if (defaultDateString != null) {
                    try {
                        mStartDate = sDateFormat.parse(defaultDateString);
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }

                }
                // Spans the whole month containing mStartDate. For a 30-day month,
                // getActualMaximum gives 30, so the end is day 30 and the start is day 1 of the
                // same month and year.
                Calendar calendar = Calendar.getInstance();
                calendar.setTime(mStartDate);
                int maxDay = calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
                Log.v("TAG", maxDay + " maxDay");
                calendar.set(Calendar.DAY_OF_MONTH, maxDay);
                endDate = sDateFormat.format(calendar.getTime());
                calendar.set(Calendar.DAY_OF_MONTH, 1);
                startDate = sDateFormat.format(calendar.getTime());
                break;
            }
        }

        // Quick buttons skip the order and same-month checks that confirm performs.
        Intent intent = new Intent();
        intent.putExtra("startDate", startDate);
        intent.putExtra("endDate", endDate);
        setResult(RESULT_OK, intent);
        finish();
    }


    @Override
    public void onChanged(WheelView wheel, int oldValue, int newValue) {
        if (wheel.getId() == R.id.year_list) {
            mStartAdapter.setmSelected(newValue);
        } else {
            mEndAdapter.setmSelected(newValue);
        }
        wheel.invalidateWheel(false);
    }

    @Override
    public void onScrollingStarted(WheelView wheel) {
    }

    // The end wheel follows the start wheel once scrolling stops.
    @Override
    public void onScrollingFinished(WheelView wheel) {
        // The end wheel is set to the same item index as the start wheel, not to a parsed date.
        mYearViewTwo.setCurrentItem(wheel.getCurrentItem());
    }
}
