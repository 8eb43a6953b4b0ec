package app.api;

import com.google.gson.reflect.TypeToken;

import java.util.Map;

// Captures the generic map type for Gson
public final class StringMapTypeToken extends TypeToken<Map<String, ? extends String>> {
}
