package com.vellelia.mylife.utils;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;

import java.util.ArrayList;
import java.util.List;

/** The device's address book for tests: the contacts provider's tables that ContactUtils reads, from added rows. */
public class FriendsDeviceContacts extends ContentProvider {

	private static final List<String[]> CONTACTS = new ArrayList<String[]>(); // id, name, phone, email

	/** Forgets the contacts, then adds these (id, name, phone, email each). */
	public static synchronized void set(String[]... contacts) {
		// The list is static, so it outlives provider instances and stays until the next set; rows
		// keep the given order, duplicates included.
		CONTACTS.clear();
		for (String[] contact : contacts) {
			CONTACTS.add(contact);
		}
	}

	@Override
	public boolean onCreate() {
		return true;
	}

	@Override
	public synchronized Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
		String path = uri.getPath();
		// Every contact claims a phone number; projection, selection and sort order are ignored on
		// every path.
		if (path.equals("/contacts")) {
			MatrixCursor cursor = new MatrixCursor(new String[] {"_id", "display_name", "has_phone_number"});
			for (String[] c : CONTACTS) {
				cursor.addRow(new Object[] {c[0], c[1], "1"});
			}
			return cursor;
		}
		// Other paths read args[0] as the contact id, so args needs a value once any contact is
		// set; a path other than phones or emails gives no rows.
		MatrixCursor cursor = new MatrixCursor(new String[] {"data1", "data2", "data3"});
		for (String[] c : CONTACTS) {
			if (c[0].equals(args[0]) && path.equals("/data/phones")) {
				cursor.addRow(new Object[] {c[2], 2, ""}); // TYPE_MOBILE
			} else if (c[0].equals(args[0]) && path.equals("/data/emails")) {
				cursor.addRow(new Object[] {c[3], 1, ""}); // TYPE_HOME
			}
		}
		return cursor;
	}

	@Override
	public String getType(Uri uri) {
		return null;
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		return null;
	}

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		return 0;
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
		return 0;
	}
}
