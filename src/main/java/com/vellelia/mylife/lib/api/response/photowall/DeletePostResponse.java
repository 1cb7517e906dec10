/*
 * Carries one delete-result object, stored and returned as given with no copy or check, and null
 * until set.
 */
package com.vellelia.mylife.lib.api.response.photowall;

import com.vellelia.mylife.lib.api.data.photowall.DeletePostData;
import com.vellelia.mylife.lib.api.response.CommandResponse;

public class DeletePostResponse extends CommandResponse {

	private DeletePostData deleteData;

	public DeletePostData getDeleteData() {
		return deleteData;
	}

	public void setDeleteData(DeletePostData deleteData) {
		this.deleteData = deleteData;
	}

}
