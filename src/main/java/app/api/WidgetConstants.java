package app.api;

import android.graphics.Color;

import java.util.ArrayList;
import java.util.Calendar;

public final class WidgetConstants {
    public static final ArrayList<Integer> CHART_COLORS;
    public static final Companion Companion = new Companion(null);
    public static final String[] WEEKDAY_LETTERS;

    public static final class Companion {
        public Companion(kotlin.jvm.internal.DefaultConstructorMarker marker) {
        }
    }

    static {
        String str;
        String str2;
        String str3;
        String str4;
        String str5;
        String str6;
        // Read once at class load, so a later locale change does not reorder the letters.
        Calendar calendar = Calendar.getInstance();
        // Weekday initials, starting on Monday where the locale's week does, else on Sunday
        if (calendar.getFirstDayOfWeek() == 2) {
            str = "M";
            str2 = "T";
            str3 = "W";
            str4 = "T";
            str5 = "F";
            str6 = "S";
        } else {
            str = "S";
            str2 = "M";
            str3 = "T";
            str4 = "W";
            str5 = "T";
            str6 = "F";
        }
        // The last letter is always S: Sunday in a Monday-first week, Saturday in a Sunday-first
        // one.
        WEEKDAY_LETTERS = new String[]{str, str2, str3, str4, str5, str6, "S"};
        CHART_COLORS = kotlin.collections.CollectionsKt.arrayListOf(new Integer[]{Integer.valueOf(Color.parseColor("#f4911c")), Integer.valueOf(Color.parseColor("#fef102")), Integer.valueOf(Color.parseColor("#80cb2b")), Integer.valueOf(Color.parseColor("#00a753"))});
    }
}
