/*
 * Shows the leads (messages) received for one property listing in a paged, pull-to-refresh list
 * under a parallax header that holds the property's picture, neighborhood, address and price.
 * onCreate wires the views, builds the header and starts the first page request through loadData.
 * The property comes from the intent extras, or from the first server response if there are none.
 * Every request goes through fetchLeadList, and onTaskCompleted either builds the adapter from the
 * first non-empty page or appends later pages. The loading flag, set before each fetch and cleared
 * in onTaskFinished, keeps the scroll listeners from asking for a page twice, and currentPages and
 * totalPages bound the paging.
 */
package com.elriren.broker.core.ui;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;

import com.devspark.robototextview.widget.RobotoTextView;
import com.google.gson.Gson;
import com.elriren.broker.core.R;
import com.elriren.broker.core.adapter.EmptyAdapter;
import com.elriren.broker.core.adapter.LeadParallaxAdapter;
import com.elriren.broker.core.models.Lead;
import com.elriren.broker.core.models.Login;
import com.elriren.broker.core.models.Property;
import com.elriren.broker.core.sync.RequestParams;
import com.elriren.broker.core.sync.ServerException;
import com.elriren.broker.core.sync.http.AsyncTaskConn;
import com.elriren.broker.core.sync.http.ServerAPI;
import com.elriren.broker.core.util.DefsUtils;
import com.elriren.broker.core.util.JsonUtils;
import com.elriren.broker.core.util.LangUtils;
import android.support.v7.widget.DividerItemDecoration;
import com.elriren.broker.core.widget.ParallaxRecyclerAdapter;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class AdLeadsActivity extends AppBase{
    private final static String TAG = AdLeadsActivity.class.getName();

    /**
     * Task id passed to AsyncTaskConn and matched in onTaskCompleted and onDestroy, so these
     * responses are told apart from AppBase's push-token task.
     */
    private final static int MESSAGES_ASYNC_KEY = 0;

    private Toolbar mToolbar;
    private ActionBar ab;

    private LinearLayoutManager mLayoutManager;
    private RecyclerView mRecyclerView;
    private View header;
    private Context context;

    private LeadParallaxAdapter leadParallaxAdapter;
    private List<Lead> leads;
    /**
     * Page number sent as PARAM_PAGE, starting at 1. It is raised before the next page is
     * requested and lowered again on a server error.
     */
    private long currentPages = 1;
    /**
     * Taken from each response; no further page is requested once currentPages reaches it.
     */
    private long totalPages = 1;
    private Property property;
    private AsyncTaskConn async;
    /**
     * True from the start of a fetch until onTaskFinished. It blocks duplicate page requests and
     * decides whether onDestroy cancels the request.
     */
    private boolean loading = false;

    private ImageView adImage;
    private RobotoTextView neighborhood;
    private RobotoTextView address;
    private RobotoTextView price;

    private SwipeRefreshLayout refreshContent;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_ad_leads);
        context = this;
        // Handle toolbar compactContent
        mToolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(mToolbar);
        ab = getSupportActionBar();
        ab.setDisplayHomeAsUpEnabled(true);
        //init elements
        initUi();
        // loadHeader must run before loadData, because setPropertyDetail looks up its views inside
        // header.
        loadHeader();
        loadData();
        // Pull-to-refresh stays off until the first request finishes; onTaskFinished turns it back
        // on.
        refreshContent.setEnabled(false);
        mRecyclerView.addItemDecoration(new DividerItemDecoration(this, DividerItemDecoration.VERTICAL));
        // use this setting to improve performance if you know that changes
        // in compactContent do not change the layout size of the RecyclerView
        mRecyclerView.setHasFixedSize(true);
        // use a linear layout manager
        mLayoutManager = new LinearLayoutManager(this);
        mRecyclerView.setLayoutManager(mLayoutManager);
        // reduce palpitations  during scrolling
        mRecyclerView.setItemAnimator(new DefaultItemAnimator());
        // load new pages when scrolls ends
        mRecyclerView.setOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                int visibleItemCount = mLayoutManager.getChildCount();
                int totalItemCount = mLayoutManager.getItemCount();
                int pastVisibleItems = mLayoutManager.findFirstVisibleItemPosition();
                // if dy<0 is a upscroll and if == 0 we have not scroll
                if (dy>0)
                {
                    // End-of-list test: for example, a first visible position of 15 plus 5 visible
                    // children equals 20 items, so the last item is on screen.
                    if ( (pastVisibleItems + visibleItemCount) == totalItemCount )
                        if ( currentPages < totalPages ) {
                            // Because the page is raised before fetchLeadList, the request asks
                            // for the next page.
                            if(!loading) {
                                currentPages++;
                                loading = true;
                                fetchLeadList();
                            }
                        }
                }
            }
        });
        // refresh list data
        refreshContent.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Clears the loaded leads and restarts at page 1. If an adapter already exists,
                // the response is appended through the else branch of onTaskCompleted into the
                // emptied list; otherwise it goes through the first-load branch again.
                if(leads!=null)
                    leads.clear();
                if(leadParallaxAdapter!=null)
                    leadParallaxAdapter.notifyDataSetChanged();
                currentPages = 1;
                loading = true;
                fetchLeadList();
            }
        });
    }

    private void setLoadingDefinitions(){
        // The spinner's end offset is 24dp converted for screen density, for example 48 px at
        // density 2.0.
        refreshContent.setProgressViewOffset(false, 0, (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 24, getResources().getDisplayMetrics()));
        refreshContent.setColorSchemeResources(R.color.colorPrimary, R.color.colorPrimaryDark);
    }

    private void initUi(){
        mRecyclerView = (RecyclerView) findViewById(R.id.leads_list);
        refreshContent = (SwipeRefreshLayout) findViewById(R.id.refresh_ad_list);
        setLoadingDefinitions();
    }

    private void loadHeader(){
        // Inflated with no parent; it is attached to the list later by setParallaxHeader in
        // onTaskCompleted.
        header = getLayoutInflater().inflate(R.layout.ad_lead_header,null, false);
    }

    /**
     * With no extras, property stays null, the request is sent without codIW, and the property is
     * taken from the first non-empty response instead.
     */
    private  void loadData(){
        Bundle extras = getIntent().getExtras();
        if(extras != null){
            property  = new Property(extras.getLong("codIW"),extras.getInt("type"), extras.getInt("action"),
                    extras.getInt("leads"),extras.getInt("leadsOpen"), extras.getString("address", ""),
                    extras.getString("neighborhood"), extras.getString("urlMainPicture"),
                    extras.getBoolean("isActive"),extras.getString("price",""));
            //Change title action bar
            setABTitle(DefsUtils.getType(property.type) +
                    " " + getString(R.string.preposition_for) +
                    " " + DefsUtils.getAction(property.action), property.codIW);
            setPropertyDetail();

        }
        loading = true ;
        fetchLeadList();
    }

    private void setPropertyDetail(){
        //set info property (neighborhood, address, price , and image)
        neighborhood = (RobotoTextView) header.findViewById(R.id.neighborhood);
        price = (RobotoTextView) header.findViewById(R.id.price);
        address = (RobotoTextView) header.findViewById(R.id.address);
        adImage = (ImageView) header.findViewById(R.id.ad_image);

        // A missing price extra defaults to an empty string, which leaves the price blank. The
        // neighborhood view is hidden when it has no text, and the address falls back to
        // no_address.
        if (property.price != null)
            price.setText(property.price);
        if (property.neighborhood != null && !(property.neighborhood.isEmpty()))
            neighborhood.setText(property.neighborhood);
        else
            neighborhood.setVisibility(View.GONE);

        if (property.address != null && !(property.address.isEmpty()))
            address.setText(property.address);
        else
            address.setText(R.string.no_address);

        // Shows no_picture while loading and on failure; fit() scales the image to the ImageView's
        // size.
        Picasso.with(this)
                .load(property.urlMainPicture)
                .placeholder(R.drawable.no_picture)
                .error(R.drawable.no_picture)
                .fit()
                .into(adImage);
    }

    //Method to change title from action bar
    private void setABTitle(String title, long subtitle){
        ab.setTitle(title);
        // Subtitle is the pre_iw_code text, a space, then the listing code, for example the prefix
        // followed by 12345.
        ab.setSubtitle(getString(R.string.pre_iw_code) + " " + subtitle);
    }

    private void fetchLeadList() {
        // Turning refresh off here stops a pull from starting a second request while this one
        // runs.
        refreshContent.setEnabled(false);
        refreshContent.setRefreshing(true);
        //Put necessary params
        RequestParams params = new RequestParams(this);
        if (property != null)
            params.put(Property.PARAM_CODIW, String.valueOf(property.codIW));
        params.put(Property.PARAM_USERID, String.valueOf(Login.getLoginData(this).userId));
        params.put(Property.PARAM_PAGE, String.valueOf(currentPages));
        // Always asks for all messages, replied or not.
        params.put(Property.PARAM_ONLY_REPLYED, String.valueOf(false));
        params.put(Property.PARAM_LANG, LangUtils.getLanguageCode());
        //GetMessagesByProperty Call
        async = new AsyncTaskConn(this, MESSAGES_ASYNC_KEY);
        async.post(ServerAPI.getURL("GetMessagesByProperty.bum"), params);
    }

    @Override
    public void onTaskCompleted(Integer taskId, String json) {
        super.onTaskCompleted(taskId, json);
        switch (taskId) {
            case MESSAGES_ASYNC_KEY:
                try {
                    JSONObject mjson = JsonUtils.getJsonObjectFromData(json);
                    Gson gson = new Gson();
                    Lead jLeads = gson.fromJson(mjson.toString(), Lead.class);
                    // Refreshed on every response, so the paging bound follows the server.
                    totalPages = jLeads.totalPages;
                    // A null adapter means no non-empty page has been shown yet, either on first
                    // load or after an empty result.
                    if(leadParallaxAdapter == null){
                        leads = jLeads.messages;
                        if(leads.size()>0){
                            // Only filled from the response when the intent carried no property.
                            if(property == null){
                                property = jLeads.property;
                                setABTitle(DefsUtils.getType(property.type) +
                                        " " + getString(R.string.preposition_for) +
                                        " " + DefsUtils.getAction(property.action), property.codIW);
                                setPropertyDetail();
                            }
                            // Built with the codIW from the response rather than the one from the
                            // intent.
                            leadParallaxAdapter = new LeadParallaxAdapter(leads,R.layout.item_lead, this, jLeads.property.codIW);
                            leadParallaxAdapter.setParallaxHeader(header, mRecyclerView);
                            leadParallaxAdapter.setOnParallaxScroll(mToolbar);
                            // Applies the same end-of-list rule as the listener in onCreate. Both
                            // test and set loading on the UI thread, so only one of them starts a
                            // given request.
                            leadParallaxAdapter.implementOnScrollListener(new ParallaxRecyclerAdapter.OnScrollListener() {
                                @Override
                                public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                                }

                                @Override
                                public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                                    int visibleItemCount = mLayoutManager.getChildCount();
                                    int totalItemCount = mLayoutManager.getItemCount();
                                    int pastVisibleItems = mLayoutManager.findFirstVisibleItemPosition();
                                    // if dy<0 is a upscroll and if == 0 we have not scroll
                                    if (dy>0)
                                    {
                                        if ( (pastVisibleItems + visibleItemCount) == totalItemCount )
                                            if ( currentPages < totalPages ) {
                                                if(!loading) {
                                                    currentPages++;
                                                    loading = true;
                                                    fetchLeadList();
                                                }
                                            }
                                    }
                                }
                            });
                            mRecyclerView.setAdapter(leadParallaxAdapter.getAdapter());
                        }
                        else{
                            // An empty first page shows a single-row EmptyAdapter.
                            // leadParallaxAdapter stays null, so a refresh runs the first-load
                            // branch again.
                            List<String> empty = new ArrayList<String>();
                            empty.add(getString(R.string.empty_list));
                            EmptyAdapter emptyAdapter = new EmptyAdapter(empty, R.layout.item_empty_no_results);
                            mRecyclerView.setAdapter(emptyAdapter);
                        }
                    }
                    else{
                        // Later pages are appended to the same list and the adapter is told to
                        // redraw.
                        leads.addAll(jLeads.messages);
                        leadParallaxAdapter.notifyDataSetChanged();
                    }

                } catch (JSONException e) {
                    // A parse failure is only printed, and the list keeps what it already had.
                    e.printStackTrace();
                }
                break;
        }
    }

    @Override
    public void onTaskServerError(Integer taskId, ServerException oError) {
        // AppBase shows a toast for server error code -1. Then, for example, if page 3 fails,
        // currentPages drops back to 2, so the next scroll to the end raises it to 3 again; page 1
        // is never lowered.
        super.onTaskServerError(taskId, oError);
        // The page that failed is asked for again on the next scroll.
        if (currentPages > 1)
            currentPages--;
    }

    @Override
    public void onTaskFinished(Integer taskId) {
        super.onTaskFinished(taskId);
        // Re-enables pull-to-refresh, hides the spinner and clears loading, so scrolling or
        // pulling can start the next request.
        refreshContent.setEnabled(true);
        refreshContent.setRefreshing(false);
        loading = false;

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels only while a request is still in flight, using the connection of the latest
        // fetch.
        if(loading)
            async.cancelRequest(MESSAGES_ASYNC_KEY);
    }


}
