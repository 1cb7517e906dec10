/*
 * Sorts conversations in ascending order by getTimestamp, comparing the values with their own
 * compareTo.
 */
package com.vellelia.mylife.helper;

import com.vellelia.mylife.datamodels.ConversationData;

import java.util.Comparator;

public class ConversationComparator implements Comparator<ConversationData> {
	@Override
	public int compare(ConversationData lhs, ConversationData rhs) {
		return lhs.getTimestamp().compareTo(rhs.getTimestamp());
	}
}
