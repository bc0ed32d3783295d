/*
 * Shows a set of news-source cards and opens the matching feed screen when one is tapped.
 * onCreateView inflates the layout, looks up each card and registers the fragment itself as the
 * click listener. onClick then maps the tapped view's id to the activity class to start.
 * checkConnection reports the active network type in a toast and needs the fragment attached to an
 * activity.
 */
package com.soldelor.worldnews2;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.cardview.widget.CardView;
import androidx.fragment.app.Fragment;

public class tab1 extends Fragment implements View.OnClickListener {
     /**
      * Static, so one value is shared by every instance of this fragment.
      */
     static boolean active = false;
    private static final int REQUEST_PHONE_CALL = 1;
    private static final int MY_PERMISSIONS_REQUEST_CALL_PHONE = 1234;
    private int STORAGE_PERMISSION_CODE = 1;


    /**
     * The framework recreates fragments through this no-argument constructor, so any input has to
     * come through arguments rather than constructor parameters.
     */
    public tab1() {
        // Required empty public constructor
    }


    private CardView abc_news_card;
    private CardView bbc_news_card;
    private CardView aljazeera_card;
    private CardView cnbc_card;
    private CardView dna_india_card;
    private CardView cnn_card;
    private CardView daily_express_card;
    private CardView deccanchronicle_card;
    private CardView nytimes_card;
    private CardView theguardian_card;
    private CardView toi_card;
    private CardView EuroNews_card;
    private CardView RT_card;
    private CardView france24_card;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment

        View view = inflater.inflate(R.layout.fragment_tab1, container, false);


        // Every card bound here uses this fragment as its listener, so all taps arrive in the
        // single onClick below. Each id must exist in fragment_tab1, since a missing view makes
        // findViewById return null and the setOnClickListener call throw.
        abc_news_card = view.findViewById(R.id.abc_news_card);
        abc_news_card.setOnClickListener(tab1.this);

        bbc_news_card = view.findViewById(R.id.bbc_news_card);
        bbc_news_card.setOnClickListener(tab1.this);

        aljazeera_card = view.findViewById(R.id.aljazeera_card);
        aljazeera_card.setOnClickListener(tab1.this);

        cnbc_card = view.findViewById(R.id.cnbc_card);
        cnbc_card.setOnClickListener(tab1.this);

        dna_india_card = view.findViewById(R.id.dna_india_card);
        dna_india_card.setOnClickListener(tab1.this);

        cnn_card = view.findViewById(R.id.cnn_card);
        cnn_card.setOnClickListener(tab1.this);

        daily_express_card = view.findViewById(R.id.daily_express_card);
        daily_express_card.setOnClickListener(tab1.this);

        deccanchronicle_card = view.findViewById(R.id.deccanchronicle_card);
        deccanchronicle_card.setOnClickListener(tab1.this);


        dna_india_card = view.findViewById(R.id.dna_india_card);
        dna_india_card.setOnClickListener(tab1.this);

        EuroNews_card = view.findViewById(R.id.EuroNews_card);
        EuroNews_card.setOnClickListener(tab1.this);

        france24_card = view.findViewById(R.id.france24_card);
        france24_card.setOnClickListener(tab1.this);

        toi_card = view.findViewById(R.id.toi_card);
        toi_card.setOnClickListener(tab1.this);

        // The inflate call passed false for attachToRoot, so the container adds the returned view
        // itself.
        return view;
    }


    /**
     * Matches the tapped view's id against the card ids, and each case builds an explicit Intent
     * from the view's context to one feed activity. Every launch uses request code 0, so a result
     * could not tell which card opened the screen. A view id with no case does nothing.
     */
    public void onClick(View v) {
        Intent intent;
        switch (v.getId()) {
            case R.id.EuroNews_card:
                intent = new Intent(v.getContext(), EuroNews.class);
                startActivityForResult(intent, 0);
                break;
            case R.id.abc_news_card:
                intent = new Intent(v.getContext(), ABCNews.class);
                startActivityForResult(intent, 0);
                break;
            case R.id.aljazeera_card:
                intent = new Intent(v.getContext(), Aljazeera.class);
                startActivityForResult(intent, 0);
                break;
            case R.id.bbc_news_card:
                intent = new Intent(v.getContext(), BBCNews.class);
                startActivityForResult(intent, 0);
                break;
            case R.id.cnbc_card:
                intent = new Intent(v.getContext(), CNBC.class);
                startActivityForResult(intent, 0);
                break;
            case R.id.cnn_card:
                intent = new Intent(v.getContext(), CNN.class);
                startActivityForResult(intent, 0);
                break;
            case R.id.daily_express_card:
                intent = new Intent(v.getContext(), DailyExpress.class);
                startActivityForResult(intent, 0);
                break;
            case R.id.deccanchronicle_card:
                intent = new Intent(v.getContext(), DeccanChronicle.class);
                startActivityForResult(intent, 0);
                break;
            case R.id.dna_india_card:
                intent = new Intent(v.getContext(), DNAIndia.class);
                startActivityForResult(intent, 0);
                break;
            case R.id.france24_card:
                intent = new Intent(v.getContext(), France24.class);
                startActivityForResult(intent, 0);
                break;
            case R.id.toi_card:
                intent = new Intent(v.getContext(), TOI.class);
                startActivityForResult(intent, 0);
                break;

        }
    }

    /**
     * getActivity() supplies both the connectivity service and the toast context, so this must run
     * only while the fragment is attached; before attach or after detach getActivity() returns
     * null.
     */
    public void checkConnection() {
        final ConnectivityManager connMgr = (ConnectivityManager)
                getActivity().getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        final NetworkInfo activeNetwork = connMgr.getActiveNetworkInfo();
        // An active network that is neither Wi-Fi nor mobile shows no toast; only a missing active
        // network gets the no-connection message.
        if (activeNetwork != null) { // connected to the internet
            if (activeNetwork.getType() == ConnectivityManager.TYPE_WIFI) {
                // connected to wifi
                Toast.makeText(getActivity(), "Wifi Enable", Toast.LENGTH_SHORT).show();
            } else if (activeNetwork.getType() == ConnectivityManager.TYPE_MOBILE) {
                Toast.makeText(getActivity(), "Data Network Enable", Toast.LENGTH_SHORT).show();

                // connected to the mobile provider's data plan
            }
        } else {
            Toast.makeText(getActivity(), "No Internet Connection", Toast.LENGTH_SHORT).show();

        }
    }

}
