/*
 * Gson type token capturing List of TimedEventListItem, a generic type that a plain Class cannot
 * carry.
 */
package app.api;

import java.util.List;

import xyz.melsavan.reflect.pojo.TimedEventListItem;

public final class TimedEventListType extends com.google.gson.reflect.TypeToken<List<? extends TimedEventListItem>> {
}
