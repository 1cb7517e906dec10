/*
 * Orders chat messages oldest first by the natural order of their getTimeStamp values.
 */
package com.vellelia.mylife.helper;

import com.vellelia.mylife.datamodels.ChatMessageData;

import java.util.Comparator;

public class ChatComparator implements Comparator<ChatMessageData> {
    @Override
    public int compare(ChatMessageData lhs, ChatMessageData rhs) {
        return lhs.getTimeStamp().compareTo(rhs.getTimeStamp());
    }
}
