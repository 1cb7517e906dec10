package com.vellelia.mylife.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;

import com.alrovio.mobile.android.mylifelite.spw.AppTestRunner;
import com.alrovio.mobile.android.mylifelite.spw.R;
import com.alrovio.mobile.android.mylifelite.spw.Screens;
import com.vellelia.mylife.fragments.FriendsFragmentTest;

import net.zalralia.library.utils.SharedPrefs;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import stubserver.ApiEndpoints;
import stubserver.StubServer;

/** Groups: made from Add Friends with friends picked in FindFriend, edited and left from the group's settings. */
@RunWith(AppTestRunner.class)
@Config(qualifiers = "w360dp-h1600dp")
public class FriendsGroupTest {

	private final List<ActivityController<?>> screens = new ArrayList<ActivityController<?>>();
	private String me;
	private String carol;
	private String bob;

	@Before
	public void setUp() {
		StubServer.start();
		StubServer.reset();
		me = StubServer.addAccount("somchai@mail.example", "secret", "Somchai");
		carol = StubServer.addAccount("carol@mail.example", "secret", "Carol");
		bob = StubServer.addAccount("bob@mail.example", "secret", "Bob");
		for (String friend : new String[] {carol, bob}) {
			ApiEndpoints.requestFriend(friend, me);
			ApiEndpoints.requestFriend(me, friend);
		}
	}

	@After
	public void tearDown() {
		for (int i = screens.size() - 1; i >= 0; i--) {
			screens.get(i).pause().stop().destroy();
		}
	}

	private <T extends Activity> T build(Class<T> type, Intent intent) {
		assertEquals(type.getName(), intent.getComponent().getClassName());
		ActivityController<T> screen = Robolectric.buildActivity(type, intent).setup();
		screens.add(screen);
		return screen.get();
	}

	private MainActivity openMain() {
		MainActivity main = build(MainActivity.class, Screens.signIn("somchai@mail.example", "secret"));
		FriendsAddTest.see(main, "Friends (2)", "Carol", "Bob");
		return main;
	}

	private static AlertDialog dialog() {
		Screens.waitFor(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog && ShadowDialog.getLatestDialog().isShowing());
		return (AlertDialog) ShadowDialog.getLatestDialog();
	}

	private static View rowOf(ListView rows, String text) {
		for (int i = 0; i < rows.getChildCount(); i++) {
			if (FriendsAddTest.holds(rows.getChildAt(i), text)) {
				return rows.getChildAt(i);
			}
		}
		throw new AssertionError("no row " + text);
	}

	@Test
	public void aGroupIsMadeWithAPickedFriendAndShowsInTheFriendsTab() {
		MainActivity main = openMain();
		main.findViewById(R.id.bt_add_friends).performClick();
		AddFriendsActivity add = build(AddFriendsActivity.class, shadowOf(main).getNextStartedActivity());
		add.findViewById(R.id.bt_create_group).performClick();
		CreateGroupActivity create = build(CreateGroupActivity.class, shadowOf(add).getNextStartedActivity());

		create.findViewById(R.id.bt_save).performClick();
		assertEquals(create.getString(R.string.msg_err_inputgroupname), shadowOf(dialog()).getMessage().toString());
		dialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();

		create.findViewById(R.id.bt_add_ml_friends).performClick();
		Intent pick = shadowOf(create).getNextStartedActivity();
		FindFriendActivity find = build(FindFriendActivity.class, pick);
		FriendsAddTest.see(find, "Carol", "Bob");
		((CheckBox) rowOf((ListView) find.findViewById(R.id.lv_friends), "Carol").findViewById(R.id.cb_select_friend)).setChecked(true);
		find.findViewById(R.id.bt_choose).performClick();
		assertTrue(find.isFinishing());
		shadowOf(create).receiveResult(pick, shadowOf(find).getResultCode(), shadowOf(find).getResultIntent());
		FriendsAddTest.see(create, "MyLife friends (1)", "SMS friends (0)");

		((EditText) create.findViewById(R.id.et_group_chat_display_name)).setText("Study group");
		create.findViewById(R.id.bt_save).performClick();
		Screens.waitFor(create::isFinishing);
		ApiEndpoints.Group group = ApiEndpoints.groups().get(0);
		assertEquals("Study group", group.name);
		assertTrue(group.members.containsKey(carol));
		assertFalse(group.members.containsKey(bob));

		FriendsFragmentTest.pull(main);
		FriendsAddTest.see(main, "Study group");
	}

