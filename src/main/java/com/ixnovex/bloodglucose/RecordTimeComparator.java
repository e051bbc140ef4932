/*
 * Compares the right record's stored seconds against the left's, so records with larger timestamps
 * sort ahead.
 */
package com.ixnovex.bloodglucose;

import kotlin.comparisons.ComparisonsKt;

import java.util.Comparator;

// Orders records newest first
public final class RecordTimeComparator<T> implements Comparator<T> {

	@Override
	public int compare(Object lhs, Object rhs) {
		return ComparisonsKt.compareValues(((MainActivity.SugarRecord) rhs)
				.getTimestamp(), ((MainActivity.SugarRecord) lhs).getTimestamp());
	}

}
