/*
 * Keeps, in static state, which in-app products count as owned, and drives the store screens from
 * it. init connects one shared BillingClient; once the client is ready, queryPurchases asks for
 * the product details and the purchase list at the same time. onPurchases stores that list,
 * acknowledges finished purchases and refreshes whichever adapter a store card last registered.
 * The has* checks combine the stored purchases with the voucher unlocks and the testing scope, and
 * the hasMaster field is recomputed after each of these changes. Purchases started by
 * promptPurchase come back through the client's listener into the same onPurchases path.
 */
package com.dalvetec.painter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.UserManager;
import android.view.View;
import android.widget.BaseAdapter;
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
import com.dalvetec.infinitestudio.databinding.StoreCardBinding;
import com.dalvetec.painter.billing.PainterVersion;
import com.google.android.material.dialog.MaterialAlertDialogBuilder;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * What the user has bought, as the app store's billing service reports it. Until the service
 * reports a purchase, the app is the free version.
 */
public class PurchaseManager {

    /**
     * Product ids as the billing service knows them; owns() and the product details map are keyed
     * by these strings.
     */
    public static final String SKU_MASTER = "master";
    public static final String SKU_ESSENTIALS = "essentials";
    public static final String SKU_PATTERN_TOOLS = "pattern_tools";

    /** Whether the full version is unlocked; kept equal to hasMaster() for the screens that read it. */
    public static boolean hasMaster;

    /**
     * Shared by every activity; it is built once and stays until destroy() ends the connection and
     * sets it back to null.
     */
    private static BillingClient billingClient;
    /**
     * Filled in by the product details query and only ever added to, so a product missing from a
     * later answer keeps its earlier entry.
     */
    private static final Map<String, ProductDetails> productDetails = new HashMap<>();
    /** Products that the app's store server unlocked for a voucher. */
    private static final Set<String> unlocked = new HashSet<>();
    /**
     * The adapter of the store cards, set by refreshView or promptPurchase; each later billing
     * answer calls notifyDataSetChanged on it.
     */
    private static BaseAdapter purchasesView;
    /**
     * The latest billing answer of any kind (setup, purchases, acknowledgement). It is null while
     * disconnected, which getBillingServiceStatus reports as not connected.
     */
    private static BillingResult lastResult;
    /**
     * Starts empty, so every check reports nothing owned until the first successful purchase query
     * replaces the list.
     */
    private static List<Purchase> purchases = Collections.emptyList();
    /**
     * Null means no testing; see testVersionScopes.
     */
    private static PainterVersion testingScope;
    private static boolean demoUser;

    public static void init(Activity activity) {
        init(activity, false);
    }

