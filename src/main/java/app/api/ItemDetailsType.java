/*
 * Gson type token capturing ItemDetails for reflective deserialization.
 */
package app.api;

import xyz.melsavan.reflect.pojo.ItemDetails;

public final class ItemDetailsType extends com.google.gson.reflect.TypeToken<ItemDetails> {
}
