package com.vellelia.mylife.lib.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.alrovio.mobile.android.mylifelite.spw.AppTestRunner;
import com.alrovio.mobile.android.mylifelite.spw.Screens;
import com.vellelia.mylife.lib.api.data.friend.ContactData;
import com.vellelia.mylife.lib.api.data.friend.FriendData;
import com.vellelia.mylife.lib.api.request.friend.AddFriendRequest;
import com.vellelia.mylife.lib.api.request.friend.CheckMobileExistRequest;
import com.vellelia.mylife.lib.api.request.friend.CheckStateFriendRequest;
import com.vellelia.mylife.lib.api.request.friend.GetAddressBookRequest;
import com.vellelia.mylife.lib.api.request.friend.GetFriendRequestRequest;
import com.vellelia.mylife.lib.api.request.friend.GetFriendSuggestRequest;
import com.vellelia.mylife.lib.api.request.friend.GetMyLifeContactRequest;
import com.vellelia.mylife.lib.api.request.friend.PostAddressBookRequest;
import com.vellelia.mylife.lib.api.request.friend.SearchFriendRequest;
import com.vellelia.mylife.lib.api.response.friend.AddFriendResponse;
import com.vellelia.mylife.lib.api.response.friend.CheckMobileExistResponse;
import com.vellelia.mylife.lib.api.response.friend.CheckStateFriendResponse;
import com.vellelia.mylife.lib.api.response.friend.GetAddressBookResponse;
import com.vellelia.mylife.lib.api.response.friend.GetFriendRequestResponse;
import com.vellelia.mylife.lib.api.response.friend.GetFriendSuggestResponse;
import com.vellelia.mylife.lib.api.response.friend.GetMyLifeContactResponse;
import com.vellelia.mylife.lib.api.response.friend.PostAddressBookResponse;
import com.vellelia.mylife.lib.api.response.friend.SearchFriendResponse;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;

import stubserver.StubServer;

@RunWith(AppTestRunner.class)
public class FriendsApiTest {

	private String ann;
	private String bob;
	private String annToken;
	private String bobToken;

	@Before
	public void setUp() {
		StubServer.start();
		StubServer.reset();
		ann = StubServer.addAccount("ann@example.com", "secret", "Ann Lee");
		// Bob signs up with a mobile number, which lets CheckMobileExist and the address book
		// match below find him by number.
		bob = StubServer.addAccount("0812345678", "secret", "Bob Smith");
		// Tokens are issued per login name, so each token acts as that account.
		annToken = StubServer.issueToken("ann@example.com");
		bobToken = StubServer.issueToken("0812345678");
	}

	/**
	 * The type string picks the action: "add" sends a request, "accept" answers one.
	 */
	private static AddFriendRequest addFriend(String token, String userId, String type) {
		AddFriendRequest request = new AddFriendRequest();
		request.setAccessToken(token);
		request.setUserId(userId);
		request.setType(type);
		request.setApiKey("key");
		return request;
	}

	/**
	 * Page and limit go out as strings; with bob's token this lists the request ann sent him.
	 */
	private static GetFriendRequestRequest friendRequests(String token) {
		GetFriendRequestRequest request = new GetFriendRequestRequest();
		request.setAccessToken(token);
		request.setType("request");
		request.setPage("1");
		request.setLimit("5");
		return request;
	}

	private static List<String> ids(List<FriendData> friends) {
		List<String> ids = new ArrayList<String>();
		for (FriendData friend : friends) {
			ids.add(friend.getUserId());
		}
		return ids;
	}

	@Test
	public void anAcceptedFriendRequestMakesBothFriends() {
		AddFriendResponse added = Api.call(addFriend(annToken, bob, "add"));
		assertEquals("request", added.getStatus());

		GetFriendRequestResponse requests = Api.call(friendRequests(bobToken));
		assertEquals(List.of(ann), ids(requests.getFriendList()));
		assertEquals("1", requests.getTotalRecord());

		AddFriendResponse accepted = Api.call(addFriend(bobToken, ann, "accept"));
		assertTrue(accepted.isAcceptFriend());

		GetMyLifeContactRequest mine = new GetMyLifeContactRequest();
		mine.setType("my");
		mine.setAccessToken(annToken);
		mine.setPage("1");
		mine.setLimit("300");
		mine.setNoCache("1");
		GetMyLifeContactResponse friends = Api.call(mine);
		assertEquals(List.of(bob), ids(friends.getMyLifeContactList()));
		assertEquals("Bob Smith", friends.getMyLifeContactList().get(0).getDisplayName());
		assertTrue(friends.getMyLifeContactList().get(0).isFriend());

		CheckStateFriendRequest state = new CheckStateFriendRequest();
		state.setAccessToken(bobToken);
		state.setUserId(ann);
		assertTrue(((CheckStateFriendResponse) Api.call(state)).isFriend());
		// Once accepted, the request no longer shows as pending.
		assertTrue(((GetFriendRequestResponse) Api.call(friendRequests(bobToken))).getFriendList().isEmpty());
	}

