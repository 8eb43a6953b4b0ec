package app.api;

import xyz.melsavan.reflect.pojo.UserDetails;

/**
 * Subclassing fixes UserDetails as the type argument, readable at runtime.
 */
public final class UserDetailsType extends i.c.c.b0.a<UserDetails> {
}
