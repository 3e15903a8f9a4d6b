/*
 * Each added number becomes its own row, numbered by running count, so a two-number contact lists
 * twice; phone queries match selectionArgs[0] against that number, ignoring the selection, and
 * inserts return null.
 */
package device;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.ContactsContract;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the device's contacts provider, which a device supplies and this host lacks: the
 * contacts added to it and their phone numbers, kept in memory.
 */
public class ContactsProvider extends ContentProvider {
    private final List<String[]> contacts = new ArrayList<>();

    /** Adds a contact with its numbers. */
    public void add(String name, String... numbers) {
        for (String number : numbers) {
            contacts.add(new String[]{Integer.toString(contacts.size() + 1), name, number});
        }
    }

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        if (uri.equals(ContactsContract.CommonDataKinds.Phone.CONTENT_URI)) {
            MatrixCursor phones = new MatrixCursor(new String[]{ContactsContract.CommonDataKinds.Phone.NUMBER});
            for (String[] contact : contacts) {
                if (contact[0].equals(selectionArgs[0])) {
                    phones.addRow(new Object[]{contact[2]});
                }
            }
            return phones;
        }
        MatrixCursor people = new MatrixCursor(new String[]{ContactsContract.Contacts._ID, ContactsContract.Contacts.DISPLAY_NAME,
                ContactsContract.Contacts.HAS_PHONE_NUMBER});
        for (String[] contact : contacts) {
            people.addRow(new Object[]{contact[0], contact[1], 1});
        }
        return people;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    @Override
    public String getType(Uri uri) {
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
