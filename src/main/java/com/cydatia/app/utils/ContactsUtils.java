package com.cydatia.app.utils;

import android.database.Cursor;
import android.provider.ContactsContract;

import com.BaseApplication;
import com.base.common.module.mine.data.BaseContactData;

import java.util.ArrayList;
import java.util.List;

/**
 * Reads the phone's contacts from the contacts provider (READ_CONTACTS must be granted).
 */
public class ContactsUtils {

    /**
     * One entry per phone number, with the contact's display name as its alias.
     */
    public static List<BaseContactData> getContacts() {
        List<BaseContactData> contacts = new ArrayList<>();
        Cursor cursor = BaseApplication.getContext().getContentResolver().query(
                ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
                new String[]{ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME,
                        ContactsContract.CommonDataKinds.Phone.NUMBER},
                null, null, null);
        if (cursor == null) {
            return contacts;
        }
        while (cursor.moveToNext()) {
            BaseContactData contact = new BaseContactData();
            contact.alias = cursor.getString(0);
            contact.phoneNumber = cursor.getString(1);
            contacts.add(contact);
        }
        cursor.close();
        return contacts;
    }
}
