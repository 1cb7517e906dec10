package com.vellelia.mylife.lib.api.request.friend;

import com.vellelia.mylife.lib.api.request.CommandRequest;

/**
 * The search type picks which filter is sent: a name (filterValue), gender and age range, or an
 * e-mail address.
 */
public class SearchFriendRequest extends CommandRequest {

	public enum SearchType { SearchTypeName, SearchTypeGenderAge, SearchTypeEmail }

	private String accessToken;
	private String limit;
	private String page;
	/**
	 * Stays null until one of the two setters is called.
	 */
	private SearchType searchType;
	private String filterValue;
	private String gender;
	private String ageMin;
	private String ageMax;
	private String email;

	public String getAccessToken() {
		return accessToken;
	}

	public void setAccessToken(String accessToken) {
		this.accessToken = accessToken;
	}

	public String getLimit() {
		return limit;
	}

	public void setLimit(String limit) {
		this.limit = limit;
	}

	public String getPage() {
		return page;
	}

	public void setPage(String page) {
		this.page = page;
	}

	public SearchType getSearchType() {
		return searchType;
	}

	public void setSearchType(SearchType searchType) {
		this.searchType = searchType;
	}

	/**
	 * 0 name, 1 gender and age, 2 e-mail, as the search screens number their modes.
	 */
	public void setSearchType(int searchType) {
		// This indexes the enum's declaration order, so reordering SearchType changes what each
		// int means. An int below 0 or above 2 throws ArrayIndexOutOfBoundsException.
		this.searchType = SearchType.values()[searchType];
	}

	public String getFilterValue() {
		return filterValue;
	}

	public void setFilterValue(String filterValue) {
		this.filterValue = filterValue;
	}

	public String getGender() {
		return gender;
	}

	public void setGender(String gender) {
		this.gender = gender;
	}

	public String getAgeMin() {
		return ageMin;
	}

	public void setAgeMin(String ageMin) {
		this.ageMin = ageMin;
	}

	public String getAgeMax() {
		return ageMax;
	}

	public void setAgeMax(String ageMax) {
		this.ageMax = ageMax;
	}

	public String getEmail() {
		return email;
	}

	public void setEmail(String email) {
		this.email = email;
	}
}
