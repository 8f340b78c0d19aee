/*
 * Builds a date-and-time picker dialog from five wheels (year, month, day, hour, minute) and turns
 * the chosen wheel positions back into epoch milliseconds. setCustomDialogView finds the wheels in
 * the inflated layout and fills in a default date and pick type on the builder. It then calls
 * setupPickers, which fills each wheel with a numeric adapter, moves it to the initial date and
 * installs listeners. Those listeners rebuild the month and day adapters whenever year or month
 * changes, so month lengths, leap years and an optional maximum date are respected.
 * getSelectedTime reads the wheels afterwards and returns -1 when an empty "-" entry is chosen or
 * the text cannot be parsed.
 */
package com.dradenix.dialog.control;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;

import com.dradenix.dialog.MJDialog;
import com.dradenix.dialog.type.ETypeDialog;
import com.dradenix.pickerview.ETypePick;
import com.dradenix.pickerview.adapter.NumericWheelAdapter;
import com.dradenix.pickerview.lib.WheelView;
import com.dradenix.pickerview.listener.OnItemSelectedListener;
import com.dradenix.tool.log.MJLogger;
import com.dradenix.widget.R;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * The generic parameter makes mBuilder the nested Builder, so its fields such as startYear,
 * maxDate and showNullItem are read directly throughout.
 */
public class MJDialogPickTimeControl extends AbsDialogControl<MJDialogPickTimeControl.Builder> {
    /**
     * Marker that getSelectedTime searches for in the item text of the year, month and day
     * adapters to detect that an empty entry is picked; the listeners treat that empty entry as
     * the last item of each wheel.
     */
    public static final String NULL_ITEM = "-";
    protected LinearLayout timePicker;
    protected WheelView yearView;
    protected WheelView monthView;
    protected WheelView dayView;
    protected WheelView hourView;
    protected WheelView minView;
    /**
     * The year, month and day adapters are kept as fields because the listeners replace them and
     * the null-item checks and getSelectedTime must see the current one; hour and minute adapters
     * are never replaced, so they are not stored.
     */
    protected NumericWheelAdapter yearAdapter;
    protected NumericWheelAdapter mouthAdapter;
    protected NumericWheelAdapter dayAdapter;

    public MJDialogPickTimeControl(Builder builder) {
        super(builder);
    }

    @Override
    public int layoutId() {
        return R.layout.mj_dialog_pick_time;
    }

    @Override
    protected void setCustomDialogView(MJDialog dialog, View rootView) {
        timePicker = rootView.findViewById(R.id.time_picker);
        yearView = rootView.findViewById(R.id.year);
        monthView = rootView.findViewById(R.id.month);
        dayView = rootView.findViewById(R.id.day);
        hourView = rootView.findViewById(R.id.hour);
        minView = rootView.findViewById(R.id.min);
        // The defaults are written back into the builder, so a later call to this method reuses
        // the same date instead of taking a new current time.
        if (mBuilder.selectDate == null) {
            mBuilder.selectDate = new Date(System.currentTimeMillis());
        }
        if (mBuilder.pickType == null) {
            mBuilder.pickType = ETypePick.ALL;
        }

        //设置是否循环展示
        yearView.setCyclic(mBuilder.isLoop);
        monthView.setCyclic(mBuilder.isLoop);
        dayView.setCyclic(mBuilder.isLoop);
        hourView.setCyclic(mBuilder.isLoop);
        minView.setCyclic(mBuilder.isLoop);

        // limitDate is passed separately, but the year listener also reads mBuilder.limitDate to
        // decide whether to use it.
        setupPickers(dialog, mBuilder.selectDate, mBuilder.limitDate, mBuilder.pickType);
    }


