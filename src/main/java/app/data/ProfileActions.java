/*
 * Records a blocked profile as a user-store entry of the blocked type, keyed by the profile id
 * itself. Blocking twice leaves one entry, and unblocking deletes it.
 */
package app.data;

import android.content.Context;

/**
 * The profiles the user has blocked, kept on the device.
 */
public class ProfileActions {
    private static final int TYPE = StorageQuery.TYPE_BLOCKED;

    public boolean isBlocked(Context context, String profileId) {
        // A null id counts as not blocked, without touching the store.
        return profileId != null && new StorageQuery(context).find(profileId, TYPE) != null;
    }

    public void block(Context context, String profileId) {
        new StorageQuery(context).save(profileId, TYPE, "", "1");
    }

    public void unblock(Context context, String profileId) {
        new StorageQuery(context).delete(profileId, TYPE);
    }

    /** The blocked profiles' ids. */
    public java.util.ArrayList<String> getBlocked(Context context) {
        return new StorageQuery(context).keysOf(TYPE);
    }
}
