/*
 * Orders any two values by their ItemEvaluation type, casting both first; a value that is not an
 * ItemEvaluation throws ClassCastException.
 */
package xyz.melsavan.reflect.activity

import java.util.Comparator

import xyz.melsavan.reflect.pojo.ItemEvaluation

class ItemTypeComparator<T> : Comparator<T> {
		override fun compare(o1: T, o2: T): Int {
				return (o1 as ItemEvaluation).type.compareTo((o2 as ItemEvaluation).type)
		}
}