    private void setupPickers(final MJDialog dialog, final Date initDate, final Date limitDate, ETypePick pickType) {
        // One Calendar serves three uses: the initial fields are read first, then its time is
        // overwritten with maxDate, and later it is captured as sameCalendar for the listeners.
        // The fields must therefore be read before setTime is called again.
        Calendar calendar = Calendar.getInstance(Locale.getDefault());
        calendar.setTime(initDate);
        final int initYear = calendar.get(Calendar.YEAR);
        final int initMonth = calendar.get(Calendar.MONTH);
        final int initDay = calendar.get(Calendar.DAY_OF_MONTH);
        final int initHour = calendar.get(Calendar.HOUR_OF_DAY);
        final int initMinute = calendar.get(Calendar.MINUTE);

        int maxYear = -1;
        int maxMonth = -1;
        int maxDay = -1;
        if (mBuilder.maxDate != null) {
            calendar.setTime(mBuilder.maxDate);
            maxYear = calendar.get(Calendar.YEAR);
            maxMonth = calendar.get(Calendar.MONTH);
            maxDay = calendar.get(Calendar.DAY_OF_MONTH);

            // The day cap is kept only when the initial date is in the same year and month as
            // maxDate, and the month cap only when the initial year is not earlier. Example:
            // initial 2023-05-10 with max 2023-08-20 gives maxDay -1 and maxMonth 7, so months end
            // at 8. With initial 2022-05-10, both are -1, but the year wheel still ends at 2023.
            if (initYear != maxYear || initMonth != maxMonth) {
                //初始日期不在最大日期所在的月，不限制日
                maxDay = -1;
            }
            if (initYear < maxYear) {
                //初始日期早于最大日期所在的年，不限制月
                maxMonth = -1;
            }
        }


        // Month numbers are stored as 1-based strings and compared through String.valueOf;
        // February appears in neither list, so it falls through to the leap-year branch.
        String[] thirtyOneDayMonthsStr = {"1", "3", "5", "7", "8", "10", "12"};
        String[] thirtyDayMonthsStr = {"4", "6", "9", "11"};

        //判断大小月及是否闰年
        List<String> thirtyOne = Arrays.asList(thirtyOneDayMonthsStr);
        List<String> thirty = Arrays.asList(thirtyDayMonthsStr);


        Context context = getView().getContext();

        // 年
        int yearStartIndex = mBuilder.startYear;
        int yearEndIndex = mBuilder.endYear;
        //有最大日期时以其年份为结束年
        if (maxYear > -1) {
            yearEndIndex = maxYear;
        }

        String yearContent = context.getString(R.string.pickerview_year);
        yearAdapter = new NumericWheelAdapter(yearStartIndex, yearEndIndex, yearContent, mBuilder.showNullItem);
        yearView.setAdapter(yearAdapter);//设置"年"的显示数据
        // The wheel index is the offset from startYear: with startYear 1990, the year 2024 sits at
        // index 34.
        yearView.setCurrentItem(initYear - mBuilder.startYear);//初始化时显示的数据


        // 月
        final int monthStartIndex = 1;//从1开始
        int monthEndIndex = 12;

        if (maxMonth > -1) {
            // Calendar.MONTH is zero-based, so a max month of 7 (August) becomes an end value of 8
            // on this 1-based wheel.
            monthEndIndex = maxMonth + 1;//+1表示从1开始，二月份显示为2，而不是从0开始
        }

        final String monthContent = context.getString(R.string.pickerview_month);
        mouthAdapter = new NumericWheelAdapter(monthStartIndex, monthEndIndex, context.getString(R.string.pickerview_month), mBuilder.showNullItem);
        monthView.setAdapter(mouthAdapter);//设置"月"的显示数据
        // Because the wheel starts at 1, the zero-based Calendar month is also the wheel index: 0
        // selects "1".
        monthView.setCurrentItem(initMonth);


        // 日
        final int dayStartIndex = 1;
        int dayEndIndex = 31;
        final String dayContent = context.getString(R.string.pickerview_day);

        //与最大日期同年同月时，以最大日期的日为结束日
        if (maxDay > -1) {
            dayEndIndex = maxDay;
            dayAdapter = new NumericWheelAdapter(dayStartIndex, dayEndIndex, dayContent, mBuilder.showNullItem);
            dayView.setAdapter(dayAdapter);//设置"日"的显示数据
        } else {
            // initMonth plus 1 gives the 1-based month used in the lists. For example, initMonth 1
            // gives "2", which is in neither list, so the day count is decided by the leap-year
            // test.
            if (thirtyOne.contains(String.valueOf(initMonth + monthStartIndex))) {
                dayEndIndex = 31;//31天之月
                dayAdapter = new NumericWheelAdapter(dayStartIndex, dayEndIndex, dayContent, mBuilder.showNullItem);
                dayView.setAdapter(dayAdapter);//设置"日"的显示数据
            } else if (thirty.contains(String.valueOf(initMonth + monthStartIndex))) {
                dayEndIndex = 30;//30天之月
                dayAdapter = new NumericWheelAdapter(dayStartIndex, dayEndIndex, dayContent, mBuilder.showNullItem);
                dayView.setAdapter(dayAdapter);//设置"日"的显示数据
            } else {
                // Gregorian leap rule: 2024 and 2000 (divisible by 400) give 29 days, while 1900
                // (divisible by 100 but not 400) and 2023 give 28.
                if ((initYear % 4 == 0 && initYear % 100 != 0) || initYear % 400 == 0) {
                    dayEndIndex = 29;//闰年
                    dayAdapter = new NumericWheelAdapter(dayStartIndex, dayEndIndex, dayContent, mBuilder.showNullItem);
                    dayView.setAdapter(dayAdapter);//设置"日"的显示数据
                } else {
                    dayEndIndex = 28;
                    dayAdapter = new NumericWheelAdapter(dayStartIndex, dayEndIndex, dayContent, mBuilder.showNullItem);
                    dayView.setAdapter(dayAdapter);//设置"日"的显示数据
                }
            }
        }
        // Day values start at 1, so the wheel index is the day minus one; the 15th is index 14.
        dayView.setCurrentItem(initDay - 1);

        //时
        int hourStartIndex = 0;
        int hourEndIndex = 23;
        // Hour and minute adapters use the constructor without a null-item flag, and because they
        // start at 0, the wheel index equals the displayed value.
        hourView.setAdapter(new NumericWheelAdapter(hourStartIndex, hourEndIndex, context.getString(R.string.pickerview_hour)));//设置"时"的显示数据
        hourView.setCurrentItem(initHour);


        //分
        int minStartIndex = 0;
        int minEndIndex = 59;
        minView.setAdapter(new NumericWheelAdapter(minStartIndex, minEndIndex, context.getString(R.string.pickerview_minutes)));//设置"分"的显示数据
        minView.setCurrentItem(initMinute);

        // This is the same Calendar object, made final for the anonymous listeners; each listener
        // run overwrites its time before reading from it.
        final Calendar sameCalendar = calendar;

        // Runs when the year wheel settles. It either syncs the empty entries or rebuilds month
        // and day adapters to suit the new year.
        OnItemSelectedListener yearItemSelectedListener = new OnItemSelectedListener() {
            @Override
            public void onItemSelected(int index) {
                // The empty entry is the last item (count - 1). Choosing it on the year wheel also
                // moves month and day to their empty entries, so a partial date is not shown.
                if (yearAdapter.isShowNullItem() && yearView.getCurrentItem() == yearAdapter.getItemsCount() - 1) {
                    //select null item
                    if (mouthAdapter.isShowNullItem() && monthView.getCurrentItem() != mouthAdapter.getItemsCount() - 1) {
                        monthView.setCurrentItem(mouthAdapter.getItemsCount() - 1);
                    }

                    if (dayAdapter.isShowNullItem() && dayView.getCurrentItem() != dayAdapter.getItemsCount() - 1) {
                        dayView.setCurrentItem(dayAdapter.getItemsCount() - 1);
                    }
                } else {
                    // Converts the wheel offset back into a calendar year, e.g. index 34 becomes
                    // 2024 with startYear 1990.
                    index += mBuilder.startYear;

                    //判断是否是限制时间内的最大日期
                    if (mBuilder.limitDate != null) {
                        sameCalendar.setTime(limitDate);
                        int limitMaxYear = sameCalendar.get(Calendar.YEAR);
                        int limitMaxMonth = sameCalendar.get(Calendar.MONTH);

                        // In limitDate's own year, months end at its month (zero-based month plus
                        // 1); in other years all 12 months show.
                        if (index == limitMaxYear) {
                            //当前是最大限制年限
                            mouthAdapter = new NumericWheelAdapter(monthStartIndex, limitMaxMonth + 1, monthContent, mBuilder.showNullItem);
                            monthView.setAdapter(mouthAdapter);//设置"月"的显示数据
                        } else {
                            mouthAdapter = new NumericWheelAdapter(monthStartIndex, 12, monthContent, mBuilder.showNullItem);
                            monthView.setAdapter(mouthAdapter);//设置"月"的显示数据
                        }
                    }

                    // Read after the month adapter may have been replaced, so this is the month
                    // position on the new wheel.
                    int currentMonth = monthView.getCurrentItem() + monthStartIndex;
                    int maxYear = -1;
                    int maxMonth = -1;
                    int maxDay = -1;
                    if (mBuilder.maxDate != null) {
                        sameCalendar.setTime(mBuilder.maxDate);
                        maxYear = sameCalendar.get(Calendar.YEAR);
                        maxMonth = sameCalendar.get(Calendar.MONTH);
                        maxDay = sameCalendar.get(Calendar.DAY_OF_MONTH);

                        // The maxDate rule is applied after the limitDate rule; when both dates
                        // are set, the maxDate adapter is the one left on the wheel.
                        if (index == maxYear) {
                            //当前是最大限制年限
                            mouthAdapter = new NumericWheelAdapter(monthStartIndex, maxMonth + 1, monthContent, mBuilder.showNullItem);
                            monthView.setAdapter(mouthAdapter);//设置"月"的显示数据
                        } else {
                            mouthAdapter = new NumericWheelAdapter(monthStartIndex, 12, monthContent, mBuilder.showNullItem);
                            monthView.setAdapter(mouthAdapter);//设置"月"的显示数据
                        }


                        // Pulls the month back when it now lies past the cap. Example: maxDate
                        // 2030-03-15 (maxMonth 2) with June selected (index 5) moves the wheel to
                        // index 2, so currentMonth becomes 3.
                        if (index == maxYear && currentMonth - 1 >= maxMonth) {
                            //移动到了指定的最大月
                            monthView.setCurrentItem(maxMonth);
                            currentMonth = monthView.getCurrentItem() + monthStartIndex;
                        }
                    }

                    //判断闰年 大月小月
                    int dayEndIndex = 31;

                    // With no maxDate, maxYear and maxMonth stay -1, so the month-length branches
                    // below decide the number of days.
                    if (index == maxYear && currentMonth - 1 == maxMonth) {
                        //最大月内以最大日期的日为结束日
                        dayEndIndex = maxDay;
                        dayAdapter = new NumericWheelAdapter(dayStartIndex, maxDay, dayContent, mBuilder.showNullItem);
                        dayView.setAdapter(dayAdapter);//设置"日"的显示数据
                    } else {
                        //非最大月内的最大日期
                        if (thirtyOne.contains(String.valueOf(currentMonth))) {
                            dayEndIndex = 31;//31天之月
                            dayAdapter = new NumericWheelAdapter(dayStartIndex, dayEndIndex, dayContent, mBuilder.showNullItem);
                            dayView.setAdapter(dayAdapter);//设置"日"的显示数据
                        } else if (thirty.contains(String.valueOf(currentMonth))) {
                            dayEndIndex = 30;//30天之月
                            dayAdapter = new NumericWheelAdapter(dayStartIndex, dayEndIndex, dayContent, mBuilder.showNullItem);
                            dayView.setAdapter(dayAdapter);//设置"日"的显示数据
                        } else {
                            // The leap test uses the newly selected year, so switching from 2024
                            // to 2023 while on February shrinks the wheel from 29 to 28 days.
                            if ((index % 4 == 0 && index % 100 != 0) || index % 400 == 0) {
                                dayEndIndex = 29;//闰年
                                dayAdapter = new NumericWheelAdapter(dayStartIndex, dayEndIndex, dayContent, mBuilder.showNullItem);
                                dayView.setAdapter(dayAdapter);//设置"日"的显示数据
                            } else {
                                dayEndIndex = 28;
                                dayAdapter = new NumericWheelAdapter(dayStartIndex, dayEndIndex, dayContent, mBuilder.showNullItem);
                                dayView.setAdapter(dayAdapter);//设置"日"的显示数据
                            }
                        }
                    }

                    // Keeps the day inside the new range. Example: the 31st (index 30) moved into
                    // a 30-day month gives dayEndIndex 30 and index 29; February 2023 gives index
                    // 27.
                    int currentDay = dayView.getCurrentItem();
                    if (currentDay > dayEndIndex - 1) {
                        dayView.setCurrentItem(dayEndIndex - 1);
                    }

                }


            }
        };

        // Runs when the month wheel settles. It either syncs the empty entries or rebuilds the day
        // adapter for the chosen month and year.
        OnItemSelectedListener monthItemSelectedListener = new OnItemSelectedListener() {
            @Override
            public void onItemSelected(int index) {
                // Choosing the empty month entry pushes year and day to their empty entries,
                // matching the year listener.
                if (mouthAdapter.isShowNullItem() && monthView.getCurrentItem() == mouthAdapter.getItemsCount() - 1) {
                    //select null item
                    if (yearAdapter.isShowNullItem() && yearView.getCurrentItem() != yearAdapter.getItemsCount() - 1) {
                        yearView.setCurrentItem(yearAdapter.getItemsCount() - 1);
                    }

                    if (dayAdapter.isShowNullItem() && dayView.getCurrentItem() != dayAdapter.getItemsCount() - 1) {
                        dayView.setCurrentItem(dayAdapter.getItemsCount() - 1);
                    }
                } else {
                    // Converts the zero-based wheel index into the 1-based month used by the lists
                    // and the maxDate comparison (index - 1 == maxMonth).
                    index += monthStartIndex;//获取到的index=0,与显示月份不一致，月份不能从0开始的，显然需要+1
                    int currentYear = yearView.getCurrentItem() + mBuilder.startYear;
                    int dayEndIndex = 31;

                    int maxYear = -1;
                    int maxMonth = -1;
                    int maxDay = -1;
                    if (mBuilder.maxDate != null) {
                        sameCalendar.setTime(mBuilder.maxDate);
                        maxYear = sameCalendar.get(Calendar.YEAR);
                        maxMonth = sameCalendar.get(Calendar.MONTH);
                        maxDay = sameCalendar.get(Calendar.DAY_OF_MONTH);
                    }

                    // The day is capped at maxDate's day only when both the selected year and
                    // month equal maxDate's; e.g. maxDate 2030-03-15 with 2030 and March gives 15
                    // days.
                    if (currentYear == maxYear && index - 1 == maxMonth) {
                        //最大月内以最大日期的日为结束日
                        dayEndIndex = maxDay;
                        dayAdapter = new NumericWheelAdapter(dayStartIndex, dayEndIndex, dayContent, mBuilder.showNullItem);
                        dayView.setAdapter(dayAdapter);//设置"日"的显示数据
                    } else {
                        //非最大月内的最大日期
                        if (thirtyOne.contains(String.valueOf(index))) {
                            dayEndIndex = 31;//31天之月
                            dayAdapter = new NumericWheelAdapter(dayStartIndex, dayEndIndex, dayContent, mBuilder.showNullItem);
                            dayView.setAdapter(dayAdapter);//设置"日"的显示数据
                        } else if (thirty.contains(String.valueOf(index))) {
                            dayEndIndex = 30;//30天之月
                            dayAdapter = new NumericWheelAdapter(dayStartIndex, dayEndIndex, dayContent, mBuilder.showNullItem);
                            dayView.setAdapter(dayAdapter);//设置"日"的显示数据
                        } else {
                            // The leap test recomputes the year from the year wheel, so February
                            // follows whatever year is currently shown.
                            if (((yearView.getCurrentItem() + mBuilder.startYear) % 4 == 0 && (yearView.getCurrentItem() + mBuilder.startYear) % 100 != 0) || (yearView.getCurrentItem() + mBuilder.startYear) % 400 == 0) {
                                dayEndIndex = 29;//闰年
                                dayAdapter = new NumericWheelAdapter(dayStartIndex, dayEndIndex, dayContent, mBuilder.showNullItem);
                                dayView.setAdapter(dayAdapter);//设置"日"的显示数据
                            } else {
                                dayEndIndex = 28;
                                dayAdapter = new NumericWheelAdapter(dayStartIndex, dayEndIndex, dayContent, mBuilder.showNullItem);
                                dayView.setAdapter(dayAdapter);//设置"日"的显示数据
                            }
                        }
                    }

                    if (mBuilder.limitDate != null) {
                        sameCalendar.setTime(limitDate);
                    }

                    // The same clamp as the year listener: the selected day is moved down to the
                    // last valid day when the new month is shorter.
                    int currentDay = dayView.getCurrentItem();
                    if (currentDay > dayEndIndex - 1) {
                        dayView.setCurrentItem(dayEndIndex - 1);
                    }

                }

            }
        };

        // Handles only the empty entry; choosing a real day does not move year or month off their
        // empty entries.
        OnItemSelectedListener dayItemSelectedListener = new OnItemSelectedListener() {
            @Override
            public void onItemSelected(int index) {
                //选中空项时，年和月也切换到空项
                if (dayAdapter.isShowNullItem() && dayView.getCurrentItem() == dayAdapter.getItemsCount() - 1) {
                    if (yearAdapter.isShowNullItem() && yearView.getCurrentItem() != yearAdapter.getItemsCount() - 1) {
                        yearView.setCurrentItem(yearAdapter.getItemsCount() - 1);
                    }

                    if (mouthAdapter.isShowNullItem() && monthView.getCurrentItem() != mouthAdapter.getItemsCount() - 1) {
                        monthView.setCurrentItem(mouthAdapter.getItemsCount() - 1);
                    }
                }

            }
        };


        // The listeners are attached only after every wheel has been positioned on the initial
        // date.
        yearView.setOnItemSelectedListener(yearItemSelectedListener);
        monthView.setOnItemSelectedListener(monthItemSelectedListener);
        dayView.setOnItemSelectedListener(dayItemSelectedListener);

        // The pick type only hides wheels; getSelectedTime still reads all five, so hidden wheels
        // contribute their initially set values.
        switch (pickType) {
            case ALL:
                break;
            case HOURS_MINS:
                yearView.setVisibility(View.GONE);
                monthView.setVisibility(View.GONE);
                dayView.setVisibility(View.GONE);

                break;
            case YEAR_MONTH_DAY:
                hourView.setVisibility(View.GONE);
                minView.setVisibility(View.GONE);

                break;
            case MONTH_DAY_HOUR_MIN:
                yearView.setVisibility(View.GONE);
                break;
            case YEAR_MONTH:
                dayView.setVisibility(View.GONE);
                hourView.setVisibility(View.GONE);
                minView.setVisibility(View.GONE);

                break;
            default:
                break;
        }

    }

