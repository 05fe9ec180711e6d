/*
 * Wraps Google Play's In-app Billing v3 service: a single instance binds to the service, loads
 * store prices into ShopItem entries once connected, checks ownership and launches purchase flows.
 * Purchase results return through the activity, which must forward request 1001 to
 * onActivityResult. There, kept items are reported straight away and all others are consumed
 * first. The listener hears about inventory loading and purchase outcomes. Until the service
 * connects, service is null, and every call into it fails inside its try block.
 */
package com.dratatec.akangtahubulat;

import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;
import android.util.Log;

import com.android.vending.billing.IInAppBillingService;
import com.dratatec.engine.GameActivity;

import java.util.ArrayList;

import org.json.JSONObject;

//@formatter:off

public class BillingManager {

	/**
	 * Set through setListener(); every notification is skipped while no listener is set.
	 */
	interface BillingListener {
		void onPurchaseSuccess(String productId);
		void onPurchaseFailed(String productId);
		void onInventoryReady();
	}

	private static BillingManager instance;
	private GameActivity context;
	private BillingListener listener;

	private ServiceConnection connection ;
	private IInAppBillingService service;
	private String packageName="com.dratatec.akangtahubulat";

	/**
	 * Binding starts at construction, but the service is usable only after onServiceConnected
	 * runs.
	 */
	private BillingManager(GameActivity context) {
		this.context = context;
		connection = new ServiceConnection(){
			@Override
			public void onServiceConnected(ComponentName name, IBinder index) {
				service = IInAppBillingService.Stub.asInterface(index);
				// Prices are fetched as soon as the binder arrives, so ShopItem prices stay
				// unchanged until then.
				queryInventory();
			}

			@Override
			public void onServiceDisconnected(ComponentName name) {
				// After a disconnect, calls into service throw and are caught, so isPurchased()
				// reports false.
				service = null;
			}
		};
		Intent i=new Intent("com.android.vending.billing.InAppBillingService.BIND");
		i.setPackage("com.android.vending");
		context.bindService(i, connection, Context.BIND_AUTO_CREATE);
	}

	public static BillingManager getInstance() {
		// Returns null until create() has been called.
		return instance;
	}

	/**
	 * Later calls return the first instance and ignore their context argument.
	 */
	public static BillingManager create(GameActivity context) {
		if (instance == null) {
			instance = new BillingManager(context);
		}
		return instance;
	}

