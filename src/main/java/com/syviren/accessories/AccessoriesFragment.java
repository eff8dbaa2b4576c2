/*
 * Shows the accessory products for the tool id passed in the fragment arguments, either unfiltered
 * or narrowed by price, brand and car values left in those arguments by the filter screen.
 * onCreateView inflates the layout, registers the fragment with the host activity under the number
 * 18 and binds the views, then, only when arguments exist, wires the filter button and starts one
 * of the two loaders. Both loaders post to the same products endpoint behind a blocking progress
 * dialog, refill the shared products list and attach a fresh adapter. ProductActions, handed to
 * that adapter, uses row positions into the same list to send wishlist and cart requests and
 * pushes the returned totals to the host activity.
 */
package com.syviren.accessories;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.syviren.Home_activity;
import com.syviren.R;
import com.syviren.productlist.ProductListAdapter;
import com.syviren.catalog.ProductDetail;
import com.syviren.utilities.ApiClient;
import com.syviren.utilities.AppConfig;
import com.syviren.utilities.AppUtils;
import com.syviren.utilities.callback.ApiCallback;

import java.util.ArrayList;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AccessoriesFragment extends Fragment {

	Context context;
	View rootView;
	Home_activity activity;
	TextView filterButton,emptyText;
	RecyclerView productList;
	ProgressDialog progressDialog = null;
	ApiClient apiClient;
	/**
	 * Read from the "tool_id" argument and appended as the path query parameter of every product
	 * request.
	 */
	String  toolId;
	/**
	 * Replaced by getArguments() in onCreateView; when that is null no list loads and the filter
	 * button gets no listener. The same bundle is handed back to openFragment, so the filter
	 * screen can put min, max, brand and car into it.
	 */
	Bundle arguments = new Bundle();
	/**
	 * Shared by both loaders and ProductActions: positions passed to ProductActions index into
	 * this list, so it must hold exactly the rows the adapter shows. It is cleared and refilled
	 * only on a successful response.
	 */
	ArrayList<ProductDetail> products = new ArrayList<>();
	ProductListAdapter productAdapter;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		context = getActivity();
		activity = (Home_activity) getActivity();
		rootView = inflater.inflate(R.layout.tiresmenu_fragment, null);
		// The same number 18 is passed to openFragment by the filter button.
		activity.setCurrentFragment(18, this);
		apiClient = new ApiClient();
		bindViews();
		arguments = getArguments();
		if (arguments != null) {
			toolId = arguments.getString("tool_id");
			Log.d("---toolid-------", toolId);
			filterButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					// Opening the filter screen waits 400 ms; the Handler is created inside the
					// click callback on the main thread, so the runnable runs there too.
					new Handler().postDelayed(new Runnable() {
						@Override
						public void run() {
							activity.openFragment(18, arguments);

						}
					}, 400);
				}
			});


			// Filters chosen on the filter screen are applied once, then the flag is reset
			if(AppConfig.filterApplied){
				System.out.println("---------filter--------");
				// AppConfig.filterApplied is a static flag, so clearing it afterwards makes the
				// next creation load unfiltered unless the filter screen sets it again.
				loadFilteredProducts(arguments.getString("min"),arguments.getString("max"),arguments.getString("brand"),arguments.getString("car"));
				AppConfig.filterApplied = false;
			}else {
				loadProducts();
			}

		}
		return rootView;
	}

	/**
	 * Uses the same endpoint and response handling as loadProducts and differs only in the form
	 * parameters its callback supplies.
	 */
	private void loadFilteredProducts( final String min, final String max, final String brand,final String car) {
		showProgress();
		apiClient.sendRequest(context, "https://www.shop.example/index.php?route=mobile_api/accessoriesProduct/products&path=" + toolId + "&token=" + AppConfig.token, new ApiCallback() {
			@Override
			public Map<String, String> getParams(Map<String, String> parmas) {
				// Min and max are joined with an underscore, so "100" and "500" become "100_500";
				// a null argument is concatenated as the text "null".
				parmas.put("filter_price_search", min+"_"+max);
				parmas.put("filter_attribute_id", brand);
				parmas.put("filter_make_id", car);
				Log.d("----params", String.valueOf(parmas));
				return parmas;
			}
			@Override
			public void onError() {
				// A network error only closes the dialog; the list and the empty text keep their
				// previous state.
				hideProgress();
			}
			@Override
			public void onResponse(String result) {
				hideProgress();
				try {
					JSONObject job = new JSONObject(result);
					// A missing or false status takes the failure branch.
					if (job.optBoolean("status")) {
						// Clearing happens only after a successful status, so a failed request
						// leaves the earlier rows in place.
						if (products != null && !products.isEmpty()) {
							products.clear();
						}
						// getJSONArray and each getString or getBoolean throw JSONException when a
						// key is missing, which jumps to the catch block and shows the empty text;
						// rows added before the failing element stay in products.
						JSONArray jsonArray = job.getJSONArray("products");
						if (jsonArray.length() > 0) {
							for (int i = 0; i < jsonArray.length(); i++) {
								ProductDetail product = new ProductDetail();
								String productid = jsonArray.getJSONObject(i).getString("product_id");
								Log.d("-----productid--------", productid);
								String brandimage = jsonArray.getJSONObject(i).getString("brand_image");
								String thumb = jsonArray.getJSONObject(i).getString("thumb");
								String name = jsonArray.getJSONObject(i).getString("name");
								Log.d("-------name-----------", name);
								String description = jsonArray.getJSONObject(i).getString("description");
								String price = jsonArray.getJSONObject(i).getString("price");
								String tax = jsonArray.getJSONObject(i).getString("tax");
								String qty = jsonArray.getJSONObject(i).getString("minimum");
								String rating = jsonArray.getJSONObject(i).getString("rating");
								Boolean special = jsonArray.getJSONObject(i).getBoolean("special");
								// Product id goes into the model name, name into make name,
								// description into year-from, thumb into fuel type, brand image
								// into tyre size, rating into price text and price into sku;
								// ProductActions reads the product id back through getModelName.
								product.setModelName(productid);
								product.setMakeName(name);
								product.setYearFrom(description);
								product.setFuelType(thumb);
								product.setTyreSize(brandimage);
								product.setPriceText(rating);
								product.setSku(price);
								products.add(product);
							}

						}
						if (products.size() > 0) {
							// Every successful load builds a new adapter and layout manager, each
							// with a new ProductActions bound to this fragment.
							productAdapter = new ProductListAdapter(context, products, new ProductActions());
							productList.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false));
							productList.setAdapter(productAdapter);
							emptyText.setVisibility(View.GONE);
						} else {
							emptyText.setVisibility(View.VISIBLE);
						}

					} else {
						// The server message is shown and the list is marked empty; session expiry
						// is handled only when the response contains "session" set to false, not
						// when the key is absent.
						AppUtils.showMessage(context, job.optString("message"));
						emptyText.setVisibility(View.VISIBLE);
						if(job.has("session") && !job.optBoolean("session")) {
							AppUtils.handleSessionExpired(context);
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
					hideProgress();
					emptyText.setVisibility(View.VISIBLE);
				}
			}
		});
	}

	/**
	 * Sends the request with no extra form parameters and parses the reply exactly as
	 * loadFilteredProducts does.
	 */
	private void loadProducts(){

		showProgress();
		apiClient.sendRequest(context, "https://www.shop.example/index.php?route=mobile_api/accessoriesProduct/products&path=" + toolId + "&token=" + AppConfig.token, new ApiCallback() {
			@Override
			public Map<String, String> getParams(Map<String, String> parmas) {
				return parmas;
			}
			@Override
			public void onError() {
				hideProgress();
			}
			@Override
			public void onResponse(String result) {
				hideProgress();
				try {
					JSONObject job = new JSONObject(result);
					if (job.optBoolean("status")) {
						if (products != null && !products.isEmpty()) {
							products.clear();
						}
						JSONArray jsonArray = job.getJSONArray("products");
						if (jsonArray.length() > 0) {
							for (int i = 0; i < jsonArray.length(); i++) {
								ProductDetail product = new ProductDetail();
								String productid = jsonArray.getJSONObject(i).getString("product_id");
								Log.d("-----productid--------", productid);
								String brandimage = jsonArray.getJSONObject(i).getString("brand_image");
								String thumb = jsonArray.getJSONObject(i).getString("thumb");
								String name = jsonArray.getJSONObject(i).getString("name");
								Log.d("-------name-----------", name);
								String description = jsonArray.getJSONObject(i).getString("description");
								String price = jsonArray.getJSONObject(i).getString("price");
								String tax = jsonArray.getJSONObject(i).getString("tax");
								String qty = jsonArray.getJSONObject(i).getString("minimum");
								String rating = jsonArray.getJSONObject(i).getString("rating");
								Boolean special = jsonArray.getJSONObject(i).getBoolean("special");
								product.setModelName(productid);
								product.setMakeName(name);
								product.setYearFrom(description);
								product.setFuelType(thumb);
								product.setTyreSize(brandimage);
								product.setPriceText(rating);
								product.setSku(price);
								products.add(product);
							}

						}
						if (products.size() > 0) {
							productAdapter = new ProductListAdapter(context, products, new ProductActions());
							productList.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false));
							productList.setAdapter(productAdapter);
							emptyText.setVisibility(View.GONE);
						} else {
							emptyText.setVisibility(View.VISIBLE);
						}

					} else {
						AppUtils.showMessage(context, job.optString("message"));
						emptyText.setVisibility(View.VISIBLE);
						if(job.has("session") && !job.optBoolean("session")) {
							AppUtils.handleSessionExpired(context);
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
					hideProgress();
					emptyText.setVisibility(View.VISIBLE);
				}
			}
		});
	}

	public void showProgress(){
		// Each call dismisses the earlier dialog before it creates a new one.
		hideProgress();
		// Relies on context set in onCreateView; the dialog cannot be closed by back or an outside
		// touch, so only hideProgress removes it.
		progressDialog = new ProgressDialog(context);
		progressDialog.setCancelable(false);
		progressDialog.setCanceledOnTouchOutside(false);
		progressDialog.setMessage(context.getResources().getString(R.string.Please_Wait___));
		progressDialog.show();
	}

	public void hideProgress(){
		// The reference is kept after dismiss, so later calls dismiss the same dialog again; it is
		// null only before the first showProgress.
		if(progressDialog!=null){
			progressDialog.dismiss();
		}
	}
	/**
	 * Must run after the layout is inflated, since every lookup goes through rootView.
	 */
	private void bindViews() {
		filterButton = (TextView) rootView.findViewById(R.id.filter_btn);
		productList = (RecyclerView) rootView.findViewById(R.id.accessories_recycleview);
		emptyText = (TextView) rootView.findViewById(R.id.txt_noproductlist);
	}
	/**
	 * A non-static inner class, so its methods reach the fragment's products, apiClient, activity
	 * and progress dialog directly.
	 */
	public class ProductActions {

		public void addToWishlist(final int position) {
			// The position must be a valid index into products when called; the product id sent is
			// what the loaders stored through setModelName.
			final String sku = products.get(position).getModelName();
			showProgress();
			apiClient.sendRequest(context, "https://www.shop.example/index.php?route=mobile_api/wishlist/add&token=" + AppConfig.token, new ApiCallback() {
				@Override
				public Map<String, String> getParams(Map<String, String> parmas) {
					// The customer id comes from the global AppConfig along with the token in the
					// URL.
					parmas.put("customer_id", AppConfig.customerId);
					parmas.put("product_id", sku);
					return parmas;
				}

				@Override
				public void onError() {
					hideProgress();
				}

				@Override
				public void onResponse(String result) {
					hideProgress();
					try {
						JSONObject job = new JSONObject(result);
						if (job.optBoolean("status")) {
							// optString yields an empty string when "total" is missing, and that
							// empty value is still passed to the activity.
							activity.updateWishlistCount(job.optString("total"));
							AppUtils.showMessage(context, job.optString("success"));
						} else {
							AppUtils.showMessage(context, job.optString("message"));
							if(job.has("session") && !job.optBoolean("session")) {
								AppUtils.handleSessionExpired(context);
							}
						}
					} catch (JSONException e) {
						e.printStackTrace();
						hideProgress();
					}
				}
			});
		}

		/**
		 * The quantity is sent as the given string without checks.
		 */
		public void addToCart(final int position, final String quantity) {
			final String sku = products.get(position).getModelName();
			showProgress();
			apiClient.sendRequest(context, "https://www.shop.example/index.php?route=mobile_api/cart/add&token=" + AppConfig.token, new ApiCallback() {
				@Override
				public Map<String, String> getParams(Map<String, String> parmas) {
					parmas.put("product_id", sku);
					parmas.put("quantity", quantity);
					return parmas;
				}

				@Override
				public void onError() {
					hideProgress();
				}

				@Override
				public void onResponse(String result) {
					hideProgress();
					try {
						JSONObject job = new JSONObject(result);
						if (job.optBoolean("status")) {
							String total = job.optString("total");
							Log.d("-----total------------", total);
							// The host activity receives the raw "total" string from the response.
							activity.updateCartTotal(job.optString("total"));
							AppUtils.showMessage(context, job.optString("message"));
						} else {
							AppUtils.showMessage(context, job.optString("message"));
							if(job.has("session") && !job.optBoolean("session")) {
								AppUtils.handleSessionExpired(context);
							}
						}
					} catch (JSONException e) {
						e.printStackTrace();
						hideProgress();
					}
				}
			});
		}
	}

}
