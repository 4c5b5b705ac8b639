/*
 * Lets the user pick listing filters (ad status, property type, ad type, state, city, neighborhood
 * and a date range) and hands them back to the caller as a RequestParams extra named "sets" with
 * RESULT_OK. The spinner definitions come from the server unless the application already holds a
 * Filter; each list is bound to its adapter, optionally with an "indifferent" entry at position 0.
 * Location is chained: picking a state requests its cities, and picking a city requests its
 * neighborhoods, with every response routed through onTaskCompleted by task key. Values from a
 * previous "sets" extra are reselected by matching ids once each list is bound. paramsSets
 * collects location choices as they are made, and filterSets adds the rest when Apply is pressed.
 */
package com.elriren.broker.core.ui;

import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.text.InputType;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.DatePicker;

import com.devspark.robototextview.widget.RobotoTextView;
import com.google.gson.Gson;
import com.elriren.broker.core.ElrirenBrokerApplication;
import com.elriren.broker.core.R;
import com.elriren.broker.core.adapter.CityAdapter;
import com.elriren.broker.core.adapter.NeighborhoodAdapter;
import com.elriren.broker.core.adapter.PropertyTypeAdapter;
import com.elriren.broker.core.adapter.StateAdapter;
import com.elriren.broker.core.adapter.StatusAdAdapter;
import com.elriren.broker.core.adapter.TypeAdAdapter;
import com.elriren.broker.core.models.City;
import com.elriren.broker.core.models.Filter;
import com.elriren.broker.core.models.Neighborhood;
import com.elriren.broker.core.models.PropertyType;
import com.elriren.broker.core.models.State;
import com.elriren.broker.core.models.StatusAd;
import com.elriren.broker.core.models.TypeAd;
import com.elriren.broker.core.sync.AsyncTaskResponseListener;
import com.elriren.broker.core.sync.RequestParams;
import com.elriren.broker.core.sync.ServerException;
import com.elriren.broker.core.sync.http.AsyncTaskConn;
import com.elriren.broker.core.sync.http.ServerAPI;
import com.elriren.broker.core.util.GAUtils;
import com.elriren.broker.core.util.JsonUtils;
import com.elriren.broker.core.util.LangUtils;
import com.elriren.broker.core.util.LogUtils;
import com.elriren.broker.core.util.ProgressDialogUtil;
import com.elriren.broker.core.util.TimeUtils;
import com.elriren.broker.core.widget.CompatEditText;
import com.elriren.broker.core.widget.CompatSpinner;

