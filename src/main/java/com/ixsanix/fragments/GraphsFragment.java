/*
 * Shows a server-rendered graph for the signed-in user in a WebView, with a radio group switching
 * between two graph types. Whenever the device is offline, an empty-state text is shown instead.
 */
package com.ixsanix.fragments;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.ixsanix.GlobalData;
import com.ixsanix.R;
import com.ixsanix.db.User;
import com.dorrarix.network.NetworkUtils;

public class GraphsFragment extends Fragment {
	private User mUser = null;

	private WebView mWebView = null;
	private TextView mTxtEmpty = null;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_graphs, container, false);
		
		mUser = GlobalData.getUser();
		mWebView = (WebView) view.findViewById(R.id.webView1);
		mTxtEmpty = (TextView)view.findViewById(R.id.txtEmpty);
			
		// JavaScript is turned on before any page is loaded, so it applies to the first graph too.
		mWebView.getSettings().setJavaScriptEnabled(true);
		
		RadioGroup sectionButtons = (RadioGroup) view.findViewById(R.id.grpSectionsButtons);
	    sectionButtons.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
	        @Override
	        public void onCheckedChanged(RadioGroup group, int checkedId) {
	            // Radio ids map to graph types 1 and 2; any other checked id loads nothing.
	            switch(checkedId) {
	            case R.id.btnAIWeight:
	            	loadGraph(1);
	            	break;
	            case R.id.btnWaistShouldersAI:
	            	loadGraph(2);
	            	break;
	            }
	        }
	    });
	    
	    // Graph type 1 is loaded at start, regardless of which radio button the layout checks.
	    loadGraph(1);
	    
		return view;
	}
	
	private void loadGraph(int type) {
		// Connectivity is rechecked on each switch. Online, user 42 with type 2 loads
		// /users/42/graph/2, while offline the WebView is hidden and the empty text is shown.
		if(NetworkUtils.isOnline(getActivity())) {
    		mWebView.loadUrl(String.format("http://api.clients.example/api/v2/users/%d/graph/%d?key=YOUR_CLIENTS_API_KEY", mUser.getUserId(), type));
    		mTxtEmpty.setVisibility(View.GONE);
			mWebView.setVisibility(View.VISIBLE);
    	} else {
    		mTxtEmpty.setVisibility(View.VISIBLE);
			mWebView.setVisibility(View.GONE);
    	}
	}

	
}
