package app.api;

import com.google.gson.reflect.TypeToken;

import java.util.List;

import xyz.melsavan.reflect.pojo.ItemEvaluation;

// Captures the generic list type for Gson
public final class ItemEvaluationListTypeToken extends TypeToken<List<? extends ItemEvaluation>> {
}