import java.util.Calendar;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class FilterActivity extends AppBase implements
        AsyncTaskResponseListener,
        AdapterView.OnItemSelectedListener,
        View.OnClickListener {


    private static final String TAG = FilterActivity.class.getName();

    /**
     * Created only by fetchCities and fetchNeighborhood; the initial filter request shows no
     * dialog, so it can still be null when onTaskFinished runs.
     */
    private ProgressDialog loadingDialog;

    private Context context;

    /**
     * Date parameter names are fixed here, while every other key is read from the server's Filter
     * response.
     */
    private String toKey = "fechaHasta";
    private String fromKey = "fechaDesde";
    /**
     * Hold dates in dd-MM-yyyy form for the request; each is set to null when its picker is
     * cancelled.
     */
    private String fromValue;
    private String toValue;

    private String cityKey;
    /**
     * When true, setStatusAd, setPropertyType, setTypeAd and setState add an "indifferent" entry
     * at position 0; setCities and setNeighborhood add one either way.
     */
    private boolean ind;

    /**
     * The result returned to the caller. Location keys are written by onItemSelected as the user
     * picks; the other keys are written or removed by filterSets.
     */
    private RequestParams paramsSets;

    //ASYNC KEYS
    private static final int FILTER_ASYNC_KEY = 1;
    /**
     * Task ids passed to AsyncTaskConn and handed back to onTaskCompleted to tell the three
     * responses apart.
     */
    private static final int CITY_ASYNC_KEY = 2;
    private static final int NEIGHBORHOOD_ASYNC_KEY = 3;

    //COMPONENTES DE LA UI
    private Toolbar mToolbar;
    private RobotoTextView statusAdLabel;
    private CompatSpinner statusAd;
    private RobotoTextView propertyTypeLabel;
    private CompatSpinner propertyType;
    private RobotoTextView typeAdLabel;
    private CompatSpinner typeAd;
    private CompatSpinner state;
    private RobotoTextView cityLabel;
    private View cityDevider;
    private RobotoTextView neighborhoodLabel;
    private View neighborhoodDevider;
    private CompatSpinner neighborhood;
    private CompatSpinner city;
    private CompatEditText to;
    private CompatEditText from;
    private Button apply;
    private RobotoTextView stateLabel;

    //FILTROS
    private Filter filter;
    /**
     * Separate Filter instances parsed from the city and neighborhood responses; only their city
     * and neighborhood sections are read.
     */
    private Filter filterCity;
    private Filter filterNeighborhood;

    //TITLE AND KEYS
    private String statusAdTitle;
    /**
     * Keys name the request parameters and stay null until the matching set* method has run, so
     * lookups in setFiltered and filterSets depend on that order.
     */
    private String statusAdKey;
    private String propertyTypeTitle;
    private String propertyTypeKey;
    private String typeAdTitle;
    private String typeAdKey;
    private String cityTitle;
    private String neighborhoodTitle;
    private String neighborhoodKey;
    private String stateTitle;
    private String stateKey;

    //ID
    private String stateId;
    private String cityId;
    private String neighborhoodId;

    /**
     * Only the most recent request is kept; each fetch replaces it.
     */
    private AsyncTaskConn async;

    /**
     * Extras of the starting intent; may be null, in which case nothing is restored.
     */
    Bundle paramsFiltered;


    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_filter);

        LogUtils.d(TAG,"ElrirenBrokerApplication.getInstance().ind: " + ElrirenBrokerApplication.getInstance().ind);

        GAUtils.trackScreen("Filter");

        paramsFiltered = getIntent().getExtras();
        context = this;
        // paramsSets starts empty here; saved values from paramsFiltered only reach it through the
        // selection callbacks and filterSets.
        paramsSets = new RequestParams(context);

        // Views must be bound before the set* methods or setFiltered, which write into them.
        loadUi();

        mToolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(mToolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle(getString(R.string.action_filter));

        // The filter request carries only the language code.
        RequestParams params = new RequestParams(this);
        params.put(Filter.PARAM_LANG, LangUtils.getLanguageCode());

        // A cached filter skips the request. In that case ind is forced on for this screen and
        // cleared on the application, and saved choices are restored at once; otherwise they are
        // restored once the filters arrive.
        Filter f = ElrirenBrokerApplication.getInstance().filter;
        ind = ElrirenBrokerApplication.getInstance().ind;
        if (f == null) {
            async = new AsyncTaskConn(this, FILTER_ASYNC_KEY);
            async.post(ServerAPI.getURL("GetFilters.bum"), params);
        } else {
            filter = f;
            ind=true;
            setStatusAd();
            setPropertyType();
            setTypeAd();
            setState();
            ElrirenBrokerApplication.getInstance().ind = false;
            setFiltered();
        }
    }

    /**
     * Precondition: filter is loaded and the four adapters and keys are set, since positions are
     * found by walking the same lists given to the adapters. Each loop counts every entry, so i is
     * the adapter position; for a list of three where the third has the saved id, i reaches 2 and
     * that row is selected. Entries with a null or different id are counted but skipped. Selecting
     * a state lets the spinner report it, which starts the city request, and the city is then
     * restored in setCities.
     */
    private void setFiltered() {
        if (paramsFiltered!=null){
            LogUtils.d("DEBUG","setFiltered()");
            // The previous filters arrive as the same serialized RequestParams this screen returns
            // from onClick.
            RequestParams sets = (RequestParams) paramsFiltered.getSerializable("sets");
            Log.d("DEBUG","sets: "+sets);
            Map<String, String> tmp;
            if (sets!=null){
                LogUtils.d("DEBUG","sets != null");
                tmp = sets.get();
                Log.d("DEBUG","tmp: "+tmp);
                    // One counter serves all lists; it is reset to 0 before each loop after the
                    // first.
                    int i=0;
                if (tmp.containsKey(statusAdKey)){
                    Log.d(TAG, "setFiltered(): statusAdKey: " + statusAdKey);
                    Log.d("DEBUG","filter.statusAd.statusAd: "+filter.statusAd.statusAd);
                    for (StatusAd sAd: filter.statusAd.statusAd){
                        if (sAd.id!=null && sAd.id.equals(tmp.get(statusAdKey))){
                            statusAd.setSelection(i);
                            break;
                        }
                        i++;
                    }
                }
                if (tmp.containsKey(propertyTypeKey)){
                    Log.d(TAG, "setFiltered(): propertyTypeKey: " + propertyTypeKey);
                    i=0;
                    for (PropertyType pt: filter.propertyType.propertyTypes){
                        if (pt.id!=null && pt.id.equals(tmp.get(propertyTypeKey))){
                            propertyType.setSelection(i);
                            break;
                        }
                        i++;
                    }
                }
                if (tmp.containsKey(typeAdKey)){
                    Log.d(TAG, "setFiltered(): typeAdKey: " + typeAdKey);
                    i=0;
                    for (TypeAd ta: filter.typeAd.typeAd){
                        if (ta.id!=null && ta.id.equals(tmp.get(typeAdKey))){
                            typeAd.setSelection(i);
                            break;
                        }
                        i++;
                    }
                }
                if (tmp.containsKey(stateKey)){
                    Log.d(TAG, "setFiltered(): stateKey: " + stateKey);
                    i=0;
                    for (State st: filter.state.states){
                        if (st.id!=null && st.id.equals(tmp.get(stateKey))){
                            state.setSelection(i);
                            Log.d("DEBUG","state.setSelection(i)");
                            break;
                        }
                        i++;
                    }
                }
                // The stored date is in dd-MM-yyyy; it is shown in the R.string.date pattern,
                // while fromValue keeps the stored text so an untouched field is sent back
                // unchanged.
                if (tmp.containsKey(fromKey)){
                    Log.d(TAG, "setFiltered(): fromKey: " + fromKey);
                    from.setText(TimeUtils.formatFromDateToDate("dd-MM-yyyy",context.getString(R.string.date), tmp.get(fromKey)));
                    LogUtils.d(TAG,"FROM: "+TimeUtils.formatFromDateToDate("dd-MM-yyyy",context.getString(R.string.date), tmp.get(fromKey)));
                    LogUtils.d(TAG,"FROMp: "+tmp.get(fromKey));
                    fromValue = tmp.get(fromKey);
                }
                // Same conversion as the start date: shown in the R.string.date pattern, kept raw
                // in toValue.
                if (tmp.containsKey(toKey)){
                    Log.d(TAG, "setFiltered(): toKey: " + toKey);
                    to.setText(TimeUtils.formatFromDateToDate("dd-MM-yyyy",context.getString(R.string.date), tmp.get(toKey)));
                    LogUtils.d(TAG,"TO: "+TimeUtils.formatFromDateToDate("dd-MM-yyyy",context.getString(R.string.date), tmp.get(toKey)));
                    LogUtils.d(TAG,"TOp: "+tmp.get(toKey));
                    toValue = tmp.get(toKey);
                }

            }
        }
    }

    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {
        switch (item.getItemId()) {
            // Finishes without setResult, so the caller receives RESULT_CANCELED and the returned
            // filters are unchanged.
            case android.R.id.home:
                finish();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    /**
     * Only the state, city and neighborhood spinners get selection listeners, because only they
     * drive requests; the other three spinners are read once, in filterSets.
     */
    private void loadUi() {

        mToolbar = (Toolbar) findViewById(R.id.toolbar);
        statusAd = (CompatSpinner) findViewById(R.id.status_ad_list);
        statusAdLabel = (RobotoTextView) findViewById(R.id.status_ad_label);

        typeAd = (CompatSpinner) findViewById(R.id.type_ad_list);
        typeAdLabel = (RobotoTextView) findViewById(R.id.type_ad_label);

        propertyType = (CompatSpinner) findViewById(R.id.property_type_list);
        propertyTypeLabel = (RobotoTextView) findViewById(R.id.property_type_label);

        state = (CompatSpinner) findViewById(R.id.state_list);
        stateLabel = (RobotoTextView) findViewById(R.id.state_label);
        state.setOnItemSelectedListener(this);

        city = (CompatSpinner) findViewById(R.id.city_list);
        cityLabel = (RobotoTextView) findViewById(R.id.city_label);
        cityDevider = findViewById(R.id.city_divider);
        city.setOnItemSelectedListener(this);

        neighborhood = (CompatSpinner) findViewById(R.id.neighborhood_list);
        neighborhoodLabel = (RobotoTextView) findViewById(R.id.neighborhood_label);
        neighborhoodDevider = findViewById(R.id.neighborhood_divider);
        neighborhood.setOnItemSelectedListener(this);

        apply = (Button) findViewById(R.id.apply);
        apply.setOnClickListener(this);

        //TO DP
        to = (CompatEditText) findViewById(R.id.to);
        to.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The picker always opens on today's date rather than the date already in the
                // field.
                final Calendar c = Calendar.getInstance();
                int mYear = c.get(Calendar.YEAR);
                int mMonth = c.get(Calendar.MONTH);
                int mDay = c.get(Calendar.DAY_OF_MONTH);

                DatePickerDialog.OnDateSetListener callbackTo = new DatePickerDialog.OnDateSetListener() {

                    @Override
                    public void onDateSet(DatePicker view, int year, int monthOfYear,
                                          int dayOfMonth) {
                        // "nop" marks a cancel on pre-Lollipop, where the date is still delivered
                        if (!to.getText().toString().equals("nop")) {
                            // DatePicker months start at 0, so one is added before building the
                            // year-month-day string; the result is formatted for display, then
                            // converted back into dd-MM-yyyy for toValue.
                            String aux = TimeUtils.fotmatDateByResorce(context, year + "-" + (monthOfYear + 1) + "-" + dayOfMonth);
                            to.setText(aux);
                            toValue = TimeUtils.formatFromDateToDate(context.getString(R.string.date), "dd-MM-yyyy", aux);
                            LogUtils.d(TAG,"context.getString(R.string.date): "+context.getString(R.string.date));
                            LogUtils.d(TAG,"to aux: "+aux);
                            LogUtils.d(TAG,"toValue: "+toValue);


                        } else {
                            // A pre-Lollipop cancel leaves "nop" in the field; this clears it
                            // instead of storing the delivered date.
                            to.setText("");
                        }
                    }
                };

                DatePickerDialog dpd;
                // The themed constructor with R.style.DateDialog is only used from Lollipop on.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    dpd = new DatePickerDialog(FilterActivity.this, R.style.DateDialog, callbackTo, mYear, mMonth, mDay);

                } else {
                    dpd = new DatePickerDialog(FilterActivity.this, callbackTo, mYear, mMonth, mDay);
                }
                // With outside touches and back disabled, the buttons are the only way out, so the
                // negative button is the one path that clears the value.
                dpd.setCanceledOnTouchOutside(false);
                dpd.setCancelable(false);

                dpd.setButton(DialogInterface.BUTTON_NEGATIVE, getString(R.string.cancel), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                if (which == DialogInterface.BUTTON_NEGATIVE) {
                                    LogUtils.d(TAG, "onCancel: to");
                                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                                        to.setText("");
                                    } else {
                                        // Before Lollipop the date callback follows a cancel, so
                                        // "nop" is left for it to find and replace with an empty
                                        // field.
                                        to.setText("nop");
                                    }
                                    // With the field empty and the value null, filterSets removes
                                    // the end-date key.
                                    toValue = null;
                                }
                            }
                        }
                );
                dpd.show();

            }
        });

        //FROM DP
        from = (CompatEditText) findViewById(R.id.from);
        // TYPE_NULL keeps the soft keyboard away, so the field is only set through the picker.
        from.setInputType(InputType.TYPE_NULL);
        from.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final Calendar c = Calendar.getInstance();
                int mYear = c.get(Calendar.YEAR);
                int mMonth = c.get(Calendar.MONTH);
                int mDay = c.get(Calendar.DAY_OF_MONTH);
                DatePickerDialog.OnDateSetListener callbackFrom = new DatePickerDialog.OnDateSetListener() {

                    @Override
                    public void onDateSet(DatePicker view, int year, int monthOfYear,
                                          int dayOfMonth) {
                        if (!from.getText().toString().equals("nop")) {


                            // Same conversion as the end date: month plus one, formatted for
                            // display, then turned back into dd-MM-yyyy for fromValue.
                            String aux = TimeUtils.fotmatDateByResorce(context, year + "-" + (monthOfYear + 1) + "-" + dayOfMonth);
                            from.setText(aux);
                            fromValue = TimeUtils.formatFromDateToDate(context.getString(R.string.date), "dd-MM-yyyy", aux);
                            LogUtils.d(TAG,"context.getString(R.string.date): "+context.getString(R.string.date));
                            LogUtils.d(TAG,"from aux: "+aux);
                            LogUtils.d(TAG,"fromValue: "+fromValue);

                        } else {
                            from.setText("");
                        }
                    }
                };
                DatePickerDialog dpd ;
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    dpd = new DatePickerDialog(FilterActivity.this, R.style.DateDialog, callbackFrom, mYear, mMonth, mDay);

                } else {
                    dpd = new DatePickerDialog(FilterActivity.this,callbackFrom, mYear, mMonth, mDay);
                }
                dpd.setCanceledOnTouchOutside(false);
                dpd.setCancelable(false);
                dpd.setButton(DialogInterface.BUTTON_NEGATIVE, getString(R.string.cancel), new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (which == DialogInterface.BUTTON_NEGATIVE) {
                            LogUtils.d(TAG, "onCancel: from");
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                                from.setText("");
                            } else {
                                // The marker the date callback checks before a pre-Lollipop cancel
                                // is turned into an empty field.
                                from.setText("nop");
                            }
                            // Cleared so filterSets drops the start-date key along with the empty
                            // field.
                            fromValue = null;
                        }
                    }
                });
                dpd.show();
            }
        });
    }

    @Override
    public boolean onCreateOptionsMenu(final Menu menu) {
        // Returns true without adding items, so the toolbar only shows the up arrow set in
        // onCreate.
        return true;
    }

    @Override
    public void onTaskServerError(final Integer taskId, final ServerException oError) {
        // Errors are only logged; the list for the failed request is not filled.
        LogUtils.d(TAG, "onTaskServerError");
    }

    @Override
    public void onTaskFinished(final Integer taskId) {
        // Dismisses whichever dialog the latest fetch created, for any task id.
        if (loadingDialog != null) {
            loadingDialog.dismiss();
        }
    }

    @Override
    public void onTaskCompleted(final Integer taskId, final String json) {

        // Each response is unwrapped by JsonUtils and mapped with Gson onto a Filter; a
        // JSONException is printed and leaves the related spinner as it was.
        switch (taskId) {

            case FILTER_ASYNC_KEY:
                try {
                    LogUtils.d(TAG, "FILTER_ASYNC_KEY");
                    JSONObject mjson = JsonUtils.getJsonObjectFromData(json);
                    Gson gson = new Gson();
                    filter = gson.fromJson(mjson.toString(), Filter.class);
                    setStatusAd();
                    setPropertyType();
                    setTypeAd();
                    setState();
                    // Runs after the four set* calls, because it needs their adapters and keys.
                    setFiltered();
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                break;
            case CITY_ASYNC_KEY:

                try {
                    JSONObject mjson = JsonUtils.getJsonObjectFromData(json);
                    Gson gson = new Gson();
                    filterCity = gson.fromJson(mjson.toString(), Filter.class);
                    // The city row is shown only once cities arrive; onItemSelected hides it again
                    // when the state becomes indifferent.
                    cityDevider.setVisibility(View.VISIBLE);
                    cityLabel.setVisibility(View.VISIBLE);
                    city.setVisibility(View.VISIBLE);
                    setCities();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
            case NEIGHBORHOOD_ASYNC_KEY:

                try {
                    JSONObject mjson = JsonUtils.getJsonObjectFromData(json);
                    Gson gson = new Gson();
                    filterNeighborhood = gson.fromJson(mjson.toString(), Filter.class);
                    // Shown only on a neighborhood response and hidden again when the state or
                    // city becomes indifferent.
                    neighborhoodDevider.setVisibility(View.VISIBLE);
                    neighborhoodLabel.setVisibility(View.VISIBLE);
                    neighborhood.setVisibility(View.VISIBLE);
                    setNeighborhood();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
        }
    }

    /**
     * The title labels the row and the key names the request parameter for the selected state id.
     */
    private void setState() {
        stateLabel.setText(filter.state.title);
        stateTitle = filter.state.title;
        stateKey = filter.state.key;
        if (ind){
            if (!filter.state.isNonePresent()){
                // The list is changed in place; with a cached filter this is the application's own
                // list, so the added entry stays there for later visits.
                filter.state.states.add(0, new State(getString(R.string.indifferent)));
            }
        }
        StateAdapter adapter = new StateAdapter(this, filter.state.states);
        state.setAdapter(adapter);
    }

    private void setTypeAd() {
        typeAdLabel.setText(filter.typeAd.title);
        typeAdTitle = filter.typeAd.title;
        typeAdKey = filter.typeAd.key;
        if (ind){
            if (!filter.typeAd.isNonePresent()){
                filter.typeAd.typeAd.add(0, new TypeAd(getString(R.string.indifferent)));
            }
        }
        TypeAdAdapter adapter = new TypeAdAdapter(this, filter.typeAd.typeAd);
        typeAd.setAdapter(adapter);
    }

    private void setPropertyType() {
        propertyTypeLabel.setText(filter.propertyType.title);
        propertyTypeTitle = filter.propertyType.title;
        propertyTypeKey = filter.propertyType.key;
        if (ind){
            if (!filter.propertyType.isNonePresent()) {
                filter.propertyType.propertyTypes.add(0, new PropertyType(getString(R.string.indifferent)));
            }
        }
        PropertyTypeAdapter adapter = new PropertyTypeAdapter(this, filter.propertyType.propertyTypes);
        propertyType.setAdapter(adapter);
    }

    /**
     * Runs for each city response; a fresh filterCity each time means only one "indifferent" entry
     * is added. The saved city is restored with the same position search as setFiltered, and the
     * spinner's selection report then starts the neighborhood request.
     */
    private void setCities() {
        cityLabel.setText(filterCity.city.title);
        cityTitle = filterCity.city.title;
        cityKey = filterCity.city.key;
        // Always prepended, so position 0 is "indifferent" and each saved city sits one position
        // further down the list.
        filterCity.city.cities.add(0, new City(getString(R.string.indifferent)));
        CityAdapter adapter = new CityAdapter(this, filterCity.city.cities);
        city.setAdapter(adapter);
        if (paramsFiltered!=null){
            RequestParams sets = (RequestParams) paramsFiltered.getSerializable("sets");
            Map<String, String> tmp;
            if (sets!=null){
                tmp = sets.get();
                int i=0;
                if (tmp.containsKey(cityKey)){
                    Log.d(TAG, "setCities(): cityKey");
                    for (City ct: filterCity.city.cities){
                        if (ct.id!=null && ct.id.equals(tmp.get(cityKey))){
                            city.setSelection(i);
                            break;
                        }
                        i++;
                    }
                }
            }
        }

    }

    /**
     * Ends the location chain: neighborhoods are bound with "indifferent" at position 0 and the
     * saved neighborhood is reselected by id; no further request follows.
     */
    private void setNeighborhood() {
        neighborhoodLabel.setText(filterNeighborhood.neighborhood.title);
        neighborhoodTitle = filterNeighborhood.neighborhood.title;
        neighborhoodKey = filterNeighborhood.neighborhood.key;
        filterNeighborhood.neighborhood.neighborhoods.add(0, new Neighborhood(getString(R.string.indifferent)));
        NeighborhoodAdapter adapter = new NeighborhoodAdapter(this, filterNeighborhood.neighborhood.neighborhoods);
        neighborhood.setAdapter(adapter);
        if (paramsFiltered!=null){
            RequestParams sets = (RequestParams) paramsFiltered.getSerializable("sets");
            Map<String, String> tmp;
            if (sets!=null){
                tmp = sets.get();
                int i=0;
                    if (tmp.containsKey(neighborhoodKey)){
                        Log.d(TAG, "setNeighborhood(): neighborhoodKey");
                        for (Neighborhood nb: filterNeighborhood.neighborhood.neighborhoods){
                            if (nb.id!=null && nb.id.equals(tmp.get(neighborhoodKey))){
                                neighborhood.setSelection(i);
                                break;
                            }
                            i++;
                        }
                 }
            }
        }
    }

    private void setStatusAd() {
        statusAdLabel.setText(filter.statusAd.title);
        statusAdTitle = filter.statusAd.title;
        statusAdKey = filter.statusAd.key;
        if (ind){
            if (!filter.statusAd.isNonePresent()) {
                filter.statusAd.statusAd.add(0, new StatusAd(getString(R.string.indifferent)));
            }
        }
        StatusAdAdapter adapter = new StatusAdAdapter(this, filter.statusAd.statusAd);
        statusAd.setAdapter(adapter);
    }

    /**
     * Routes by spinner id. An entry with an id is written to paramsSets and, for state and city,
     * starts the next level's request. An entry without one clears that level and every level
     * below it.
     */
    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        int i = parent.getId();
        if (i == R.id.state_list) {
            State st = (State) parent.getItemAtPosition(position);
            if (st.id != null) {
                LogUtils.d(TAG, "id:" + st.id);
                LogUtils.d(TAG, "stateKey:" + stateKey);
                stateId = st.id;
                paramsSets.put(stateKey, stateId);
                fetchCities(stateKey, st.id);

            } else {
                // The keys are removed before they are set to null below; in the other order the
                // old entries would stay in paramsSets.
                paramsSets.remove(stateKey);
                paramsSets.remove(cityKey);
                paramsSets.remove(neighborhoodKey);
                cityDevider.setVisibility(View.GONE);
                cityLabel.setVisibility(View.GONE);
                city.setVisibility(View.GONE);
                neighborhoodDevider.setVisibility(View.GONE);
                neighborhoodLabel.setVisibility(View.GONE);
                neighborhood.setVisibility(View.GONE);
                cityId = null;
                // Nulling the keys means a later removal with them targets no earlier city or
                // neighborhood parameter.
                cityKey = null;
                neighborhoodId = null;
                neighborhoodKey = null;
            }
        } else if (i == R.id.city_list) {
            City ct = (City) parent.getItemAtPosition(position);
            if (ct.id != null) {
                LogUtils.d(TAG, "id:" + ct.id);
                LogUtils.d(TAG, "cityKey:" + cityKey);
                cityId = ct.id;
                paramsSets.put(cityKey, cityId);
                fetchNeighborhood(cityKey, ct.id);
            } else {
                // Only the city and neighborhood levels are cleared; the chosen state stays in
                // paramsSets.
                paramsSets.remove(cityKey);
                paramsSets.remove(neighborhoodKey);
                neighborhoodDevider.setVisibility(View.GONE);
                neighborhoodLabel.setVisibility(View.GONE);
                neighborhood.setVisibility(View.GONE);
                neighborhoodId = null;
                neighborhoodKey = null;
            }
        } else if (i == R.id.neighborhood_list) {
            LogUtils.d(TAG, "i == R.id.neighborhood_list");
            Neighborhood nb = (Neighborhood) parent.getItemAtPosition(position);
            // A neighborhood without an id changes nothing here; filterSets removes the key at
            // Apply time when the label is "indifferent".
            if (nb.id != null) {
                LogUtils.d(TAG, "id:" + nb.id);
                LogUtils.d(TAG, "neighborhoodKey:" + neighborhoodKey);
                neighborhoodId = nb.id;
                paramsSets.put(neighborhoodKey, neighborhoodId);
            }
        }
    }

    /**
     * Sends the state with the city, so both must be chosen; the dialog is shown after the post
     * and closed by onTaskFinished.
     */
    private void fetchNeighborhood(String key, String id) {
        RequestParams params = new RequestParams(this);
        params.put(Filter.PARAM_LANG, LangUtils.getLanguageCode());
        params.put(stateKey, stateId);
        params.put(key, id);
        async = new AsyncTaskConn(this, NEIGHBORHOOD_ASYNC_KEY);
        async.post(ServerAPI.getURL("GetNeighborhood.bum"), params);
        loadingDialog = ProgressDialogUtil.Loadding(this);
    }

    /**
     * Only the language and the chosen state are sent; the reply comes back as CITY_ASYNC_KEY.
     */
    private void fetchCities(String key, String id) {
        RequestParams params = new RequestParams(this);
        params.put(Filter.PARAM_LANG, LangUtils.getLanguageCode());
        params.put(key, id);
        async = new AsyncTaskConn(this, CITY_ASYNC_KEY);
        async.post(ServerAPI.getURL("GetCity.bum"), params);
        loadingDialog = ProgressDialogUtil.Loadding(this);
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {

    }

    @Override
    public void onClick(View v) {

        // Apply is the only view routed here; it fills paramsSets and returns it as "sets", the
        // same extra setFiltered reads.
        int i = v.getId();
        if (i == R.id.apply) {
            filterSets();
            Map<String, String> a = paramsSets.get();
            Log.d(TAG,"a.toString(): "+a.toString());
            Intent intent = new Intent();
            intent.putExtra("sets", paramsSets);
            setResult(RESULT_OK, intent);
            finish();
        }

    }

    /**
     * Builds the final parameters. An entry counts as "indifferent" by its label, compared with
     * R.string.indifferent, not by its id. Location levels are cleared from the most specific up:
     * an indifferent city also drops the neighborhood, and an indifferent state drops all three.
     * A spinner without an adapter, while the filters are loading or after they failed, adds no
     * key.
     */
    private void filterSets() {

        Neighborhood nei = (Neighborhood) neighborhood.getSelectedItem();
        if (nei != null) {
            if (nei.value.equals(getString(R.string.indifferent))) {
                paramsSets.remove(neighborhoodKey);
            }
        }
        City cit = (City) city.getSelectedItem();
        if (cit != null) {
            if (cit.value.equals(getString(R.string.indifferent))) {
                paramsSets.remove(cityKey);
                paramsSets.remove(neighborhoodKey);
            }
        }

        State stat = (State) state.getSelectedItem();
        // Unlike city and neighborhood, a state spinner with no selection also clears all three
        // location keys.
        if (stat == null || stat.value.equals(getString(R.string.indifferent))) {
            paramsSets.remove(stateKey);
            paramsSets.remove(cityKey);
            paramsSets.remove(neighborhoodKey);
        }

        // Each non-location spinner sets its id when a real entry is chosen and otherwise removes
        // any key left from an earlier run.
        StatusAd s = (StatusAd) statusAd.getSelectedItem();
        if (s != null && !s.value.equals(getString(R.string.indifferent))) {
            paramsSets.put(statusAdKey, s.id);
        }else{
            paramsSets.remove(statusAdKey);
        }

        PropertyType p = (PropertyType) propertyType.getSelectedItem();
        if (p != null && !p.value.equals(getString(R.string.indifferent))) {

            paramsSets.put(propertyTypeKey, p.id);
        }else{
            paramsSets.remove(propertyTypeKey);
        }

        TypeAd t = (TypeAd) typeAd.getSelectedItem();
        if (t != null && !t.value.equals(getString(R.string.indifferent))) {
            paramsSets.put(typeAdKey, t.id);
        }else{
            paramsSets.remove(typeAdKey);
        }

                    // Whether a date is sent depends on the field text, while the value sent comes
                    // from toValue; a restored, untouched date sends its stored dd-MM-yyyy text.
                    if (!to.getText().toString().isEmpty() ) {
                LogUtils.d(TAG, "filterSets() to");

                LogUtils.d(TAG, "toValue: " + toValue);
                LogUtils.d(TAG, "toKey: " + toKey);

                paramsSets.remove(toKey);
                paramsSets.put(toKey, toValue);
            }else{
                        paramsSets.remove(toKey);
                    }

        // Same rule for the start date: a non-empty field sends fromValue, an empty one removes
        // the key.
        if (!from.getText().toString().isEmpty() ) {
            LogUtils.d(TAG,"filterSets() from");
            LogUtils.d(TAG,"fromValue: "+fromValue);
            LogUtils.d(TAG,"fromKey: "+fromKey);
            paramsSets.remove(fromKey);
            paramsSets.put(fromKey, fromValue);
        }else{
            paramsSets.remove(fromKey);
        }
    }
}
