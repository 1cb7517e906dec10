/*
 * Orders conversations by the natural order of their getTimestamp values, earliest first when used
 * to sort.
 */
package com.vellelia.mylife.helper;

import com.vellelia.mylife.datamodels.ConversationData;

import java.util.Comparator;

public class ChatUnreadComparator implements Comparator<ConversationData>{
    @Override
    public int compare(ConversationData lhs, ConversationData rhs) {
        return lhs.getTimestamp().compareTo(rhs.getTimestamp());
    }
}
