package com.github.zalrelin.calendarview;

public final class R {
    private R() {}

    public static final class attr {
        private attr() {}

        public static final int cv_dateFormatPattern = 2130968803;
        public static final int cv_dayBackground = 2130968804;
        public static final int cv_isChangeDateStatus = 2130968805;
        public static final int cv_selectDayBackground = 2130968806;
        public static final int cv_selectTextColor = 2130968807;
        public static final int cv_selectTextSize = 2130968808;
        public static final int cv_textColor = 2130968809;
        public static final int cv_textSize = 2130968810;
        public static final int wv_textColor = 2130969337;
        public static final int wv_textSize = 2130969338;
    }

    public static final class styleable {
        private styleable() {}

        public static final int[] CalendarView = new int[] {
                2130968803, 2130968804, 2130968805, 2130968806,
                2130968807, 2130968808, 2130968809, 2130968810
        };
        public static final int CalendarView_cv_dateFormatPattern = 0;
        public static final int CalendarView_cv_dayBackground = 1;
        public static final int CalendarView_cv_isChangeDateStatus = 2;
        public static final int CalendarView_cv_selectDayBackground = 3;
        public static final int CalendarView_cv_selectTextColor = 4;
        public static final int CalendarView_cv_selectTextSize = 5;
        public static final int CalendarView_cv_textColor = 6;
        public static final int CalendarView_cv_textSize = 7;
        public static final int[] WeekView = new int[] {
                2130969337, 2130969338
        };
        public static final int WeekView_wv_textColor = 0;
        public static final int WeekView_wv_textSize = 1;
    }
}
