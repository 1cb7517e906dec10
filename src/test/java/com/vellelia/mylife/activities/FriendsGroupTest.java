package com.vellelia.mylife.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;

import com.alrovio.mobile.android.mylifelite.spw.AppTestRunner;
import com.alrovio.mobile.android.mylifelite.spw.OpenScreens;
import com.alrovio.mobile.android.mylifelite.spw.R;
import com.alrovio.mobile.android.mylifelite.spw.Screens;
import com.vellelia.mylife.ChatScreens;
import com.vellelia.mylife.camera.CameraScreens;
import com.vellelia.mylife.fragments.FriendsFragmentTest;

import net.zalralia.library.utils.SharedPrefs;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import stubserver.ApiEndpoints;
import stubserver.StubServer;

/** Groups: made from Add Friends with friends picked in FindFriend, edited and left from the group's settings. */
@RunWith(AppTestRunner.class)
@Config(qualifiers = "w360dp-h1600dp")
public class FriendsGroupTest {

	@Rule
	public final OpenScreens screens = new OpenScreens("somchai@mail.example", "secret", "Somchai");
	private String me;
	private String carol;
	private String bob;

	@Before
	public void setUp() {
		me = screens.uid;
		carol = StubServer.addAccount("carol@mail.example", "secret", "Carol");
		bob = StubServer.addAccount("bob@mail.example", "secret", "Bob");
		for (String friend : new String[] {carol, bob}) {
			ApiEndpoints.requestFriend(friend, me);
			ApiEndpoints.requestFriend(me, friend);
		}
	}

	private MainActivity openMain() {
		MainActivity main = screens.signIn();
		Screens.see(main, "Friends (2)", "Carol", "Bob");
		return main;
	}

	@Test
	public void aGroupIsMadeWithAPickedFriendAndShowsInTheFriendsTab() {
		MainActivity main = openMain();
		main.findViewById(R.id.bt_add_friends).performClick();
		AddFriendsActivity add = screens.build(AddFriendsActivity.class, shadowOf(main).getNextStartedActivity());
		add.findViewById(R.id.bt_create_group).performClick();
		CreateGroupActivity create = screens.build(CreateGroupActivity.class, shadowOf(add).getNextStartedActivity());

		create.findViewById(R.id.bt_save).performClick();
		assertEquals(create.getString(R.string.msg_err_inputgroupname), shadowOf(ChatScreens.dialog()).getMessage().toString());
		ChatScreens.dialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();

		create.findViewById(R.id.bt_add_ml_friends).performClick();
		Intent pick = shadowOf(create).getNextStartedActivity();
		FindFriendActivity find = screens.build(FindFriendActivity.class, pick);
		Screens.see(find, "Carol", "Bob");
		((CheckBox) ChatScreens.row((ViewGroup) find.findViewById(R.id.lv_friends), "Carol").findViewById(R.id.cb_select_friend)).setChecked(true);
		find.findViewById(R.id.bt_choose).performClick();
		assertTrue(find.isFinishing());
		shadowOf(create).receiveResult(pick, shadowOf(find).getResultCode(), shadowOf(find).getResultIntent());
		Screens.see(create, "MyLife friends (1)", "SMS friends (0)");

		((EditText) create.findViewById(R.id.et_group_chat_display_name)).setText("Study group");
		create.findViewById(R.id.bt_save).performClick();
		Screens.waitFor(create::isFinishing);
		ApiEndpoints.Group group = ApiEndpoints.groups().get(0);
		assertEquals("Study group", group.name);
		assertTrue(group.members.containsKey(carol));
		assertFalse(group.members.containsKey(bob));

		FriendsFragmentTest.pull(main);
		Screens.see(main, "Study group");
	}

	@Test
	public void aPhotoPickedForAGroupLeftUnsavedIsNotSentWithTheNextGroup() throws Exception {
		openMain();
		Intent create = new Intent(RuntimeEnvironment.getApplication(), CreateGroupActivity.class).putExtra("mode", "create");
		CreateGroupActivity left = screens.build(CreateGroupActivity.class, create);
		left.findViewById(R.id.bt_edit_image).performClick();
		Intent picker = shadowOf(left).getNextStartedActivityForResult().intent;
		Uri cropped = picker.getParcelableExtra(ImagePickerActivity.EXTRA_CROP_OUTPUT);
		CameraScreens.writePhoto(cropped.getPath(), 768, 768);
		shadowOf(left).receiveResult(picker, Activity.RESULT_OK, new Intent().setData(cropped));
		left.onBackPressed(); // left without saving
		assertTrue(left.isFinishing());
		screens.close(left);

		CreateGroupActivity next = screens.build(CreateGroupActivity.class, create);
		((EditText) next.findViewById(R.id.et_group_chat_display_name)).setText("Book club");
		next.findViewById(R.id.bt_save).performClick();
		Screens.waitFor(next::isFinishing);
		assertEquals("Book club", ApiEndpoints.groups().get(0).name);
		assertEquals("", ApiEndpoints.groups().get(0).photo); // no photo was picked for this group
	}

