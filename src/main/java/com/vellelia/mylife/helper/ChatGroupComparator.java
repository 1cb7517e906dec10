/*
 * Orders chat message groups by the natural order of their getTimeStamp values, so a sort puts the
 * earliest group first.
 */
package com.vellelia.mylife.helper;

import com.vellelia.mylife.datamodels.ChatMessageGroupData;

import java.util.Comparator;

public class ChatGroupComparator implements Comparator<ChatMessageGroupData> {

    @Override
    public int compare(ChatMessageGroupData lhs, ChatMessageGroupData rhs) {
        return lhs.getTimeStamp().compareTo(rhs.getTimeStamp());
    }
}
