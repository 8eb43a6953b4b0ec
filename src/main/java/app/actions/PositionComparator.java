/*
 * Orders ItemEvaluationListItem entries by their item's position, treating a null position as 0;
 * e.g. positions null, 2 and -1 sort as -1, null, 2.
 */
package app.actions;

import java.util.Comparator;

import xyz.melsavan.reflect.pojo.ItemEvaluationListItem;

public final class PositionComparator<T> implements Comparator<T> {
	@Override
	public final int compare(T a, T b) {
		Integer position = ((ItemEvaluationListItem)a).getItem().getPosition();
		Integer first = position != null ? position.intValue() : 0;
		Integer otherPosition = ((ItemEvaluationListItem)b).getItem().getPosition();
		return kotlin.comparisons.ComparisonsKt.compareValues(first, otherPosition != null ? otherPosition.intValue() : 0);
	}
}
