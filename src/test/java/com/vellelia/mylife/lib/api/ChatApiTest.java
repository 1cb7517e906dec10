package com.vellelia.mylife.lib.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.alrovio.mobile.android.mylifelite.spw.AppTestRunner;
import com.vellelia.mylife.lib.api.request.chat.SendPMRequest;
import com.vellelia.mylife.lib.api.request.chat.TriggerGMHistoryRequest;
import com.vellelia.mylife.lib.api.request.chat.TriggerPMHistoryRequest;
import com.vellelia.mylife.lib.api.request.friend.SendReportFriendRequest;
import com.vellelia.mylife.lib.api.request.group.CreateGroupRequest;
import com.vellelia.mylife.lib.api.request.group.LeaveGroupRequest;
import com.vellelia.mylife.lib.api.response.chat.SendPMResponse;
import com.vellelia.mylife.lib.api.response.chat.TriggerHistoryResponse;
import com.vellelia.mylife.lib.api.response.friend.SendReportFriendResponse;
import com.vellelia.mylife.lib.api.response.group.CreateGroupResponse;
import com.vellelia.mylife.lib.api.response.group.LeaveGroupResponse;

import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;

import stubserver.ApiEndpoints;
import stubserver.StubServer;

@RunWith(AppTestRunner.class)
public class ChatApiTest {

	private String ann;
	private String bob;

	@Before
	public void setUp() {
		StubServer.start();
		// Reset before adding accounts: aReportIsRecorded expects its report to be the first one,
		// both in the message and at reports().get(0).
		StubServer.reset();
		ann = StubServer.addAccount("ann@example.com", "secret", "Ann Lee");
		bob = StubServer.addAccount("bob@example.com", "secret", "Bob Smith");
	}

	/**
	 * Always asks as bob, so the returned code shows whether bob is still a member: "200" while in
	 * the group, "403" after he leaves.
	 */
	private TriggerHistoryResponse groupHistory(String groupId) {
		TriggerGMHistoryRequest history = new TriggerGMHistoryRequest();
		history.setUserId(bob);
		history.setGroupId(groupId);
		return Api.call(history);
	}

	@Test
	public void aSentMessageIsInTheFriendsHistoryAndAGroupKeepsItsMembersUntilTheyLeave() {
		SendPMRequest send = new SendPMRequest();
		send.setUserId(ann);
		send.setFriendId(bob);
		send.setSenderDisplayName("Ann Lee");
		send.setChatType(0);
		send.setMsg("hi Bob");
		// This code is the string "200"; CreateGroupResponse.getCode below returns the int 200.
		assertEquals("200", ((SendPMResponse) Api.call(send)).getCode());
		TriggerPMHistoryRequest history = new TriggerPMHistoryRequest();
		history.setUserId(bob);
		history.setFriendId(ann);
		// Asked from bob's side with ann as the friend; the one message sent above gives a count
		// of 1.
		assertEquals(1, ((TriggerHistoryResponse) Api.call(history)).getHistoryCount());

		CreateGroupRequest create = new CreateGroupRequest();
		create.setUserId(ann);
		create.setGroupName("Trip");
		create.setSenderDisplayName("Ann");
		// The member list is a comma-terminated string of user ids, here bob's id followed by ",".
		create.setFriendList(bob + ",");
		CreateGroupResponse created = Api.call(create);
		assertEquals(200, created.getCode());
		assertEquals("200", groupHistory(created.getGroupId()).getCode());

		LeaveGroupRequest leave = new LeaveGroupRequest();
		leave.setUserId(bob);
		leave.setGroupId(created.getGroupId());
		assertEquals("ok", ((LeaveGroupResponse) Api.call(leave)).getDescription());
		assertEquals("403", groupHistory(created.getGroupId()).getCode());
	}

	@Test
	public void aReportIsRecorded() {
		SendReportFriendRequest report = new SendReportFriendRequest();
		report.setAppName("mylife");
		report.setReportBy(ann);
		report.setReportOn(bob);
		report.setReason("spam");
		report.setAuthorization("Bearer x");
		assertEquals("Report 1 received.", ((SendReportFriendResponse) Api.call(report)).getMessage());
		Map<String, String> recorded = ApiEndpoints.reports().get(0);
		assertEquals(bob, recorded.get("report_on"));
		assertEquals("spam", recorded.get("reason"));
	}
}
