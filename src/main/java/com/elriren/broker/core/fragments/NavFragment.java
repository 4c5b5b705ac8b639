/*
 * Side navigation panel that shows the logged-in user's name, email and logo from the Login data
 * and reacts to the logout, contact and terms buttons. onCreateView binds the views and registers
 * this fragment as the click listener for four buttons. onViewCreated fills in the texts once the
 * views exist. onClick dispatches on the view id, and the static serverLogout sends a logout
 * request and clears the local session through UserUtil.
 */
package com.elriren.broker.core.fragments;

import android.app.Fragment;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.devspark.robototextview.widget.RobotoButton;
import com.elriren.broker.core.ElrirenBrokerApplication;
import com.elriren.broker.core.R;
import com.elriren.broker.core.models.Login;
import com.elriren.broker.core.sync.RequestParams;
import com.elriren.broker.core.sync.http.AsyncTaskConn;
import com.elriren.broker.core.sync.http.ServerAPI;
import com.elriren.broker.core.ui.ContactActivity;
import com.elriren.broker.core.util.UserUtil;
import com.squareup.picasso.Picasso;

public class NavFragment extends Fragment implements View.OnClickListener {

    private RobotoButton logout;
    private RobotoButton contact;
    private RobotoButton terms;
    private RobotoButton myAds;

    private TextView realtorName;
    private TextView realtorEmail;
    private ImageView realEstateIcon;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View rootView = inflater.inflate(R.layout.fragment_nav, container, false);

        realtorName = (TextView) rootView.findViewById(R.id.realtor_name);
        realtorEmail = (TextView) rootView.findViewById(R.id.realtor_email);
        realEstateIcon = (ImageView) rootView.findViewById(R.id.real_estate_icon);

        logout = (RobotoButton) rootView.findViewById(R.id.logout);
        logout.setOnClickListener(this);
        contact = (RobotoButton) rootView.findViewById(R.id.contact);
        contact.setOnClickListener(this);
        terms = (RobotoButton) rootView.findViewById(R.id.terms);
        terms.setOnClickListener(this);
        myAds = (RobotoButton) rootView.findViewById(R.id.my_ads);
        myAds.setOnClickListener(this);
        // My ads starts in the pressed state; onClick has no branch for its id.
        myAds.setPressed(true);
        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The Login comes from the application cache and is loaded from the database on the first
        // call.
        Login userData = Login.getLoginData(getActivity());
        realtorEmail.setText(userData.userName);
        realtorName.setText(userData.customerName);
        // The logo is requested only for a non-empty URL. no_photo is shown while loading and on
        // failure, and fit() scales the image to the view.
        if (userData.logo != null && !userData.logo.isEmpty())
            Picasso.with(getActivity())
                    .load(userData.logo)
                    .placeholder(R.drawable.no_photo)
                    .error(R.drawable.no_photo)
                    .fit()
                    .into(realEstateIcon);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.logout) {
            // The server logout is sent first, then this activity is finished, and the login
            // screen class configured on the application is opened.
            serverLogout();
            getActivity().finish();
            Intent intent = new Intent(getActivity(), ElrirenBrokerApplication.getInstance().loginClass);
            startActivity(intent);
        } else if (id == R.id.contact) {
            Intent intent = new Intent(getActivity(), ContactActivity.class);
            startActivity(intent);
        } else if (id == R.id.terms) {
            String url = ElrirenBrokerApplication.TERMS_URL;
            // The terms URL is handed to whatever app handles ACTION_VIEW for it.
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setData(Uri.parse(url));
            startActivity(intent);
        }
    }

    public static void serverLogout(){
        // The connection has no listener or task id, so no callback here receives the logout
        // reply. UserUtil.logout follows straight after the post call.
        AsyncTaskConn asyncTaskConn = new AsyncTaskConn();
        RequestParams requestParams =
                new RequestParams(ElrirenBrokerApplication.getInstance());
        asyncTaskConn.post(ServerAPI.getURL("Logout.bum"), requestParams);
        UserUtil.logout();
    }
}