	@Test
	public void searchFindsUsersByNameGenderAgeEmailAndMobile() {
		String cat = StubServer.addAccount("cat@example.com", "secret", "Cat Wong");
		StubServer.account("0812345678").gender = "male";
		// Birthday is January 1st of the current year minus 30, so the age is 29 or 30 depending
		// on the day the test runs; either lies in 25..35.
		StubServer.account("0812345678").birthday = (Calendar.getInstance().get(Calendar.YEAR) - 30) + "-01-01";

		SearchFriendRequest byName = new SearchFriendRequest();
		byName.setAccessToken(annToken);
		byName.setPage("1");
		byName.setLimit("20");
		byName.setSearchType(0);
		// Lower-case "smith" must match "Bob Smith", so name search ignores case.
		byName.setFilterValue("smith");
		assertEquals(List.of(bob), ids(((SearchFriendResponse) Api.call(byName)).getFriendList()));

		SearchFriendRequest byGenderAge = new SearchFriendRequest();
		byGenderAge.setAccessToken(annToken);
		byGenderAge.setPage("1");
		byGenderAge.setLimit("20");
		byGenderAge.setSearchType(1);
		byGenderAge.setGender("2");
		byGenderAge.setAgeMin("25");
		byGenderAge.setAgeMax("35");
		assertEquals(List.of(bob), ids(((SearchFriendResponse) Api.call(byGenderAge)).getFriendList()));

		SearchFriendRequest byEmail = new SearchFriendRequest();
		byEmail.setAccessToken(annToken);
		byEmail.setPage("1");
		byEmail.setLimit("20");
		byEmail.setSearchType(SearchFriendRequest.SearchType.SearchTypeEmail);
		byEmail.setEmail("cat@example.com");
		assertEquals(List.of(cat), ids(((SearchFriendResponse) Api.call(byEmail)).getFriendList()));

		CheckMobileExistRequest mobile = new CheckMobileExistRequest();
		mobile.setMobile("0812345678");
		assertEquals(bob, ((CheckMobileExistResponse) Api.call(mobile)).getUid());

		// Ann requests cat before asking for suggestions, so cat comes back flagged isRequest. The
		// assertion fixes the order bob, cat, and ann is not suggested to herself.
		Api.call(addFriend(annToken, cat, "add"));
		GetFriendSuggestRequest suggest = new GetFriendSuggestRequest();
		suggest.setAccessToken(annToken);
		suggest.setType("suggest");
		suggest.setPage("1");
		suggest.setLimit("20");
		List<FriendData> suggested = ((GetFriendSuggestResponse) Api.call(suggest)).getFriendList();
		assertEquals(List.of(bob, cat), ids(suggested));
		assertTrue(suggested.get(1).isRequest());
	}

	@Test
	public void anUploadedAddressBookComesBackMatchedByMobileNumber() {
		PostAddressBookRequest post = new PostAddressBookRequest();
		post.setUserId(ann);
		post.setDeviceUid("imei");
		post.setMobileNumber("0890000000");
		// Two header lines, then one contact per line with fields split by "||". Bob's number is
		// written as 081-234-5678 yet must match bob's login 0812345678; Dan's number matches no
		// account, so he gets an empty ssoid and isMyLife false.
		post.setContact("#device : android\n#delimeter : ||\n"
				+ "Bob||7||Bobby||[{\"type\":\"2\",\"number\":\"081-234-5678\"}]||[]||[{\"type\":\"1\",\"email\":\"bob@home\"}]||[]\n"
				+ "Dan||8||||[{\"type\":\"2\",\"number\":\"0899999999\"}]||[]||[]||[]\n");
		post.setTimestamp("1");
		assertEquals("Saved 2 contacts.", ((PostAddressBookResponse) Api.call(post)).getMessage());

		GetAddressBookRequest get = new GetAddressBookRequest();
		get.setUserId(ann);
		get.setMobile("0890000000");
		get.setDeviceUid("imei");
		ArrayList<ContactData> book = ((GetAddressBookResponse) Api.call(get)).getContactList();
		assertEquals(2, book.size());
		assertEquals("Bob", book.get(0).getDisplayName());
		assertEquals(bob, book.get(0).getSsoid());
		assertEquals("", book.get(1).getSsoid());
		assertFalse(book.get(1).isMyLife());
	}

	@Test
	public void aRequestMissingAMandatoryFieldNeverReachesTheServer() {
		AddFriendRequest request = addFriend(annToken, bob, "add");
		// Without the API key the request must be dropped before sending, with neither listener
		// callback called.
		request.setApiKey(null);
		Api api = new Api();
		request.setListener((MyLifeRequestListener) api);
		MyLifeApiService.execute(request);
		// No callback is expected, so the wait runs for a fixed 500 ms instead of until a result
		// arrives.
		long end = System.currentTimeMillis() + 500;
		Screens.waitFor(() -> System.currentTimeMillis() > end);
		assertNull(api.response);
		assertNull(api.error);
		// Bob's empty request list confirms nothing reached the server.
		assertTrue(((GetFriendRequestResponse) Api.call(friendRequests(bobToken))).getFriendList().isEmpty());
	}

	@Test
	public void aServerErrorReachesOnConnectionError() {
		// This token was never issued; the server's 401 must arrive through onConnectionError with
		// the status in the message.
		Api api = Api.run(friendRequests("expired-token"), false);
		assertNull(api.response);
		assertTrue(api.error.getMessage().contains("401"));
	}
}
