/*
 * Carries the list-of-ItemEvaluation type that Gson needs to build the group reply.
 */
package app.api;

import com.google.gson.reflect.TypeToken;

import java.util.List;

import xyz.melsavan.reflect.pojo.ItemEvaluation;

public final class ItemEvaluationListToken extends TypeToken<List<? extends ItemEvaluation>>
{
}
