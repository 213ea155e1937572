/*
 * Loads the URL from the intent in a WebView and turns a call from the page's script into an
 * activity result. The intent also supplies REQUEST_CODE; the script calls showProduct on a bridge
 * object, which for a product request parses the JSON into a Product, sorts its items and returns
 * it under NEW_PRODUCT, for an immersion request returns no data, and in every case closes the
 * screen.
 */
package com.ixsanix.activities;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.http.SslError;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.webkit.JavascriptInterface;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.ixsanix.BO.JsonBO;
import com.ixsanix.R;
import com.ixsanix.db.dbflow.Product;
import com.ixsanix.db.dbflow.ProductItem;

import java.util.Collections;
import java.util.Comparator;

public class BuyProductActivity extends Activity {
	
	
    public static final int PRODUCT_BUY_REQUEST = 101;
    public static final int IMMERSION_BUY_REQUEST = 103;
    /**
     * Inside this class the unqualified name RESULT_OK means this 102, not the platform's
     * Activity.RESULT_OK, so callers must compare against BuyProductActivity.RESULT_OK.
     */
    public static final int RESULT_OK = 102;
	
	private WebView webView;
	private int REQUEST_CODE;
	private Product product;
	private String url;
	private TextView activityTitle;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_buy_product);

		// get the parameters from intent
		REQUEST_CODE = getIntent().getIntExtra("REQUEST_CODE", -1);
		// REQUEST_CODE is -1 when the extra is missing; then no case matches here, and showProduct
		// later sets no result.
		switch (REQUEST_CODE) {
		case PRODUCT_BUY_REQUEST:
			product = getIntent().getParcelableExtra("PRODUCT");
			break;
		case IMMERSION_BUY_REQUEST:
			break;
		}
		url = getIntent().getStringExtra("URL");
		
		this.findViews();
		this.initViews();
	}

	private void findViews() {
		//Find controls
		webView = (WebView) findViewById(R.id.wvBuyProduct);
		// Fetches the platform action bar's title view by its resource name in the android
		// package, since the app's R class has no id for it.
		activityTitle = (TextView)findViewById(getResources().getIdentifier("action_bar_title", "id", "android"));
	}
	
	private void initViews() {
		//init controls
		activityTitle.setTextColor(Color.WHITE);
		activityTitle.setGravity(Gravity.CENTER);
		activityTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
		activityTitle.setSingleLine();
		activityTitle.setTypeface(null, Typeface.BOLD);
		activityTitle.setEllipsize(TextUtils.TruncateAt.MARQUEE);
		
		webView.setWebViewClient(new WebViewClient()
		{
		     @Override
		     public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
		            // On any certificate error the load is cancelled instead of proceeding.
		            handler.cancel() ;
		     }
		     
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				view.loadUrl(url);
				return false;
			}
		});
		
		webView.setWebChromeClient(new WebChromeClient());
		webView.getSettings().setJavaScriptEnabled(true);
		webView.getSettings().setDomStorageEnabled(true);
		webView.getSettings().setPluginState(WebSettings.PluginState.ON);
		
		// The same bridge type is exposed under two names, so page script can call showProduct
		// through either Android or object.
		webView.addJavascriptInterface(new MyJavascriptBridge(), "Android");
		webView.addJavascriptInterface(new MyJavascriptBridge(), "object");
		
		webView.loadUrl(url);
		
		
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.menu_buy_product, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		item.getItemId();
		return super.onOptionsItemSelected(item);
	}

	class MyJavascriptBridge {

		@JavascriptInterface
		public void showProduct(String jsonData) {
			// Html.fromHtml turns HTML entities such as &quot; back into characters and drops
			// tags, so the JSON reaches JsonBO as plain text.
			String plainData = Html.fromHtml(jsonData).toString();
			switch (REQUEST_CODE) {
			case PRODUCT_BUY_REQUEST:
				this.productBuyRequest(plainData);
				break;
			case BuyProductActivity.IMMERSION_BUY_REQUEST:
				this.immersionBuyRequest();
				break;
			}
			// Closes the screen whatever REQUEST_CODE was, after any result has been set.
			BuyProductActivity.this.finish();
		}
		
		private void productBuyRequest(String jsonProductData) {
			Product mNewProduct = JsonBO.getProduct(jsonProductData);
			
			//Sorting product items (weeks) by asc order
			Collections.sort(mNewProduct.getItems(), new Comparator<ProductItem>() {
			    // Collections.sort uses this to reorder the item list in place by order,
			    // ascending, e.g. orders 3, 1, 2 become 1, 2, 3, before the product goes into the
			    // result intent.
			    public int compare(ProductItem item1, ProductItem item2) {
			        return Integer.valueOf(item1.getOrder()).compareTo(Integer.valueOf(item2.getOrder())); 
			    }

			});			
			
			BuyProductActivity.this.setResult(RESULT_OK, new Intent().putExtra("NEW_PRODUCT", mNewProduct));
		}
		
		private void immersionBuyRequest() {
			BuyProductActivity.this.setResult(RESULT_OK);
		}

	}
}
