/*
 * Pairs an ItemEvaluation with an optional ListEffect for list display.
 */
package xyz.melsavan.reflect.pojo

data class ItemEvaluationListItem(
    val effect: ListEffect?, val item: ItemEvaluation
)
