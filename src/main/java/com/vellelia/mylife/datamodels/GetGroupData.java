package com.vellelia.mylife.datamodels;

/**
 * Gson root of the group chat list: {"groups":{"item":[...]}}.
 */
public class GetGroupData {

	/**
	 * Named after the "groups" key; renaming it breaks the Gson mapping.
	 */
	GroupData groups;

	public GroupData getGroups() {
		return groups;
	}
}
