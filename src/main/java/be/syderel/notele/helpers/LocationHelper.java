/*
 * Keeps one shared latitude and longitude, which start at fixed default coordinates and are
 * updated from the device's last known position once permission is held. createLocationListener
 * stores the activity and then either reads the position or asks for permission with request code
 * 1. The activity must forward its permission result to onRequestPermissionsResult, which retries
 * the read when permission is granted. Each read takes a single snapshot, and no location updates
 * are subscribed.
 */
package be.syderel.notele.helpers;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.util.Log;

import androidx.core.app.ActivityCompat;

public class LocationHelper {

    private static LocationHelper INSTANCE;
    /**
     * onRequestPermissionsResult reuses this activity, so createLocationListener must have run
     * first.
     */
    private Activity activity;
    private double longitude = 3.410085;
    private double latitude = 50.628112;

    public static LocationHelper sharedInstance() {
        if (INSTANCE == null) {
            INSTANCE = new LocationHelper();
        }
        return INSTANCE;
    }


    public void createLocationListener(Activity activity) {
        this.activity = activity;

        if (checkLocationPermission()) {
            listenLocation();
        } else {
            ActivityCompat.requestPermissions(activity,
                    new String[]{Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION},
                    1);
        }

    }

    @SuppressLint("MissingPermission")
    private void listenLocation() {
        LocationManager locationManager = (LocationManager) activity.getSystemService(Context.LOCATION_SERVICE);
        if (ActivityCompat.checkSelfPermission(activity, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(activity, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            Log.i("UNDERSIDE", "AdManager:return  no location permission");
            return;
        }


        try {
            Location lastKnownLocationGPS = locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
            Location lastKnownLocationNetwork =
                    locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
            if (lastKnownLocationGPS != null) {
                latitude = lastKnownLocationGPS.getLatitude();
                longitude = lastKnownLocationGPS.getLongitude();
            } else if (lastKnownLocationNetwork != null) {
                latitude = lastKnownLocationNetwork.getLatitude();
                longitude = lastKnownLocationNetwork.getLongitude();
            }
            Log.i("UNDERSIDE", "listenLocation: " + latitude + " /  " + longitude);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Only fine location counts here, so a grant of coarse location alone still leads to a new
     * request.
     */
    private boolean checkLocationPermission() {
        return activity.checkCallingOrSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED;

    }

    /**
     * Handles only request code 1 and checks just the first result, which is fine location. A
     * denial is asked again only while the system says a rationale should be shown; otherwise the
     * coordinates stay as they are.
     */
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode == 1) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                createLocationListener(activity);
            } else if (activity.shouldShowRequestPermissionRationale(Manifest.permission.ACCESS_FINE_LOCATION)) {
                ActivityCompat.requestPermissions(activity,
                        new String[]{Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION}, 1);
            }
        }

    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }
}
