/*
 * Fragment that shows every theme as a grid cell from ThemeImageAdapter. Tapping a cell stores its
 * 1-based number as the theme ID in ThemePreferences, sets the shared selectedTheme message and
 * starts TestActivity. Creating the view also sets up a plain-text test field and requests an
 * interstitial ad.
 */
package com.utility.flash.swift.emoji.stickers;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

public class ThemesListFragment extends Fragment implements AdapterView.OnItemClickListener
{
	private GridView gridView;
	/**
	 * Static, so the message from the last tap stays readable from other classes until the next
	 * tap replaces it.
	 */
	public static String selectedTheme;
	private ThemeImageAdapter themeAdapter;
	private EditText testInput;
	ThemePreferences themeStore;
	InterstitialAd interstitialAd;

	@Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {


        View view = inflater.inflate(R.layout.themeslist_activity, container, false);
        themeStore = ThemePreferences.getInstance(getActivity().getApplicationContext());
		themeAdapter = new ThemeImageAdapter(getActivity().getApplicationContext());
		gridView = (GridView) view.findViewById(R.id.listView_themes_list);
		gridView.setAdapter(themeAdapter);
		gridView.setOnItemClickListener(this);
		
		testInput = (EditText)view.findViewById(R.id.et_test);
		testInput.setInputType(InputType.TYPE_CLASS_TEXT);


        interstitialAd=new InterstitialAd(getActivity());
        // The ad unit ID comes from the interstitial_full_screen string resource, and loading
        // starts as soon as the view is created.
        interstitialAd.setAdUnitId(getActivity().getString(R.string.interstitial_full_screen));
        AdRequest adRequest=new AdRequest.Builder().build();
        interstitialAd.loadAd(adRequest);
        return view;
    }





	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int pos, long id)
	{
		// Grid positions start at 0 while theme IDs start at 1: tapping the first cell stores 1
		// and sets "Theme 1 Selected".
		themeStore.setThemeId(pos+1);
		selectedTheme="Theme "+(pos+1)+" Selected";
		Intent testIntent=new Intent(getActivity(),TestActivity.class);
        startActivity(testIntent);
	}
}
