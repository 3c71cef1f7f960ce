/* Stand-in for the Places compat library's PlaceAutocomplete: builds the intent of the place picker (PlacePickerActivity) and reads the picked place or the error back from its result. */
package com.google.android.libraries.places.compat.ui;

import android.content.Context;
import android.content.Intent;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.common.GooglePlayServicesRepairableException;
import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.libraries.places.compat.Place;

public class PlaceAutocomplete {
    public static final int MODE_OVERLAY = 2;
    /** Result code of the picker when no place could be found. */
    public static final int RESULT_ERROR = 2;

    static final String EXTRA_MODE = "places.mode";
    static final String EXTRA_NAME = "places.name";
    static final String EXTRA_ADDRESS = "places.address";
    static final String EXTRA_LAT = "places.lat";
    static final String EXTRA_LNG = "places.lng";
    static final String EXTRA_STATUS_MESSAGE = "places.status_message";

    public static class IntentBuilder {
        private final int mMode;

        public IntentBuilder(int mode) {
            mMode = mode;
        }

        /** The picker's intent; throws when the app declares no picker activity to answer it. */
        public Intent build(Context context) throws GooglePlayServicesRepairableException, GooglePlayServicesNotAvailableException {
            // Opens the app's own PlacePickerActivity, which must be declared in the manifest,
            // rather than Google's autocomplete screen; when it is not declared, build throws
            // GooglePlayServicesNotAvailableException with SERVICE_MISSING.
            Intent intent = new Intent(context, PlacePickerActivity.class);
            intent.putExtra(EXTRA_MODE, mMode);
            if (intent.resolveActivity(context.getPackageManager()) == null) {
                throw new GooglePlayServicesNotAvailableException(ConnectionResult.SERVICE_MISSING);
            }
            return intent;
        }
    }

    /** The place in a picker result, or null when it holds none. */
    public static Place getPlace(Context context, Intent intent) {
        if (intent == null || !intent.hasExtra(EXTRA_LAT) || !intent.hasExtra(EXTRA_LNG)) {
            return null;
        }
        LatLng latLng = new LatLng(intent.getDoubleExtra(EXTRA_LAT, 0d), intent.getDoubleExtra(EXTRA_LNG, 0d));
        return new Place(intent.getStringExtra(EXTRA_NAME), intent.getStringExtra(EXTRA_ADDRESS), latLng);
    }

    /** Success when the result holds a place, else an error with the picker's message. */
    public static Status getStatus(Context context, Intent intent) {
        if (getPlace(context, intent) != null) {
            return new Status(CommonStatusCodes.SUCCESS);
        }
        String message = intent == null ? null : intent.getStringExtra(EXTRA_STATUS_MESSAGE);
        return new Status(CommonStatusCodes.ERROR, message);
    }
}
