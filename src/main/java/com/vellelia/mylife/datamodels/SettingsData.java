/*
 * Holds a response code, description and message plus a nested Data block of user details; Data
 * can be built as a copy of another Data.
 */
package com.vellelia.mylife.datamodels;

public class SettingsData {
	public static final String MALE = "male";
	public static final String FEMALE = "female";

	public String code;
	public String description;
	public String display_msg;
	public Data data;

	public static class Data {
		public String userid;
		public String display;
		public String first_name;
		public String last_name;
		public String birthday;
		public String email;
		public String gender;
		public String avatar;
		public Mobile mobile;

		/**
		 * Copy constructor: strings are shared, but the mobile item array is cloned so the copy
		 * has its own array. If data.mobile is set while its item is null, clone throws
		 * NullPointerException.
		 */
		public Data(Data data) {
			this.userid = data.userid;
			this.display = data.display;
			this.first_name = data.first_name;
			this.last_name = data.last_name;
			this.birthday = data.birthday;
			this.email = data.email;
			this.gender = data.gender;
			this.avatar = data.avatar;
			if (data.mobile != null) {
				this.mobile = new Mobile();
				this.mobile.item = data.mobile.item.clone();
			}
		}

		public static class Mobile {
			public String item[];
		}
	}
}