	private void queryInventory() {
		ArrayList<String> skuList = new ArrayList<String>() ;
		
		for (ShopItem item : ShopItem.values()) {
			// Entries whose product id is exactly "id" are left out of the store query.
			if (item.getProductId().compareTo("id") == 0) {
				continue;
			}
			skuList.add(item.getProductId());
		}

		Bundle querySkus = new Bundle();
		querySkus.putStringArrayList("ITEM_ID_LIST", skuList);
		try {
			// Uses API version 3 with type inapp; details are applied before the listener is told
			// the inventory is ready, and any exception skips that notification.
			Bundle skuDetails = service.getSkuDetails(3, packageName, "inapp", querySkus);
			applyDetails(skuDetails);
			if (listener != null) {
				listener.onInventoryReady();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void applyDetails(Bundle skuDetails) {
		int response = skuDetails.getInt("RESPONSE_CODE");
		Log.d("CEK A",""+response);
		// Response code 0 means success in this API; any other code leaves all prices untouched.
		if (response == 0) {
			ArrayList<String> responseList = skuDetails.getStringArrayList("DETAILS_LIST");
			Log.d("CEK", ""+responseList.size());
			for (String thisResponse : responseList) {
				try {
					JSONObject object = new JSONObject(thisResponse);
					String sku = object.getString("productId");
					String price = object.getString("price");

					// Store prices are copied only into matching ShopItem entries; a malformed
					// entry is skipped without affecting the rest.
					ShopItem purchased = ShopItem.find(sku);
					if (purchased != null) {
						purchased.setPrice(price);
						Log.d("CEK", ""+price);
					} else {
						Log.d("CEK", sku);
					}
				} catch (Exception e) {
				}
			}
		}
	}

	public boolean isPurchased(String sku) {

		try {
			// A null continuation token requests the first page of owned items.
			Bundle ownedItems = service.getPurchases(3, packageName, "inapp", null);
			int response = ownedItems.getInt("RESPONSE_CODE");
			if (response == 0) {
				ArrayList<String> responseList = ownedItems.getStringArrayList("INAPP_PURCHASE_ITEM_LIST");
				ArrayList<String> purchaseDataList = ownedItems.getStringArrayList("INAPP_PURCHASE_DATA_LIST");
				ArrayList<String> signatureList = ownedItems.getStringArrayList("INAPP_DATA_SIGNATURE_LIST");
				String continuationToken = ownedItems.getString("INAPP_CONTINUATION_TOKEN");

				// The three lists are read in parallel by index, but only the item list is
				// compared.
				for (int i = 0; i < purchaseDataList.size(); ++i) {
					String purchaseData = purchaseDataList.get(i);
					String signature = signatureList.get(i);
					String ownedSku = responseList.get(i);
					if (sku.compareTo(ownedSku) == 0) {
						return true;
					}
				}

				// Further pages are fetched while the store returns a continuation token; the
				// first match on any page returns true.
				while (continuationToken != null) {
					ownedItems = service.getPurchases(3, packageName, "inapp", continuationToken);
					if (response == 0) {
						responseList = ownedItems.getStringArrayList("INAPP_PURCHASE_ITEM_LIST");
						purchaseDataList = ownedItems.getStringArrayList("INAPP_PURCHASE_DATA_LIST");
						signatureList = ownedItems.getStringArrayList("INAPP_DATA_SIGNATURE_LIST");
						continuationToken = ownedItems.getString("INAPP_CONTINUATION_TOKEN");
						for (int i = 0; i < purchaseDataList.size(); ++i) {
							String purchaseData = purchaseDataList.get(i);
							String signature = signatureList.get(i);
							String ownedSku = responseList.get(i);
							if (sku.compareTo(ownedSku) == 0) {
								return true;
							}
						}
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		// Reached when nothing matches, when the response code is non-zero, or when any call
		// throws.
		return false;
	}

	public void purchase(String sku) {
		try {
			Bundle buyIntentBundle = service.getBuyIntent(3, packageName, sku, "inapp", "bGoa+V7g/yqDXvKRqq+JTFn4uQZbPiQJo4pf9RzJ");
			PendingIntent pendingIntent = buyIntentBundle.getParcelable("BUY_INTENT");
			// Request code 1001 must match the check in onActivityResult(); the three zeros are
			// the flag mask, flag values and extra flags.
			context.startIntentSenderForResult(pendingIntent.getIntentSender(), 1001, new Intent(), Integer.valueOf(0), Integer.valueOf(0), Integer.valueOf(0));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void setListener(BillingListener listener) {
		this.listener = listener;
	}

	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// data is read before the try block, so a result for request 1001 must carry a non-null
		// Intent.
		if (requestCode == 1001) {
			int responseCode = data.getIntExtra("RESPONSE_CODE", 0);
			String purchaseData = data.getStringExtra("INAPP_PURCHASE_DATA");
			String dataSignature = data.getStringExtra("INAPP_DATA_SIGNATURE");
			try {
				// A cancelled or failed flow reports nothing to the listener.
				if (resultCode == GameActivity.RESULT_OK) {
					JSONObject jo = new JSONObject(purchaseData);
					String sku = jo.getString("productId");
					String purchaseToken = jo.getString("purchaseToken");

					// these items are kept, every other item is consumed
					if (sku.compareTo("tako") == 0 || sku.compareTo("dompet") == 0 || sku.compareTo("tas") == 0 || sku.compareTo("vip") == 0) {
						if (listener != null) {
							listener.onPurchaseSuccess(sku);
						}

					} else {
						// Consuming lets the item be bought again; only a consume result of 0
						// counts as success.
						int resultConsume = service.consumePurchase(3, packageName, purchaseToken);
						if (resultConsume == 0) {
							if (listener != null) {
								listener.onPurchaseSuccess(sku);
							}
						} else {
							if (listener != null) {
								listener.onPurchaseFailed(sku);
							}
						}
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
}