    /**
     * Connects to the billing service and asks for the purchases and the products on sale.
     * @param notifyPending tell the user when a purchase is still waiting for payment
     */
    public static void init(Activity activity, boolean notifyPending) {
        // Read again on each init, so the flag follows the user profile of the latest activity.
        demoUser = ((UserManager) activity.getSystemService(Context.USER_SERVICE)).isDemoUser();
        if (billingClient == null) {
            // Built from the application context so the client does not hold on to the activity.
            // The listener is created only here, so updates from later purchases reach the
            // activity of the init call that built the client, always with pending notices on.
            billingClient = BillingClient.newBuilder(activity.getApplicationContext())
                    .setListener((result, list) -> onPurchases(activity, result, list, true))
                    .enablePendingPurchases()
                    .build();
        }
        // An already connected client skips the connection step and just queries again.
        if (billingClient.isReady()) {
            queryPurchases(activity, notifyPending);
            return;
        }
        billingClient.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingSetupFinished(BillingResult result) {
                // A failed setup is stored too, so the store cards and toasts can show its code;
                // only an OK result goes on to the queries.
                lastResult = result;
                if (result.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                    queryPurchases(activity, notifyPending);
                }
            }

            @Override
            public void onBillingServiceDisconnected() {
                // Clearing the result makes the status read as not connected; nothing reconnects
                // until init is called again.
                lastResult = null;
            }
        });
    }

    private static void queryPurchases(Activity activity, boolean notifyPending) {
        List<QueryProductDetailsParams.Product> products = new ArrayList<>();
        // Asks for every product the app sells as a one-time (INAPP) product.
        for (String sku : getAvaliableSkus()) {
            products.add(QueryProductDetailsParams.Product.newBuilder().setProductId(sku).setProductType(BillingClient.ProductType.INAPP).build());
        }
        // The two queries run at the same time and either may answer first; each one refreshes the
        // store cards on its own, so the cards show whatever has arrived.
        billingClient.queryProductDetailsAsync(QueryProductDetailsParams.newBuilder().setProductList(products).build(), (result, list) -> {
            for (ProductDetails details : list) productDetails.put(details.getProductId(), details);
            refreshPurchasesView(activity);
        });
        billingClient.queryPurchasesAsync(
                QueryPurchasesParams.newBuilder().setProductType(BillingClient.ProductType.INAPP).build(),
                (result, list) -> onPurchases(activity, result, list, notifyPending));
    }

    private static void onPurchases(Activity activity, BillingResult result, List<Purchase> list, boolean notifyPending) {
        lastResult = result;
        // A failed or empty answer leaves the previous purchase list and hasMaster as they were.
        if (result.getResponseCode() != BillingClient.BillingResponseCode.OK || list == null) return;
        purchases = new ArrayList<>(list);
        // The field is recomputed before the cards are refreshed, so screens that read it see the
        // new state.
        hasMaster = hasMaster();
        refreshPurchasesView(activity);
        for (Purchase purchase : purchases) {
            // Only completed purchases are acknowledged; the Play Billing library refunds
            // purchases left unacknowledged. Pending ones wait for a later answer that shows them
            // as purchased.
            if (purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED && !purchase.isAcknowledged()) {
                billingClient.acknowledgePurchase(AcknowledgePurchaseParams.newBuilder()
                        .setPurchaseToken(purchase.getPurchaseToken()).build(), acknowledged -> lastResult = acknowledged);
            }
            if (notifyPending && purchase.getPurchaseState() == Purchase.PurchaseState.PENDING) {
                // This can run inside a billing callback, so the toast is posted to the main
                // thread.
                activity.runOnUiThread(() -> Toast.makeText(activity, getBillingServiceName() + ": Pending", Toast.LENGTH_LONG).show());
            }
        }
    }

    public static void destroy() {
        if (billingClient != null) {
            // Static state other than the client (purchases, product details, unlocks) stays, so a
            // later init shows the old values until new answers arrive.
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
        // The FREE and TRIAL testing scopes hide the full version even when it was bought or
        // unlocked.
        if (testingScope == PainterVersion.FREE || testingScope == PainterVersion.TRIAL) return false;
        return owns(SKU_MASTER);
    }

    public static boolean hasMaster() {
        return hasMasterWithoutTrial();
    }

    public static boolean hasEssentials() {
        // The full version implies this product. With no testing scope or the TRIAL scope, owning
        // the product itself also counts; FREE hides it.
        return hasMaster() || (testingScope != PainterVersion.FREE && owns(SKU_ESSENTIALS));
    }

    public static boolean hasPatternTools() {
        return hasMaster() || (testingScope != PainterVersion.FREE && owns(SKU_PATTERN_TOOLS));
    }

    private static boolean owns(String sku) {
        // Voucher unlocks count first. Among real purchases, only PURCHASED ones count, so a
        // pending payment unlocks nothing yet.
        if (unlocked.contains(sku)) return true;
        for (Purchase purchase : purchases) {
            if (purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED && purchase.getProducts().contains(sku)) {
                return true;
            }
        }
        return false;
    }

    /** The products that the store sells. */
    public static List<String> getAvaliableSkus() {
        // Also the list that queryPurchases asks product details for.
        return Arrays.asList(SKU_MASTER, SKU_ESSENTIALS, SKU_PATTERN_TOOLS);
    }

    /**
     * The app's store server accepted a voucher for the full version.
     */
    public static void unlockFromVoucher() {
        unlocked.add(SKU_MASTER);
        // Goes through hasMaster(), so a FREE or TRIAL testing scope still hides the voucher
        // unlock.
        hasMaster = hasMaster();
    }

    /**
     * The app's store server unlocked a product; onUnlocked, if given, runs afterwards.
     */
    public static void unlock(Activity activity, String sku, Runnable onUnlocked) {
        unlocked.add(sku);
        hasMaster = hasMaster();
        refreshPurchasesView(activity);
        if (onUnlocked != null) onUnlocked.run();
    }

    /**
     * The billing library reports purchases through its listener, so no activity result is its.
     */
    public static boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        // Always false: the result is never handled here.
        return false;
    }

    public static boolean onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        return onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Shows a product of the store on its card: its name, description and price, or that it is
     * bought.
     */
    public static void refreshView(Activity activity, View card, String sku, BaseAdapter adapter) {
        // Remembering the adapter lets later billing answers refresh this card.
        purchasesView = adapter;
        StoreCardBinding binding = StoreCardBinding.bind(card);
        ProductDetails details = productDetails.get(sku);
        // Before the product details arrive, the card shows the raw product id and, in place of
        // the description, the connection status.
        binding.title.setText(details != null ? details.getName() : sku);
        binding.description.setText(details != null ? details.getDescription() : getBillingServiceStatus());
        if (owns(sku)) {
            // An owned product shows as purchased instead of a price; the price stays empty if the
            // product or its one-time offer is unknown.
            binding.price.setText(activity.getString(R.string.purchased));
        } else {
            ProductDetails.OneTimePurchaseOfferDetails offer = details != null ? details.getOneTimePurchaseOfferDetails() : null;
            binding.price.setText(offer != null ? offer.getFormattedPrice() : "");
        }
        card.setOnClickListener(v -> promptPurchase(activity, sku, adapter));
    }

    private static void refreshPurchasesView(Activity activity) {
        BaseAdapter adapter = purchasesView;
        // Billing answers can arrive off the main thread, and the adapter may only be touched on
        // it.
        if (adapter != null) activity.runOnUiThread(adapter::notifyDataSetChanged);
    }

    public static void launchEssentialsDialog(Activity activity) {
        // The string that the dialog uses as its message also serves as its title here.
        showPurchaseSplash(activity, SKU_ESSENTIALS, activity.getString(R.string.full_version_feature));
    }

    public static boolean isEducationVersion() {
        return testingScope == PainterVersion.EDUCATION;
    }

    /**
     * Lets a developer see the app as one edition sees it. It only takes away: no scope unlocks
     * anything that was not bought. Without an argument, the device's own purchases count again.
     */
    public static void testVersionScopes(PainterVersion... scopes) {
        // Only the first scope is used; any further ones are ignored. An empty call sets null, so
        // real purchases count again.
        testingScope = scopes.length > 0 ? scopes[0] : null;
        hasMaster = hasMaster();
    }

    public static boolean isTestingVersionScope(PainterVersion scope) {
        return testingScope == scope;
    }

    public static InAppPurchase[] getPurchases() {
        InAppPurchase[] result = new InAppPurchase[purchases.size()];
        for (int i = 0; i < result.length; i++) {
            Purchase purchase = purchases.get(i);
            // A purchase can hold several products, so its title joins their ids, for example
            // "master, essentials".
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
        // The answer's response code is shown as a number, so a code of 3 reads "Unavailable (3)".
        return "Unavailable (" + lastResult.getResponseCode() + ")";
    }

    /**
     * Tells the user that the feature named by reason is part of the full version and offers to
     * buy it through the billing service.
     */
    public static void showPurchaseSplash(Activity activity, String reason) {
        showPurchaseSplash(activity, SKU_MASTER, reason);
    }

    private static void showPurchaseSplash(Activity activity, String sku, String title) {
        new MaterialAlertDialogBuilder(activity)
                .setTitle(title)
                .setMessage(R.string.full_version_feature)
                .setPositiveButton(R.string.purchase, (dialog, which) -> promptPurchase(activity, sku, null))
                .setNegativeButton(R.string.cancel, null)
                .show();
    }

    /**
     * Starts the store's purchase of the product; adapter, if given, shows the result.
     */
    public static void promptPurchase(Activity activity, String sku, BaseAdapter adapter) {
        if (adapter != null) purchasesView = adapter;
        ProductDetails details = productDetails.get(sku);
        // Without a connected client or known product details there is nothing to launch, so the
        // user sees the status instead, for example "Google Play Billing: Not connected".
        if (billingClient == null || !billingClient.isReady() || details == null) {
            Toast.makeText(activity, getBillingServiceName() + ": " + getBillingServiceStatus(), Toast.LENGTH_LONG).show();
            return;
        }
        List<BillingFlowParams.ProductDetailsParams> params = Collections.singletonList(
                BillingFlowParams.ProductDetailsParams.newBuilder().setProductDetails(details).build());
        // The outcome does not come back here: it reaches the client's listener and then
        // onPurchases.
        billingClient.launchBillingFlow(activity, BillingFlowParams.newBuilder().setProductDetailsParamsList(params).build());
    }
}
