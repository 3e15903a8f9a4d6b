package app.core;

import android.content.Context;

import java.util.ArrayList;

import app.data.StorageQuery;

/**
 * The profiles the user has marked as favourites.
 */
public class FavouritesStore {
    private static final int TYPE = StorageQuery.TYPE_FAVOURITE;

    public static ArrayList<String> getAll(Context context) {
        return new StorageQuery(context).keysOf(TYPE);
    }

    public static boolean isFavourite(Context context, String profileId) {
        return new StorageQuery(context).find(profileId, TYPE) != null;
    }

    /** Flips the profile's favourite mark and returns the new state. */
    public static boolean toggle(Context context, String profileId) {
        StorageQuery query = new StorageQuery(context);
        if (isFavourite(context, profileId)) {
            query.delete(profileId, TYPE);
            return false;
        }
        query.save(profileId, TYPE, "", "1");
        return true;
    }
}