    /**
     * Joins the wheel positions into "year-month-day hour:minute" with no zero padding. Example:
     * year index 34, month 1, day 8, hour 7 and minute 5 with startYear 1990 give "2024-2-9 7:5".
     */
    private String buildTimeString() {
        StringBuffer timeString = new StringBuffer();
        timeString.append(yearView.getCurrentItem() + mBuilder.startYear).append("-").append((monthView.getCurrentItem() + 1)).append("-")
                .append((dayView.getCurrentItem() + 1)).append(" ").append(hourView.getCurrentItem()).append(":")
                .append(minView.getCurrentItem());
        return timeString.toString();
    }


    /**
     * Returns epoch milliseconds for the selected minute, or -1 when an empty entry is chosen on
     * year, month or day, or when parsing fails.
     */
    public long getSelectedTime() {
        if (mBuilder.showNullItem) {
            // An adapter that was never created counts as not showing the empty entry.
            String year = yearAdapter == null ? "" : yearAdapter.getPickContentText(yearView.getCurrentItem());
            String month = mouthAdapter == null ? "" : mouthAdapter.getPickContentText(monthView.getCurrentItem());
            String day = dayAdapter == null ? "" : dayAdapter.getPickContentText(dayView.getCurrentItem());

            if (year.contains(NULL_ITEM) || month.contains(NULL_ITEM) || day.contains(NULL_ITEM)) {
                return -1;
            }
        }

        // Built with the default locale and, when parsing, the default time zone. SimpleDateFormat
        // is lenient by default, so it accepts the unpadded numbers from buildTimeString.
        DateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm");

        try {
            Date date = df.parse(buildTimeString());
            return date.getTime();
        } catch (ParseException e) {
            // Parse failures are logged and reported with the same -1 used for an empty selection.
            MJLogger.e("MJDialogPickTimeControl", e);
            return -1;
        }
    }

