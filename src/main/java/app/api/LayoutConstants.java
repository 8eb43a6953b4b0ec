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
        String firstLetter;
        String secondLetter;
        String thirdLetter;
        String fourthLetter;
        String fifthLetter;
        String sixthLetter;
        // Read once at class load; any first day other than Monday gets the Sunday-first order.
        Calendar calendar = Calendar.getInstance();
        // Weekday initials, starting on Monday where the locale's week does, else on Sunday
        if (calendar.getFirstDayOfWeek() == Calendar.MONDAY) {
            firstLetter = "M";
            secondLetter = "T";
            thirdLetter = "W";
            fourthLetter = "T";
            fifthLetter = "F";
            sixthLetter = "S";
        } else {
            firstLetter = "S";
            secondLetter = "M";
            thirdLetter = "T";
            fourthLetter = "W";
            fifthLetter = "T";
            sixthLetter = "F";
        }
        // Last letter S stands for Sunday or Saturday depending on the branch above.
        WEEKDAY_LETTERS = new String[]{firstLetter, secondLetter, thirdLetter, fourthLetter, fifthLetter, sixthLetter, "S"};
    }
}
