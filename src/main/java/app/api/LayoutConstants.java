package app.api;

import java.util.Calendar;

public final class LayoutConstants {
    public static final float ITEM_WIDTH = 80.0f;
    /**
     * Four positions 100 apart from 75; with ITEM_WIDTH 80, the first spans 75 to 155, leaving 20
     * before 175.
     */
    public static final Float[] OFFSETS = new Float[]{Float.valueOf(75.0f), Float.valueOf(175.0f), Float.valueOf(275.0f), Float.valueOf(375.0f)};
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
        // Read once at class load; 2 is Calendar.MONDAY, and any other first day gets the
        // Sunday-first order.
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
        // Last letter S stands for Sunday or Saturday depending on the branch above.
        WEEKDAY_LETTERS = new String[]{str, str2, str3, str4, str5, str6, "S"};
    }
}
