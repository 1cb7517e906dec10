package com.vellelia.mylife.activities;

import android.os.Bundle;

import com.vellelia.mylife.fragments.FriendsFragment;
import com.vellelia.mylife.logdatausage.SharedPrefs;
import com.alrovio.mobile.android.mylifelite.spw.R;

import net.zalralia.library.ASCoreActivity;

/**
 * First-import choice of the contact sync, opened by the friends tab once the user's mobile
 * number is known. The user chooses whether the phone book is uploaded and merged into the
 * friends list; the choice is stored ("import_contacts", and "first_choose_import" false so the
 * question is not asked again), the friends tab syncs with it, and the screen returns RESULT_OK.
 */
public class ImportContactActivity extends ASCoreActivity {

	/**
	 * Tags only this screen's own dialog. MainActivity gives 248 another meaning in its dialogs.
	 */
	private static final int REQUEST_CODE_IMPORT = 248;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initActivity();
	}

	@Override
	protected void initController() {

	}

	@Override
	protected void initValue() {
		showConfirmDialog(getString(R.string.dialog_appname),
				getString(R.string.import_contacts_msg),
				getString(R.string.button_import_contacts),
				getString(R.string.button_not_now), null, REQUEST_CODE_IMPORT, false);
	}

	@Override
	protected void cleanUp() {

	}

	@Override
	protected void onConfirmDialogResult(int requestCode, int resultCode) {
		super.onConfirmDialogResult(requestCode, resultCode);
		// Answers with other request codes leave the screen open.
		if (requestCode == REQUEST_CODE_IMPORT) {
			// 101 is the positive button (import), -101 the negative one (friends only).
			SharedPrefs.setPreference(this, "import_contacts", resultCode == 101);
			// This is stored whichever button was pressed.
			SharedPrefs.setPreference(this, "first_choose_import", false);
			// The friends tab started this screen, so its instance is attached; it syncs with the
			// choice just stored.
			FriendsFragment.getInstance().updateContactList();
			// RESULT_OK on either answer. The caller learns the choice from the stored preference,
			// not from the result.
			setResult(RESULT_OK);
			finish();
		}
	}
}
