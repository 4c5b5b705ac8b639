/*
 * Shows the logged-in customer's properties as a paged list in a RecyclerView, loading one page
 * per request and appending the next page when the user scrolls to the bottom. fetchAdList builds
 * the request from the fragment arguments, the login data, the page number and the language, then
 * posts it. onTaskCompleted parses the reply with Gson, stores the page count, and either installs
 * an adapter or appends to the properties list. The scroll listener, the swipe-refresh listener
 * and the callbacks all share currentPages, totalPages and loading. Unless the "order" argument is
 * true, a filter request also runs at start and stores its result on the application object.
 */
package com.elriren.broker.core.fragments;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.google.gson.Gson;
import com.elriren.broker.core.ElrirenBrokerApplication;
import com.elriren.broker.core.R;
import com.elriren.broker.core.adapter.AdAdapter;
import com.elriren.broker.core.adapter.EmptyAdapter;
import com.elriren.broker.core.models.Filter;
import com.elriren.broker.core.models.Lead;
import com.elriren.broker.core.models.Login;
import com.elriren.broker.core.models.Property;
import com.elriren.broker.core.sync.AsyncTaskResponseListener;
import com.elriren.broker.core.sync.RequestParams;
import com.elriren.broker.core.sync.ServerException;
import com.elriren.broker.core.sync.http.AsyncTaskConn;
import com.elriren.broker.core.sync.http.ServerAPI;
import com.elriren.broker.core.util.JsonUtils;
import com.elriren.broker.core.util.LangUtils;
import com.elriren.broker.core.util.LogUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class AdListFragment extends Fragment implements AsyncTaskResponseListener {
    private final static String TAG = AdListFragment.class.getName();
    /**
     * Task ids passed to AsyncTaskConn so the shared callbacks can tell the list reply from the
     * filter reply.
     */
    private final static int AD_LIST_ASYNC_KEY = 0;
    private final static int FILTER_ASYNC_KEY = 1;

    /**
     * Stays null until the first non-empty page arrives. It is then handed to AdAdapter and later
     * cleared or appended to in place, each change followed by notifyDataSetChanged.
     */
    private List<Property> properties;

    private Context mContext;

    private RecyclerView mRecyclerView;
    private AdAdapter mAdAdapter;
    private LinearLayoutManager mLayoutManager;

    /**
     * One-based page sent as PARAM_PAGE. The scroll listener advances it before requesting, a
     * server error steps it back, and a refresh resets it to 1.
     */
    private long currentPages = 1;
    private long totalPages = 1;
    /**
     * Set before a list request and cleared in onTaskFinished, so scrolling cannot start a second
     * page request while one is pending.
     */
    private boolean loading = false;
    /**
     * When true, the list request keeps the order already in the passed params instead of
     * ORDER_DESC_LEADS_OPEN, and the filter preload is skipped.
     */
    private boolean order = false;

    private AsyncTaskConn async;
    private SwipeRefreshLayout refreshContent;

    /**
     * One object reused for every list request, so each fetch overwrites the page, ids and
     * language keys it put last time.
     */
    private RequestParams params;

    public View rootView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        if (args != null) {
            // Absent arguments or a missing "sets" entry leave params null; fetchAdList then
            // creates it.
            params = (RequestParams) args.getSerializable("sets");
            order = args.getBoolean("order", false);
            LogUtils.d(TAG, "AdListFragment:onCreate: if (args != null) params: " + params);
            LogUtils.d(TAG, "AdListFragment:onCreate: if (args != null) order: " + order);
        }

        // The application context is kept because onTaskCompleted casts it to
        // ElrirenBrokerApplication; the fragment must be attached when onCreate runs.
        mContext = getActivity().getApplicationContext();
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_ad_list, container, false);

        mRecyclerView = (RecyclerView) rootView.findViewById(R.id.ad_list);
        refreshContent = (SwipeRefreshLayout) rootView.findViewById(R.id.refresh_ad_list);

        // use a linear layout manager
        mLayoutManager = new LinearLayoutManager(mContext);
        mRecyclerView.setLayoutManager(mLayoutManager);

        // use this setting to improve performance if you know that changes
        // in content do not change the layout size of the RecyclerView
        mRecyclerView.setHasFixedSize(true);

        mRecyclerView.setItemAnimator(new DefaultItemAnimator());

        // Recyclearview scroll listener
        mRecyclerView.setOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // Recursos do scroll da recyclerview
                int visibleItemCount = mLayoutManager.getChildCount();
                int totalItemCount = mLayoutManager.getItemCount();
                int pastVisiblesItems = mLayoutManager.findFirstVisibleItemPosition();

                if (dy > 0) //check for scroll down
                {
                    // The last item is on screen when the first visible position plus the visible
                    // count equals the item count. For example, first visible 15 with 5 visible
                    // among 20 items gives 20 == 20, which asks for the next page if one remains
                    // and no request is running.
                    if ((pastVisiblesItems + visibleItemCount) == totalItemCount) {
                        if (currentPages < totalPages) {
                            if (!loading) {
                                // The page is advanced before the request is sent;
                                // onTaskServerError steps it back if the request fails.
                                currentPages++;
                                loading = true;
                                setLoadingDefinitions();
                                fetchAdList();
                            }
                        }
                    }
                }
            }

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }
        });

        // The first page and the filter preload are started together when the view is built.
        setLoadingDefinitions();
        fetchAdList();
        preloadFilter();

        refreshContent.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // properties is non-null only once mAdAdapter exists, so the notify call is safe.
                // The reply for page 1 then goes through the append branch into the emptied list.
                if (properties != null) {
                    properties.clear();
                    mAdAdapter.notifyDataSetChanged();
                }
                currentPages = 1;
                // Blocks scroll-triggered paging until the refreshed page 1 has finished.
                loading = true;
                fetchAdList();
            }
        });
        return rootView;
    }

    private void preloadFilter() {
        if (!order) {
            // Forço troca do filtro
            RequestParams params = new RequestParams(mContext);
            params.put(Filter.PARAM_LANG, LangUtils.getLanguageCode());
            async = new AsyncTaskConn(this, FILTER_ASYNC_KEY);
            async.post(ServerAPI.getURL("GetFilters.bum"), params);
        }
    }

    private void fetchAdList() {
        if (params == null) {
            params = new RequestParams(mContext);
        }
        // The ids come from the cached Login and are sent as decimal strings.
        params.put(Lead.PARAM_IDCUSTOMER, String.valueOf(Login.getLoginData(mContext).customerId));
        params.put(Lead.PARAM_IDUSER, String.valueOf(Login.getLoginData(mContext).userId));
        if (!order)
            params.put(Lead.PARAM_ORDER, Lead.Order.ORDER_DESC_LEADS_OPEN);
        params.put(Lead.PARAM_PAGE, String.valueOf(currentPages));
        params.put(Lead.PARAM_LANG, LangUtils.getLanguageCode());

        // The spinner shows and swipe is disabled until onTaskFinished for the list task turns
        // both back.
        refreshContent.setRefreshing(true);
        refreshContent.setEnabled(false);
        async = new AsyncTaskConn(this, AD_LIST_ASYNC_KEY);
        async.post(ServerAPI.getURL("GetPropertiesByCustomer.bum"), params);
    }

    private void setLoadingDefinitions() {
        // Progress Loading
        refreshContent.setProgressViewOffset(false, 0,
                (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 24,
                        getResources().getDisplayMetrics()));
        refreshContent.setColorSchemeResources(R.color.colorPrimary, R.color.colorPrimaryDark);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void onTaskCompleted(Integer taskId, String stringResult) {
        switch (taskId) {
            case AD_LIST_ASYNC_KEY:
                LogUtils.d(TAG, "json:" + stringResult);
                try {
                    JSONObject mjson = JsonUtils.getJsonObjectFromData(stringResult);
                    Gson gson = new Gson();
                    Property property = gson.fromJson(mjson.toString(), Property.class);

                    // Each reply updates the page count, and the scroll listener stops requesting
                    // once currentPages reaches it.
                    totalPages = property.totalPages;

                    // A null adapter means no non-empty page has arrived yet. An empty first page
                    // shows a single message row through EmptyAdapter and leaves mAdAdapter null,
                    // so the next reply takes this branch again.
                    if (mAdAdapter == null) {
                        if (property.properties.size() > 0) {
                            properties = property.properties;
                            mAdAdapter = new AdAdapter(properties, R.layout.item_ad, getActivity());
                            mRecyclerView.setAdapter(mAdAdapter);
                            } else {
                            List<String> empty = new ArrayList<>();
                            empty.add(mContext.getString(R.string.empty_list));
                            EmptyAdapter emptyAdapter = new EmptyAdapter(empty, R.layout.item_empty_no_results);
                            mRecyclerView.setAdapter(emptyAdapter);
                        }
                    } else {
                        // Later pages are added to the end of the list the adapter already
                        // displays.
                        properties.addAll(property.properties);
                        mAdAdapter.notifyDataSetChanged();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();

                }
                break;
            case FILTER_ASYNC_KEY:
                try {
                    // Each filter reply replaces the Filter object held by the application.
                    JSONObject mjson = JsonUtils.getJsonObjectFromData(stringResult);
                    Gson gson = new Gson();
                    ((ElrirenBrokerApplication) mContext).filter = gson.fromJson(mjson.toString(), Filter.class);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
        }
    }

    @Override
    public void onTaskServerError(Integer taskId, ServerException oError) {
        if (taskId == AD_LIST_ASYNC_KEY) {
            // The page that failed is asked for again on the next scroll.
            if (currentPages > 1)
                currentPages--;
            Toast.makeText(mContext, R.string.error_aleatory, Toast.LENGTH_LONG).show();
        }
    }

    @Override
    public void onTaskFinished(Integer taskId) {
        // Only the list request re-enables swipe, hides the spinner and clears loading; the filter
        // request runs beside it.
        if (taskId != AD_LIST_ASYNC_KEY)
            return;
        refreshContent.setEnabled(true);
        refreshContent.setRefreshing(false);
        loading = false;
    }

    @Override
    public void onResume() {
        super.onResume();
        // The adapter exists only after a non-empty first page has been shown.
        if (mAdAdapter != null)
            mAdAdapter.releaseClick();
    }
}
