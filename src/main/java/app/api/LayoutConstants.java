package app.api;

public final class LayoutConstants {
    public static final float ITEM_WIDTH = 80.0f;
    /**
     * Four positions 100 apart from 75; with ITEM_WIDTH 80, the first spans 75 to 155, leaving 20
     * before 175.
     */
    public static final Float[] OFFSETS = new Float[]{Float.valueOf(75.0f), Float.valueOf(175.0f), Float.valueOf(275.0f), Float.valueOf(375.0f)};
    public static final Companion Companion = new Companion(null);
    /** The same letters, in the same order, that the edit calendar draws from. */
    public static final String[] WEEKDAY_LETTERS = WidgetConstants.WEEKDAY_LETTERS;

    public static final class Companion {
        public Companion(kotlin.jvm.internal.DefaultConstructorMarker marker) {
        }
    }
}
