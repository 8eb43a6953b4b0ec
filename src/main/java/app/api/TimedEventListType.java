package app.api;

import java.util.List;

import xyz.melsavan.reflect.pojo.TimedEventListItem;

/**
 * Subclassing fixes the list element type in the generic superclass signature, readable at
 * runtime.
 */
public final class TimedEventListType extends i.c.c.b0.a<List<? extends TimedEventListItem>> {
}