	/** CreateGroupActivity as the group chat's settings button opens it. */
	private CreateGroupActivity openSettings(String groupId) {
		Intent edit = new Intent(RuntimeEnvironment.getApplication(), CreateGroupActivity.class);
		edit.putExtra("group_id", groupId);
		edit.putExtra("mode", "edit");
		return screens.build(CreateGroupActivity.class, edit);
	}

	private static String get(String url) throws Exception {
		InputStream in = new URL(url).openStream();
		String body = new String(in.readAllBytes(), StandardCharsets.UTF_8);
		in.close();
		return body;
	}

	/** A group of Somchai's with Carol in it, made on the server; its id. */
	private String team() throws Exception {
		return team(carol + ",", "");
	}

	/** A group of Somchai's with these members (comma-ended lists), made on the server; its id. */
	private String team(String friendList, String mobileList) throws Exception {
		return new JSONObject(get("http://chat.social.example/pm2/?method=createGroup&channel=android&format=json&user_id=" + me
				+ "&group_name=Team&friend_list=" + friendList + "&mobile_list=" + mobileList + "&upload_photo=0")).getString("group_id");
	}

	/** The group's members screen: the group chat keeps the members it was last sent, and opens the list with the group's id. */
	private GroupMembersActivity openMembers(String groupId) throws Exception {
		SharedPrefs.setPreference(RuntimeEnvironment.getApplication(), "members_group_chat" + groupId,
				get("http://chat.social.example/pm2/?method=group_members&user_id=" + me + "&group_id=" + groupId));
		Intent list = new Intent(RuntimeEnvironment.getApplication(), GroupMembersActivity.class);
		list.putExtra("groupId", groupId);
		return screens.build(GroupMembersActivity.class, list);
	}

	@Test
	public void aGroupsMembersAreListedAndOneOpensTheirContactCard() throws Exception {
		openMain();
		GroupMembersActivity members = openMembers(team());
		Screens.see(members, "Members (2)", "Somchai", "Carol");

		ChatScreens.row((ViewGroup) members.findViewById(R.id.lv_member_group), "Carol").findViewById(R.id.ll_root).performClick();
		Intent card = shadowOf(members).getNextStartedActivity();
		assertEquals(ContactActionActivity.class.getName(), card.getComponent().getClassName());
		assertEquals(carol, card.getStringExtra("friend_id"));
		ChatScreens.row((ViewGroup) members.findViewById(R.id.lv_member_group), "Somchai").findViewById(R.id.ll_root).performClick();
		assertEquals(Activity.RESULT_FIRST_USER + 7, shadowOf(members).getResultCode());
	}

	@Test
	public void smsOnTheCardOfAMobileMemberOfTheGroupClosesTheCard() throws Exception {
		openMain();
		GroupMembersActivity members = openMembers(team("", "0812345678,"));
		Screens.see(members, "Members (2)", "0812345678");

		ChatScreens.row((ViewGroup) members.findViewById(R.id.lv_member_group), "0812345678").findViewById(R.id.ll_root).performClick();
		ContactActionActivity card = screens.build(ContactActionActivity.class, shadowOf(members).getNextStartedActivity());
		assertTrue(card.findViewById(R.id.bt_dialog_sms).isEnabled()); // a mobile member can be texted
		card.findViewById(R.id.bt_dialog_sms).performClick();
		assertTrue(card.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(card).getResultCode());
	}

	@Test
	public void aGroupIsEditedWithAnotherFriendAndLeft() throws Exception {
		openMain();
		String groupId = team();

		CreateGroupActivity edit = openSettings(groupId);
		Screens.see(edit, "Edit Group", "Team", "MyLife friends (2)"); // Somchai and Carol
		edit.findViewById(R.id.bt_add_ml_friends).performClick();
		Intent pick = shadowOf(edit).getNextStartedActivity();
		FindFriendActivity find = screens.build(FindFriendActivity.class, pick);
		Screens.see(find, "Bob");
		assertFalse(Screens.visibleTexts(find).contains("Carol"));
		((CheckBox) ChatScreens.row((ViewGroup) find.findViewById(R.id.lv_friends), "Bob").findViewById(R.id.cb_select_friend)).setChecked(true);
		find.findViewById(R.id.bt_choose).performClick();
		shadowOf(edit).receiveResult(pick, shadowOf(find).getResultCode(), shadowOf(find).getResultIntent());
		edit.findViewById(R.id.bt_save).performClick();
		Screens.waitFor(edit::isFinishing);
		assertEquals(Activity.RESULT_OK, shadowOf(edit).getResultCode());
		assertTrue(ApiEndpoints.group(groupId).members.containsKey(bob));

		CreateGroupActivity settings = openSettings(groupId);
		Screens.see(settings, "MyLife friends (3)");
		settings.findViewById(R.id.bt_leave_group).performClick();
		ChatScreens.dialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		Screens.waitFor(settings::isFinishing);
		assertEquals(2009, shadowOf(settings).getResultCode());
		assertFalse(ApiEndpoints.group(groupId).members.containsKey(me));
	}
}
