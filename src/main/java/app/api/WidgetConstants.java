/*
 * Builds two shared constants once, at class load: weekday initials ordered by the default
 * locale's first day of the week, and a fixed list of four chart colors.
 */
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
        String firstLetter;
        String secondLetter;
        String thirdLetter;
        String fourthLetter;
        String fifthLetter;
        String sixthLetter;
        // Reads the default locale when the class loads; a later locale change does not reorder
        // the letters.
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
        // The final "S" is Sunday in the Monday order and Saturday in the other, so both orders
        // end with it.
        WEEKDAY_LETTERS = new String[]{firstLetter, secondLetter, thirdLetter, fourthLetter, fifthLetter, sixthLetter, "S"};
        // The order of the four colors is the order in which charts receive them; the list is
        // mutable.
        CHART_COLORS = kotlin.collections.CollectionsKt.arrayListOf(new Integer[]{Integer.valueOf(Color.parseColor("#f4911c")), Integer.valueOf(Color.parseColor("#fef102")), Integer.valueOf(Color.parseColor("#80cb2b")), Integer.valueOf(Color.parseColor("#00a753"))});
    }
}
