package com.vellelia.mylife.datamodels;

/**
 * A member of a group in GroupInfoData: the same member as MemberGroupData.
 */
public class GroupInfoItemData extends MemberGroupData {
}
