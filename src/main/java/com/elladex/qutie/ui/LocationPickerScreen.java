/*
 * Lets the user pick a place and hands it back to the calling activity as result extras. Typing,
 * the keyboard search action or the search icon each send the field's text to a place-autocomplete
 * web query on a background thread. Its predictions fill the list, or an error panel takes the
 * list's place. Tapping a prediction fetches that place's details to get latitude and longitude,
 * then finishes with name, id and coordinates. The current-location row returns the GPS-derived
 * city label found at start-up, or, when a default_value extra was passed, geocodes that text and
 * returns it. Background work reports back only through the @UiThread methods.
 */
package com.elladex.qutie.ui;

import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.elladex.qutie.R;
import com.elladex.qutie.application.QutieApplication_;
import com.elladex.qutie.rest.Constants;
import com.elladex.qutie.rest.EndPoint;
import com.elladex.qutie.utils.GPSTracker;
import com.elladex.qutie.utils.Util;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import net.hockeyapp.android.CrashManager;
import net.hockeyapp.android.CrashManagerListener;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;
import org.json.JSONArray;
import org.json.JSONObject;

@EActivity
public class LocationPickerScreen extends ChatBaseActivity implements AdapterView.OnItemClickListener {

    /**
     * Formatted with the API key first and the URL-encoded query second; types=geocode limits the
     * predictions to geographic results.
     */
    private static final String URL = "https://maps.googleapis.com/maps/api/place/autocomplete/json?types=geocode&key=%s&input=%s";
    /**
     * Formatted with the API key and a place_id taken from an autocomplete prediction; getLocation
     * reads result.geometry.location from the response.
     */
    private static final String DETAIL_URL = "https://maps.googleapis.com/maps/api/place/details/json?key=%s&placeid=%s";

    @ViewById(R.id.search_results_list)
    ListView searchResultsList;
    @ViewById(R.id.et_search)
    EditText etSearch;
    @ViewById(R.id.error_indicator)
    View errorContainer;
    @ViewById(R.id.error_text)
    TextView errorText;
    @ViewById(R.id.current_location)
    TextView currLocText;

    /**
     * Place text supplied by the caller. When non-empty, it replaces the GPS lookup for the
     * current-location row and is geocoded when that row is tapped.
     */
    @Extra
    String default_value;

    /**
     * Created by the first successful result set and reused after that; it is null until then, so
     * every clear before a search checks for null.
     */
    ArrayAdapter<Location> mAdapter;

    /**
     * Label and coordinates stored by nowGetCity after a GPS fix and returned as they are by
     * onCurrentLocationSelected; they stay empty or null until that lookup succeeds.
     */
    String currLocation = "";
    String mLatitude;
    String mLongitude;

    public static final String KEY_LAT = "lat";
    public static final String KEY_LONG = "long";
    public static final String KEY_ID = "id";
    public static final String KEY_CURRENT_LOC = "currentLoc";
    public static final String KEY_VALUE = "value";

    public static final int INTENT_REQUEST_LOCATION_PICKER = 7001;
    public static final int INTENT_REQUEST_LOCATION_PICKER_IN_PROFILE = 7002;
    public static final int INTENT_REQUEST_LOCATION_PICKER_IN_BROWSE = 7003;
    public static final int INTENT_REQUEST_LOCATION_PICKER_IN_SIGNUP = 7004;


