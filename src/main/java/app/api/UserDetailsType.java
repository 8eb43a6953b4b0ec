/*
 * Gson type token capturing UserDetails for reflective deserialization.
 */
package app.api;

import xyz.melsavan.reflect.pojo.UserDetails;

public final class UserDetailsType extends com.google.gson.reflect.TypeToken<UserDetails> {
}
