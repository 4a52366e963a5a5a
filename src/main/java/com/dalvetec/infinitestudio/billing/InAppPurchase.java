package com.dalvetec.infinitestudio.billing;

import com.android.billingclient.api.Purchase;

/**
 * A product of the app and, once the store has reported one, its purchase.
 */
public class InAppPurchase {

	private final String sku;
	private final Purchase purchaseDetails;

	public InAppPurchase(String sku, Purchase purchaseDetails) {
		this.sku = sku;
		this.purchaseDetails = purchaseDetails;
	}

	public String getSku() {
		return sku;
	}

	/**
	 * The store's record of the purchase, or null when there is none.
	 */
	public Purchase getPurchaseDetails() {
		return purchaseDetails;
	}

	public boolean isPurchased() {
		return purchaseDetails != null && purchaseDetails.getPurchaseState() == Purchase.PurchaseState.PURCHASED;
	}
}