    /**
     * Extends the default control builder, fixing the dialog type to PICK_TIME; its fields are
     * read by the control through mBuilder.
     */
    public static class Builder extends com.dradenix.dialog.control.MJDialogDefaultControl.Builder {
        /**
         * The default year wheel covers 1990 through 2100 inclusive; a maxDate replaces the end
         * year.
         */
        public static final int DEFAULT_START_YEAR = 1990;
        public static final int DEFAULT_END_YEAR = 2100;
        protected boolean pickTime = false;
        protected boolean isLoop = false;
        protected int startYear = DEFAULT_START_YEAR;
        protected int endYear = DEFAULT_END_YEAR;
        /**
         * When null at setup time, the current time is used and stored here.
         */
        protected Date selectDate;
        /**
         * When non-null, the year listener limits the month wheel to this date's month whenever
         * its year is selected.
         */
        protected Date limitDate;
        /**
         * Caps year, month and day: the year wheel ends at its year, and months and days are
         * limited when that year or month is selected.
         */
        protected Date maxDate;
        /**
         * Passed to the year, month and day adapters, which then carry an empty entry as their
         * last item.
         */
        protected boolean showNullItem;
        /**
         * When null at setup time, ALL is used and all five wheels stay visible.
         */
        protected ETypePick pickType;

        public Builder(@NonNull Context context) {
            super(context, ETypeDialog.PICK_TIME);
        }

        /**
         * 显示时间
         */
        public Builder pickTime() {
            this.pickTime = true;
            return this;
        }


        /**
         * 设置默认的startYear
         */
        public Builder startYear(int startYear) {
            this.startYear = startYear;
            return this;
        }

        /**
         * 设置默认的endYear
         */
        public Builder endYear(int endYear) {
            this.endYear = endYear;
            return this;
        }

        /**
         * Sets the date the wheels start on; it is not checked against startYear or maxDate.
         */
        public Builder pickDate(final Date selectDate) {
            this.selectDate = selectDate;
            return this;
        }


        /**
         * The date sets only year, month and day limits; hour and minute wheels always offer the
         * full 0-23 and 0-59 ranges.
         */
        public Builder maxDate(final Date maxDate) {
            this.maxDate = maxDate;
            return this;
        }

        public Builder showNullItem(boolean showNullItem) {
            this.showNullItem = showNullItem;
            return this;
        }


        public Builder pickType(final ETypePick pickType) {
            this.pickType = pickType;
            return this;
        }


    }

}
