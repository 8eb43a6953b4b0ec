package app.api;

import xyz.melsavan.reflect.pojo.ItemDetails;

/**
 * Subclassing fixes ItemDetails as the type argument, readable at runtime.
 */
public final class ItemDetailsType extends i.c.c.b0.a<ItemDetails> {
}
