/*
 * Reads contacts from the Android contacts provider and turns them into ContactData name and phone
 * pairs. Both static methods first check the READ_CONTACTS permission and return null when it is
 * denied or when the provider returns no cursor. getContactData reads one contact from the given
 * URI and then runs a second query for its phone number. getContactDataList reads the phone table
 * directly. The class keeps no state between calls.
 */
package com.didi.ph.foundation.impl.contact;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.provider.ContactsContract;

import androidx.core.content.ContextCompat;

import com.didi.ph.foundation.service.contact.ContactData;

import java.util.ArrayList;
import java.util.List;

class ContactUtil {
    /**
     * The private constructor leaves the class usable only through its static methods.
     */
    private ContactUtil() {
    }

    /**
     * Gives null on a denied permission, a null cursor or an empty result; the phone stays an
     * empty string when the contact has no phone number.
     */
    static ContactData getContactData(Context context, Uri contactUri) {
        String phone = "";

        boolean isReadContactPermissionGranted = (ContextCompat.checkSelfPermission(context, android.Manifest.permission.READ_CONTACTS) == PackageManager.PERMISSION_GRANTED);

        if (!isReadContactPermissionGranted) {
            return null;
        }

        String[] queryFields = new String[]{
                ContactsContract.Contacts._ID,
                ContactsContract.Contacts.DISPLAY_NAME,
                ContactsContract.Contacts.HAS_PHONE_NUMBER
        };

        Cursor contactCursor = context.getContentResolver().query(contactUri, queryFields, null, null, null);
        if (contactCursor == null) {
            return null;
        }

        // An empty result for contactUri closes the cursor and returns null before reading columns.
        if (!contactCursor.moveToFirst()) {
            contactCursor.close();
            return null;
        }
        int idIndex = contactCursor.getColumnIndex(ContactsContract.Contacts._ID);
        int id = contactCursor.getInt(idIndex);

        int nameIndex = contactCursor.getColumnIndex(ContactsContract.Contacts.DISPLAY_NAME);
        String name = contactCursor.getString(nameIndex);

        int numberIndex = contactCursor.getColumnIndex(ContactsContract.Contacts.HAS_PHONE_NUMBER);
        // HAS_PHONE_NUMBER is read as an integer, and any nonzero value counts as true, so 1 gives
        // true and 0 skips the phone lookup.
        boolean hasPhone = (contactCursor.getInt(numberIndex) != 0);

        if (hasPhone) {
            String[] phoneNumProjection = new String[]{
                    ContactsContract.CommonDataKinds.Phone.NUMBER
            };

            // Phone rows are matched by putting the contact id into the selection text, so an id
            // of 42 selects rows where Phone.CONTACT_ID=42.
            Cursor phoneCursor = context.getContentResolver().query(
                    ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
                    phoneNumProjection,
                    ContactsContract.CommonDataKinds.Phone.CONTACT_ID + "=" + id,
                    null,
                    null
            );

            if (phoneCursor == null) {
                return null;
            } else {
                // Only the first matching phone row is read, even when the contact has several
                // numbers.
                phoneCursor.moveToFirst();
                int indexNumber = phoneCursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER);
                phone = phoneCursor.getString(indexNumber);
                phoneCursor.close();
            }
        }

        contactCursor.close();
        return new ContactData(name, phone);
    }

    /**
     * Builds one ContactData per phone row, so a contact with two numbers appears twice under the
     * same name. An empty phone table gives an empty list rather than null.
     */
    static List<ContactData> getContactDataList(Context context) {
        boolean isReadContactPermissionGranted = (ContextCompat.checkSelfPermission(context, Manifest.permission.READ_CONTACTS) == PackageManager.PERMISSION_GRANTED);

        if (!isReadContactPermissionGranted) {
            return null;
        }

        String[] queryFields = new String[]{
                ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME,
                ContactsContract.CommonDataKinds.Phone.NUMBER,
        };

        Cursor contactCursor = context.getContentResolver().query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, queryFields, null, null, null);

        if (contactCursor == null) {
            return null;
        }

        if (!contactCursor.moveToFirst()) {
            contactCursor.close();
            return new ArrayList<>();
        }
        String name;
        String phone;
        List<ContactData> list = new ArrayList<>();
        do {
            int index;
            // Column indices are looked up again on each row, but the projection is fixed, so they
            // repeat.
            index = contactCursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME);
            name = contactCursor.getString(index);
            index = contactCursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER);
            phone = contactCursor.getString(index);
            list.add(new ContactData(name, phone));
        } while (contactCursor.moveToNext());
        contactCursor.close();

        return list;
    }
}
