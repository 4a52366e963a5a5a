package com.dalvetec.painter;

import android.app.Activity;
import android.content.Context;
import android.os.UserManager;
import android.widget.Toast;

import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.QueryProductDetailsParams;
import com.android.billingclient.api.QueryPurchasesParams;
import com.dalvetec.infinitestudio.billing.InAppPurchase;
import com.dalvetec.painter.billing.PainterVersion;
import com.google.android.material.dialog.MaterialAlertDialogBuilder;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * What the user has bought, as the app store's billing service reports it. Until the service
 * reports a purchase, the app is the free version.
 */
public class PurchaseManager {

    public static final String SKU_MASTER = "master";

    private static BillingClient billingClient;
    private static BillingResult lastResult;
    private static List<Purchase> purchases = Collections.emptyList();
    private static PainterVersion testingScope;
    private static boolean demoUser;

    /**
     * Connects to the billing service and asks for the purchases.
     * @param notifyPending tell the user when a purchase is still waiting for payment
     */
    public static void init(Activity activity, boolean notifyPending) {
        demoUser = ((UserManager) activity.getSystemService(Context.USER_SERVICE)).isDemoUser();
        if (billingClient == null) {
            billingClient = BillingClient.newBuilder(activity.getApplicationContext())
                    .setListener((result, list) -> onPurchases(activity, result, list, true))
                    .enablePendingPurchases()
                    .build();
        }
        if (billingClient.isReady()) {
            queryPurchases(activity, notifyPending);
            return;
        }
        billingClient.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingSetupFinished(BillingResult result) {
                lastResult = result;
                if (result.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                    queryPurchases(activity, notifyPending);
                }
            }

            @Override
            public void onBillingServiceDisconnected() {
                lastResult = null;
            }
        });
    }

    private static void queryPurchases(Activity activity, boolean notifyPending) {
        billingClient.queryPurchasesAsync(
                QueryPurchasesParams.newBuilder().setProductType(BillingClient.ProductType.INAPP).build(),
                (result, list) -> onPurchases(activity, result, list, notifyPending));
    }

    private static void onPurchases(Activity activity, BillingResult result, List<Purchase> list, boolean notifyPending) {
        lastResult = result;
        if (result.getResponseCode() != BillingClient.BillingResponseCode.OK || list == null) return;
        purchases = new ArrayList<>(list);
        for (Purchase purchase : purchases) {
            if (purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED && !purchase.isAcknowledged()) {
                billingClient.acknowledgePurchase(AcknowledgePurchaseParams.newBuilder()
                        .setPurchaseToken(purchase.getPurchaseToken()).build(), acknowledged -> lastResult = acknowledged);
            }
            if (notifyPending && purchase.getPurchaseState() == Purchase.PurchaseState.PENDING) {
                activity.runOnUiThread(() -> Toast.makeText(activity, getBillingServiceName() + ": Pending", Toast.LENGTH_LONG).show());
            }
        }
    }

    public static void destroy() {
        if (billingClient != null) {
            billingClient.endConnection();
            billingClient = null;
        }
    }

    /**
     * A device in the retail demo mode of a shop.
     */
    public static boolean isDemoUser() {
        return demoUser;
    }

    public static boolean hasMasterWithoutTrial() {
        if (testingScope == PainterVersion.FREE || testingScope == PainterVersion.TRIAL) return false;
        for (Purchase purchase : purchases) {
            if (purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED && purchase.getProducts().contains(SKU_MASTER)) {
                return true;
            }
        }
        return false;
    }

    public static boolean hasMaster() {
        return hasMasterWithoutTrial();
    }

    public static boolean isEducationVersion() {
        return testingScope == PainterVersion.EDUCATION;
    }

    /**
     * Lets a developer see the app as one edition sees it. It only takes away: no scope unlocks
     * anything that was not bought. Without an argument, the device's own purchases count again.
     */
    public static void testVersionScopes(PainterVersion... scopes) {
        testingScope = scopes.length > 0 ? scopes[0] : null;
    }

    public static boolean isTestingVersionScope(PainterVersion scope) {
        return testingScope == scope;
    }

    public static InAppPurchase[] getPurchases() {
        InAppPurchase[] result = new InAppPurchase[purchases.size()];
        for (int i = 0; i < result.length; i++) {
            Purchase purchase = purchases.get(i);
            result[i] = new InAppPurchase(String.join(", ", purchase.getProducts()), purchase);
        }
        return result;
    }

    public static String getPurchaseTitle(InAppPurchase purchase) {
        return purchase.getSku();
    }

    public static String getBillingServiceName() {
        return "Google Play Billing";
    }

    public static String getBillingServiceStatus() {
        if (lastResult == null) return "Not connected";
        if (lastResult.getResponseCode() == BillingClient.BillingResponseCode.OK) return "Connected";
        return "Unavailable (" + lastResult.getResponseCode() + ")";
    }

    /**
     * Tells the user that the feature named by reason is part of the full version and offers to
     * buy it through the billing service.
     */
    public static void showPurchaseSplash(Activity activity, String reason) {
        new MaterialAlertDialogBuilder(activity)
                .setTitle(reason)
                .setMessage(R.string.full_version_feature)
                .setPositiveButton(R.string.purchase, (dialog, which) -> launchPurchase(activity))
                .setNegativeButton(R.string.cancel, null)
                .show();
    }

    private static void launchPurchase(Activity activity) {
        if (billingClient == null || !billingClient.isReady()) {
            Toast.makeText(activity, getBillingServiceName() + ": " + getBillingServiceStatus(), Toast.LENGTH_LONG).show();
            return;
        }
        List<QueryProductDetailsParams.Product> products = Collections.singletonList(
                QueryProductDetailsParams.Product.newBuilder().setProductId(SKU_MASTER).setProductType(BillingClient.ProductType.INAPP).build());
        billingClient.queryProductDetailsAsync(QueryProductDetailsParams.newBuilder().setProductList(products).build(), (result, details) -> {
            lastResult = result;
            if (details == null || details.isEmpty()) return;
            List<BillingFlowParams.ProductDetailsParams> params = Collections.singletonList(
                    BillingFlowParams.ProductDetailsParams.newBuilder().setProductDetails(details.get(0)).build());
            activity.runOnUiThread(() -> billingClient.launchBillingFlow(activity, BillingFlowParams.newBuilder().setProductDetailsParamsList(params).build()));
        });
    }
}
