/* Stand-in for the Places compat library's autocomplete screen: a plain picker where the user types "lat,lng" or a place name (looked up with the Geocoder) and presses OK. */
package com.google.android.libraries.places.compat.ui;

import android.app.Activity;
import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import java.io.IOException;
import java.util.List;

public class PlacePickerActivity extends Activity {
    private EditText mQuery;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        int padding = (int) (16 * getResources().getDisplayMetrics().density);
        layout.setPadding(padding, padding, padding, padding);
        mQuery = new EditText(this);
        mQuery.setHint("Place name, or latitude,longitude");
        mQuery.setSingleLine(true);
        layout.addView(mQuery);
        Button ok = new Button(this);
        ok.setText(android.R.string.ok);
        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pick(mQuery.getText().toString().trim());
            }
        });
        layout.addView(ok);
        setContentView(layout);
    }

    private void pick(String query) {
        Intent result = new Intent();
        // A query of exactly two comma-separated numbers, such as "48.85, 2.35", becomes a place
        // at those coordinates with the whole query as name and address; anything else goes to the
        // device Geocoder, where the library's screen searches the Places API.
        String[] parts = query.split(",");
        if (parts.length == 2) {
            try {
                double lat = Double.parseDouble(parts[0].trim());
                double lng = Double.parseDouble(parts[1].trim());
                finishWithPlace(result, query, query, lat, lng);
                return;
            } catch (NumberFormatException e) {
                // not coordinates: look it up as a name
            }
        }
        if (!query.isEmpty() && Geocoder.isPresent()) {
            try {
                List<Address> addresses = new Geocoder(this).getFromLocationName(query, 1);
                if (addresses != null && !addresses.isEmpty() && addresses.get(0).hasLatitude() && addresses.get(0).hasLongitude()) {
                    Address address = addresses.get(0);
                    String line = address.getMaxAddressLineIndex() >= 0 ? address.getAddressLine(0) : query;
                    finishWithPlace(result, query, line, address.getLatitude(), address.getLongitude());
                    return;
                }
            } catch (IOException e) {
                result.putExtra(PlaceAutocomplete.EXTRA_STATUS_MESSAGE, e.getMessage());
                setResult(PlaceAutocomplete.RESULT_ERROR, result);
                finish();
                return;
            }
        }
        result.putExtra(PlaceAutocomplete.EXTRA_STATUS_MESSAGE, "No place found for \"" + query + "\"");
        setResult(PlaceAutocomplete.RESULT_ERROR, result);
        finish();
    }

    private void finishWithPlace(Intent result, String name, String address, double lat, double lng) {
        result.putExtra(PlaceAutocomplete.EXTRA_NAME, name);
        result.putExtra(PlaceAutocomplete.EXTRA_ADDRESS, address);
        result.putExtra(PlaceAutocomplete.EXTRA_LAT, lat);
        result.putExtra(PlaceAutocomplete.EXTRA_LNG, lng);
        setResult(RESULT_OK, result);
        finish();
    }
}
