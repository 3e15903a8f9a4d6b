package app.util;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;

import app.core.AppConfig;
import app.support.Constants;

/**
 * The device's location for feedback that shares it.
 */
public class LocationHelper {
    static final int REQUEST_CODE = 21;

    public static boolean hasLocationPermission(Context context) {
        return context.checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * True when the permission is already held. Otherwise asks for it, or, once it was refused,
     * explains why with onDenied on its button, and returns false; an answer reaches the
     * activity's permission callback.
     */
    public static boolean requestLocationPermission(Activity activity, DialogInterface.OnClickListener onDenied) {
        if (hasLocationPermission(activity)) {
            return true;
        }
        if (activity.shouldShowRequestPermissionRationale(Manifest.permission.ACCESS_FINE_LOCATION)) {
            new AlertDialog.Builder(activity)
                    .setMessage(AppConfig.getInstance(activity).getTranslation(Constants.LOCATION_PERMISSION_DENIED))
                    .setPositiveButton(android.R.string.ok, onDenied)
                    .show();
            return false;
        }
        activity.requestPermissions(new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, REQUEST_CODE);
        return false;
    }

    /** Fills latitude and longitude from the last known fix; false when there is none. */
    public static boolean getLastLocation(Context context, double[] coordinates) {
        LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        Location best = null;
        for (String provider : manager.getProviders(true)) {
            try {
                Location location = manager.getLastKnownLocation(provider);
                if (location != null && (best == null || location.getTime() > best.getTime())) {
                    best = location;
                }
            } catch (SecurityException e) {
                return false;
            }
        }
        if (best == null) {
            return false;
        }
        coordinates[0] = best.getLatitude();
        coordinates[1] = best.getLongitude();
        return true;
    }
}
