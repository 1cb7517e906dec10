package com.vellelia.mylife.activities;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.telephony.TelephonyManager;

import com.alrovio.mobile.android.mylifelite.spw.AppTestRunner;
import com.alrovio.mobile.android.mylifelite.spw.OpenScreens;
import com.alrovio.mobile.android.mylifelite.spw.R;
import com.alrovio.mobile.android.mylifelite.spw.Screens;
import com.vellelia.mylife.ChatScreens;
import com.vellelia.mylife.fragments.FriendsFragmentTest;
import com.vellelia.mylife.lib.api.data.friend.ContactData;
import com.vellelia.mylife.services.FriendContactSyncService;
import com.vellelia.mylife.utils.ContactUtils;
import com.vellelia.mylife.utils.FriendsDeviceContacts;

import java.io.InputStream;
import java.net.URL;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;

import stubserver.AccountEndpoints;
import stubserver.ApiEndpoints;
import stubserver.StubServer;

/** The first-import choice for a user whose mobile number is activated, and the phone book it syncs. */
@RunWith(AppTestRunner.class)
@Config(qualifiers = "w360dp-h1600dp")
public class FriendsImportTest {

	@Rule
	public final OpenScreens screens = new OpenScreens("somchai@mail.example", "secret", "Somchai");

	private static void call(String path) throws Exception {
		InputStream in = new URL("http://api.app.example/users/mobile/" + path).openStream();
		in.readAllBytes();
		in.close();
	}

	@Before
	public void setUp() throws Exception {
		String me = screens.uid;
		String carol = StubServer.addAccount("carol@mail.example", "secret", "Carol");
		ApiEndpoints.requestFriend(carol, me);
		ApiEndpoints.requestFriend(me, carol);
		// This runs the number's activation in the order the server expects. An OTP is issued,
		// then validated with the code the stub server recorded, then the number is tied to the
		// user. The activated number is what makes the import choice appear.
		call("otp.json?msisdn=0812345678");
		call("validate_otp.json?msisdn=0812345678&otp=" + AccountEndpoints.lastMobileOtp("0812345678"));
		call("activate.json?msisdn=0812345678&user_id=" + me);
		// The device holds one contact: its id, name, number and e-mail.
		FriendsDeviceContacts.set(new String[] {"7", "Mom", "089-999-9999", "mom@mail.example"});
		// Registered under the "com.android.contacts" authority, so the app's contact queries
		// reach this provider.
		Robolectric.setupContentProvider(FriendsDeviceContacts.class, "com.android.contacts");
		// a phone has an IMEI, which the address book is uploaded under
		shadowOf((TelephonyManager) RuntimeEnvironment.getApplication().getSystemService(Context.TELEPHONY_SERVICE))
				.setDeviceId("356938035643809");
	}

	@Test
	public void importingThePhoneBookListsItsContactsToInvite() {
		MainActivity main = screens.signIn();
		// The main screen opens the import choice only after sign-in replies arrive.
		Screens.waitFor(() -> shadowOf(main).peekNextStartedActivity() != null);
		ImportContactActivity choice = screens.build(ImportContactActivity.class, shadowOf(main).getNextStartedActivity());
		ChatScreens.dialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		Screens.waitFor(choice::isFinishing);

		Screens.see(main, "Friends (1)", "Carol", "Phonebook (1)", "Mom");
		FriendsFragmentTest.row("Mom").findViewById(R.id.bt_invite).performClick();
		shadowOf(ChatScreens.dialog()).clickOnItem(0);
		Intent sms = shadowOf(main).getNextStartedActivity();
		// The dashes in "089-999-9999" are dropped, giving "sms:0899999999".
		assertEquals("sms:0899999999", sms.getDataString());
	}

	/**
	 * This returns false while no backup can be read yet, so waitFor can keep polling until the
	 * sync writes one.
	 */
	private static boolean backedUp(ContactUtils contacts, String name) {
		try {
			for (ContactData contact : contacts.readBackupContactList()) {
				if (name.equals(contact.getDisplayName())) {
					return true;
				}
			}
		} catch (Exception e) {
			// no backup yet
		}
		return false;
	}

	@Test
	public void theSyncServiceOfTheMainScreenUploadsAndBacksUpThePhoneBook() {
		MainActivity main = screens.signIn();
		Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
		// Started services are queued in order. Others are skipped until the sync service's intent
		// turns up.
		while (!started.getComponent().getClassName().equals(FriendContactSyncService.class.getName())) {
			started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService(); // the push service starts too
		}
		// Robolectric does not run started services on its own, so the sync service is built from
		// the intent the main screen sent. It is destroyed in finally even when the wait fails.
		ServiceController<FriendContactSyncService> sync = Robolectric.buildService(FriendContactSyncService.class, started).create();
		ContactUtils contacts = new ContactUtils(main, MainActivity.sLoginConfig.getUserId());
		try {
			Screens.waitFor(() -> backedUp(contacts, "Mom") && backedUp(contacts, "Carol"));
		} finally {
			sync.destroy();
		}
	}
}
