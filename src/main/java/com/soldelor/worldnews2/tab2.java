/*
 * Shows one card per news source and opens that source's activity when a card is tapped.
 * onCreateView inflates the layout, retitles the host's action bar and registers this fragment as
 * the click listener of each of the ten cards. Clicks arrive only after that registration, and
 * onClick maps the clicked view's id to the activity class to start. checkConnection stands apart
 * and reports the current network type in a toast.
 */
package com.soldelor.worldnews2;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.cardview.widget.CardView;
import androidx.fragment.app.Fragment;

public class tab2 extends Fragment implements View.OnClickListener {

    /**
     * Each card field is assigned in onCreateView, and the fragment is set as that card's click
     * listener.
     */
    private CardView kwt_today_card;
    private CardView nytimes_card;
    private CardView mirror_card;
    private CardView scmp_card;
    private CardView globalnews_card;
    private CardView the_guardian_card;
    private CardView rt_card;
    private CardView sputnik_card;
    private CardView washington_times_card;
    private CardView ndtv_card;




    public tab2() {
        // Required empty public constructor
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_tab2, container, false);
        // The host must be an AppCompatActivity with a support action bar, or the cast or the next
        // call throws.
        ActionBar bar = ((AppCompatActivity)getActivity()).getSupportActionBar();
        bar.setDisplayShowHomeEnabled(true);
        // Html.fromHtml renders the small tag, so the title shows in a reduced text size.
        bar.setTitle(Html.fromHtml("<small>World News</small>"));

        // Each id must exist in fragment_tab2, because setOnClickListener is called on the lookup
        // result without a null check.
        globalnews_card = view.findViewById(R.id.globalnews_card);
        globalnews_card.setOnClickListener(this);
        kwt_today_card = view.findViewById(R.id.kwt_today_card);
        kwt_today_card.setOnClickListener(this);
        mirror_card = view.findViewById(R.id.mirror_card);
        mirror_card.setOnClickListener(this);
        ndtv_card = view.findViewById(R.id.ndtv_card);
        ndtv_card.setOnClickListener(this);
        nytimes_card = view.findViewById(R.id.nytimes_card);
        nytimes_card.setOnClickListener(this);
        sputnik_card = view.findViewById(R.id.sputnik_card);
        sputnik_card.setOnClickListener(this);
        rt_card = view.findViewById(R.id.rt_card);
        rt_card.setOnClickListener(this);
        scmp_card = view.findViewById(R.id.scmp_card);
        scmp_card.setOnClickListener(this);
        the_guardian_card = view.findViewById(R.id.the_guardian_card);
        the_guardian_card.setOnClickListener(this);
        washington_times_card = view.findViewById(R.id.washington_times_card);
        washington_times_card.setOnClickListener(this);


        return view;


    }

    /**
     * Dispatches on the clicked view's id, and an id not listed here does nothing. Every launch
     * uses request code 0, so the request code alone does not tell which source was opened.
     */
    public void onClick(View view) {

        switch (view.getId()) {

            case R.id.globalnews_card: startActivityForResult(new Intent(view.getContext(), GlobalNews.class), 0);
                break;
            case R.id.kwt_today_card: startActivityForResult(new Intent(view.getContext(), KwtToday.class), 0);
                break;
            case R.id.mirror_card: startActivityForResult(new Intent(view.getContext(), Mirror.class), 0);
                break;
            case R.id.ndtv_card: startActivityForResult(new Intent(view.getContext(), NDTVNews.class), 0);
                break;
            case R.id.nytimes_card: startActivityForResult(new Intent(view.getContext(), Nytimes.class), 0);
                break;
            case R.id.sputnik_card: startActivityForResult(new Intent(view.getContext(), SputnikNews.class), 0);
                break;
            case R.id.rt_card: startActivityForResult(new Intent(view.getContext(), RT.class), 0);
                break;
            case R.id.scmp_card: startActivityForResult(new Intent(view.getContext(), SCMPNews.class), 0);
                break;
            case R.id.the_guardian_card: startActivityForResult(new Intent(view.getContext(), Theguardian.class), 0);
                break;
            case R.id.washington_times_card: startActivityForResult(new Intent(view.getContext(), WashingtonTimes.class), 0);
                break;

        }
    }


    /**
     * Reads the active network through the application context, which needs the fragment attached
     * so that getActivity is non-null. A Wi-Fi or mobile network gets its own toast, and no active
     * network gets the offline toast. Any other network type shows nothing.
     */
    public void checkConnection(){
        ConnectivityManager connMgr = (ConnectivityManager) getActivity().getApplicationContext()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connMgr.getActiveNetworkInfo();
        if (activeNetworkInfo!=null){
            if (activeNetworkInfo.getType()== ConnectivityManager.TYPE_WIFI){
                Toast.makeText(getActivity(), "Wifi Enable", Toast.LENGTH_SHORT).show();
            }
            else if (activeNetworkInfo.getType()== ConnectivityManager.TYPE_MOBILE){
                Toast.makeText(getActivity(), "Data Network Enable", Toast.LENGTH_SHORT).show();
            }
        }
        else {
            Toast.makeText(getActivity(), "No Internet Connection", Toast.LENGTH_SHORT).show();
        }
    }



}