	/** CreateGroupActivity as the group chat's settings button opens it. */
	private CreateGroupActivity openSettings(String groupId) {
		Intent edit = new Intent(RuntimeEnvironment.getApplication(), CreateGroupActivity.class);
		edit.putExtra("group_id", groupId);
		edit.putExtra("mode", "edit");
		return build(CreateGroupActivity.class, edit);
	}

	private static String get(String url) throws Exception {
		InputStream in = new URL(url).openStream();
		String body = new String(in.readAllBytes(), StandardCharsets.UTF_8);
		in.close();
		return body;
	}

	/** A group of Somchai's with Carol in it, made on the server; its id. */
	private String team() throws Exception {
		return new JSONObject(get("http://chat.social.example/pm2/?method=createGroup&channel=android&format=json&user_id=" + me
				+ "&group_name=Team&friend_list=" + carol + ",&mobile_list=&upload_photo=0")).getString("group_id");
	}

	@Test
	public void aGroupsMembersAreListedAndOneOpensTheirContactCard() throws Exception {
		openMain();
		String groupId = team();
		// the group chat keeps the members it was last sent, and opens the list with the group's id
		SharedPrefs.setPreference(RuntimeEnvironment.getApplication(), "members_group_chat" + groupId,
				get("http://chat.social.example/pm2/?method=group_members&user_id=" + me + "&group_id=" + groupId));
		Intent list = new Intent(RuntimeEnvironment.getApplication(), GroupMembersActivity.class);
		list.putExtra("groupId", groupId);
		GroupMembersActivity members = build(GroupMembersActivity.class, list);
		FriendsAddTest.see(members, "Members (2)", "Somchai", "Carol");

		rowOf((ListView) members.findViewById(R.id.lv_member_group), "Carol").findViewById(R.id.ll_root).performClick();
		Intent card = shadowOf(members).getNextStartedActivity();
		assertEquals(ContactActionActivity.class.getName(), card.getComponent().getClassName());
		assertEquals(carol, card.getStringExtra("friend_id"));
		rowOf((ListView) members.findViewById(R.id.lv_member_group), "Somchai").findViewById(R.id.ll_root).performClick();
		assertEquals(Activity.RESULT_FIRST_USER + 7, shadowOf(members).getResultCode());
	}

	@Test
	public void aGroupIsEditedWithAnotherFriendAndLeft() throws Exception {
		openMain();
		String groupId = team();

		CreateGroupActivity edit = openSettings(groupId);
		FriendsAddTest.see(edit, "Edit Group", "Team", "MyLife friends (2)"); // Somchai and Carol
		edit.findViewById(R.id.bt_add_ml_friends).performClick();
		Intent pick = shadowOf(edit).getNextStartedActivity();
		FindFriendActivity find = build(FindFriendActivity.class, pick);
		FriendsAddTest.see(find, "Bob");
		assertFalse(Screens.visibleTexts(find).contains("Carol"));
		((CheckBox) rowOf((ListView) find.findViewById(R.id.lv_friends), "Bob").findViewById(R.id.cb_select_friend)).setChecked(true);
		find.findViewById(R.id.bt_choose).performClick();
		shadowOf(edit).receiveResult(pick, shadowOf(find).getResultCode(), shadowOf(find).getResultIntent());
		edit.findViewById(R.id.bt_save).performClick();
		Screens.waitFor(edit::isFinishing);
		assertEquals(Activity.RESULT_OK, shadowOf(edit).getResultCode());
		assertTrue(ApiEndpoints.group(groupId).members.containsKey(bob));

		CreateGroupActivity settings = openSettings(groupId);
		FriendsAddTest.see(settings, "MyLife friends (3)");
		settings.findViewById(R.id.bt_leave_group).performClick();
		dialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		Screens.waitFor(settings::isFinishing);
		assertEquals(2009, shadowOf(settings).getResultCode());
		assertFalse(ApiEndpoints.group(groupId).members.containsKey(me));
	}
}