    private GPSTracker mGPSTracker;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_location_picker);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Restarts tracker updates each time the screen comes back to the foreground; onStop
        // pauses them.
        if (mGPSTracker != null) {
            mGPSTracker.onStart();
        }

        checkForCrashes();
    }

    /**
     * Registers with the HockeyApp CrashManager on every resume and supplies Constants.USER_EMAIL
     * as the contact for crash reports.
     */
    private void checkForCrashes() {
        CrashManager.register(this, Constants.HOCKEYAPP_APP_ID, new CrashManagerListener() {
            @Override
            public String getContact() {
                return Constants.USER_EMAIL;
            }
        });
    }

    /**
     * Runs once views are bound, which happens inside setContentView during onCreate. Wires all
     * three search triggers to getLocations. Starts the GPS lookup only when no default_value was
     * supplied, because otherwise the row already shows that value.
     */
    @AfterViews
    public void initResources() {
        mGPSTracker = new GPSTracker(this);

        setToolbar();

        if (!TextUtils.isEmpty(default_value)) {
            etSearch.append("");
            currLocText.setText(getResources().getString(R.string.select_location_value, default_value));
        }

        etSearch.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Returning false leaves the keyboard's default handling of the action in place.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    if (etSearch.getText() != null && !TextUtils.isEmpty(etSearch.getText().toString())) {
                        if (mAdapter != null) {
                            mAdapter.clear();
                        }
                        getLocations(etSearch.getText().toString());
                    }
                }
                return false;
            }
        });
        etSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Each keystroke starts its own background request, so several can be in flight at
                // once; each result replaces the list contents when it arrives.
                if (etSearch.getText() != null && !TextUtils.isEmpty(etSearch.getText().toString())) {
                    if (mAdapter != null) {
                        mAdapter.clear();
                    }
                    getLocations(etSearch.getText().toString());
                } else {
                    // An empty field hides the list and shows the error panel, leaving whatever
                    // text it last held.
                    searchResultsList.setVisibility(View.GONE);
                    errorContainer.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        searchResultsList.setOnItemClickListener(this);

        if (TextUtils.isEmpty(default_value)) {
            fetchDefaultCurrentLoc();
        }
    }

    @Click({R.id.ivSearch})
    protected void onSearch() {
        Util.hideKeyboard(this);
        if (etSearch.getText() != null && !TextUtils.isEmpty(etSearch.getText().toString())) {
            if (mAdapter != null) {
                mAdapter.clear();
            }
            getLocations(etSearch.getText().toString());
        }
    }

    /**
     * Reads the whole response body into one string, then turns each prediction's description and
     * place_id into a Location. Status OK fills the list, ZERO_RESULTS shows the no-result
     * message, and any other status, network failure or JSON error shows the fetch-failed message.
     * Example: the query "new york" is encoded as "new+york" before it is formatted into URL.
     */
    @Background
    public void getLocations(String query) {
        String result;
        URL searchUrl;

        HttpURLConnection urlConnection = null;
        BufferedReader reader = null;

        try {
            // The formatted URL passes through EndPoint.address before the connection is opened.
            searchUrl = new URL(EndPoint.address(String.format(URL, getString(R.string.map_google_api_key), URLEncoder.encode(query, "utf8"))));
            urlConnection = (HttpURLConnection) searchUrl.openConnection();
            BufferedInputStream in = new BufferedInputStream(urlConnection.getInputStream());
            reader = new BufferedReader(new InputStreamReader(in));
            StringBuilder sb = new StringBuilder();
            String line = reader.readLine();
            // Lines are joined without separators, which JSON parsing tolerates.
            while (line != null) {
                sb.append(line);
                line = reader.readLine();
            }
            result = sb.toString();

            JSONObject resultJson = new JSONObject(result);
            String status = resultJson.getString("status");

            //dissolve the results
            if (status.equalsIgnoreCase("OK")) {
                JSONArray predsJsonArray = resultJson.getJSONArray("predictions");
                ArrayList<Location> list = new ArrayList<>();
                for (int i = 0; i < predsJsonArray.length(); i++) {
                    JSONObject locObject = predsJsonArray.getJSONObject(i);
                    Location locationObject = new Location();
                    locationObject.setName(locObject.getString("description"));
                    locationObject.setId(locObject.getString("place_id"));
                    list.add(locationObject);
                }
                updateLocationList(list);
            } else if (status.equalsIgnoreCase("ZERO_RESULTS")) {
                updateError(getResources().getString(R.string.no_result_found));
            } else {
                updateError(getResources().getString(R.string.no_fetch_result));
            }

        } catch (Exception e) {
            e.printStackTrace();
            updateError(getResources().getString(R.string.no_fetch_result));
        } finally {
            try {
                // Closing the reader also closes the wrapped input stream.
                if (reader != null) {
                    reader.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    @UiThread
    public void updateLocationList(ArrayList<Location> list) {
        searchResultsList.setVisibility(View.VISIBLE);
        errorContainer.setVisibility(View.GONE);
        if (mAdapter == null) {
            mAdapter = new ArrayAdapter<Location>(this, R.layout.location_item, list);
            searchResultsList.setAdapter(mAdapter);
        } else {
            mAdapter.clear();
            mAdapter.addAll(list);
        }
    }

    @UiThread
    public void updateError(String text) {
        searchResultsList.setVisibility(View.GONE);
        errorContainer.setVisibility(View.VISIBLE);

        errorText.setText(text);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                break;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // A prediction carries only a name and a place_id, so getLocation fetches its coordinates
        // before the screen finishes.
        getLocation(mAdapter.getItem(position));
    }

    @Click({R.id.current_location})
    public void onCurrentLocationSelected() {
        if (TextUtils.isEmpty(default_value)) {
            Intent intent = new Intent();
            intent.putExtra(KEY_VALUE, currLocation);
            intent.putExtra(KEY_LAT, mLatitude);
            intent.putExtra(KEY_LONG, mLongitude);
            setResult(RESULT_CANCELED, intent);
            finish();
        } else {
            getLocationFromAddress(default_value);
        }
    }

    @UiThread
    public void updateLocation(Location location, String[] latLong) {
        Intent intent = new Intent();
        intent.putExtra(KEY_VALUE, location.getName());
        intent.putExtra(KEY_ID, location.getId());
        if (latLong != null && latLong.length == 2) {
            intent.putExtra(KEY_LAT, latLong[0]);
            intent.putExtra(KEY_LONG, latLong[1]);
        }
        setResult(RESULT_CANCELED, intent);

        finish();
    }

    @UiThread
    public void showCurrentLocation(String location) {
        currLocText.setText(getResources().getString(R.string.select_location_value, location));
    }

    @UiThread
    public void fetchLatLongFailed() {
        QutieApplication_.getInstance().showToast(R.string.error_fetch_location_detail);
    }

    /**
     * Fetches place details by place_id and walks result, geometry, location. optJSONObject
     * returns null for a missing level, so the next call on it throws; the catch turns that into
     * the failure toast and the screen stays open.
     */
    @Background
    public void getLocation(Location location) {
        String result;
        URL searchUrl;

        HttpURLConnection urlConnection = null;
        BufferedReader reader = null;

        try {
            searchUrl = new URL(EndPoint.address(String.format(DETAIL_URL, getString(R.string.map_google_api_key), location.getId())));
            urlConnection = (HttpURLConnection) searchUrl.openConnection();
            BufferedInputStream in = new BufferedInputStream(urlConnection.getInputStream());
            reader = new BufferedReader(new InputStreamReader(in));
            StringBuilder sb = new StringBuilder();
            String line = reader.readLine();
            while (line != null) {
                sb.append(line);
                line = reader.readLine();
            }
            result = sb.toString();

            JSONObject resultJson = new JSONObject(result);
            JSONObject loc = resultJson.optJSONObject("result").optJSONObject("geometry").optJSONObject("location");
            // optString returns the coordinates as text, for example "40.71" and "-74.0", which
            // matches the string extras.
            updateLocation(location, new String[]{loc.optString("lat"), loc.optString("lng")});


        } catch (Exception e) {

            fetchLatLongFailed();

        } finally {
            try {
                if (reader != null) {
                    reader.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Polls the tracker up to five times and sleeps 200 ms after every attempt, including a
     * successful one, so it waits at most about one second. An interrupt or other exception ends
     * the polling early. With no fix, it shows the failure toast.
     */
    @Background
    protected void fetchDefaultCurrentLoc() {
        android.location.Location location = null;
        try {
            int tryCount = 0;
            do {
                location = mGPSTracker.getLocation();
                tryCount++;
                Thread.sleep(200);
            } while (location == null && tryCount < 5);
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (location != null) {
            nowGetCity(location.getLatitude(), location.getLongitude());
        } else {
            fetchLatLongFailed();
        }
    }

    /**
     * Called from the background thread in fetchDefaultCurrentLoc; the label is written through
     * showCurrentLocation on the UI thread.
     */
    public void nowGetCity(double lat, double lng) {
        // Reverse-geocodes to one address. The label is the locality, followed by the admin area
        // and the country when they are present, for example "Austin, Texas, United States".
        // Coordinates and label are stored only when an address is found; any exception leaves
        // them unchanged with no message.
        try {
            Geocoder geocoder = new Geocoder(this, Locale.getDefault());
            List<Address> addresses = geocoder.getFromLocation(lat, lng, 1);
            if (addresses.size() > 0) {
                mLatitude = String.valueOf(lat);
                mLongitude = String.valueOf(lng);
                StringBuilder curLoc = new StringBuilder();
                curLoc.append(addresses.get(0).getLocality());
                if (!TextUtils.isEmpty(addresses.get(0).getAdminArea())) {
                    curLoc.append(", ").append(addresses.get(0).getAdminArea());
                }
                if (!TextUtils.isEmpty(addresses.get(0).getCountryName())) {
                    curLoc.append(", ").append(addresses.get(0).getCountryName());
                }
                String label = curLoc.toString();
                System.out.println(label);
                currLocation = label;
                showCurrentLocation(label);
            }

        } catch (Exception e) {
        }
    }

    /**
     * Pauses tracker updates while the screen is hidden; onResume restarts them.
     */
    @Override
    protected void onStop() {
        super.onStop();
        if (mGPSTracker != null) {
            mGPSTracker.onStop();

        }
    }

    /**
     * Geocodes the given text on the calling thread and takes the first of up to five matches. The
     * result extras carry default_value itself as the value, not the geocoder's address, together
     * with the match's coordinates.
     */
    public void getLocationFromAddress(String strAddress) {
        Geocoder coder = new Geocoder(this);
        List<Address> address;
        try {
            address = coder.getFromLocationName(strAddress, 5);
            if (address != null) {
                Address location = address.get(0);
                mLatitude = String.valueOf(location.getLatitude());
                mLongitude = String.valueOf(location.getLongitude());
                Intent intent = new Intent();
                intent.putExtra(KEY_VALUE, default_value);
                intent.putExtra(KEY_LAT, mLatitude);
                intent.putExtra(KEY_LONG, mLongitude);
                setResult(RESULT_CANCELED, intent);
                finish();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * One autocomplete prediction: display name plus place_id. toString returns the name so the
     * ArrayAdapter shows it as row text.
     */
    protected class Location {
        String name;
        String id;

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        @Override
        public String toString() {
            return name;
        }
    }

}
