/*
 * Lets the user buy one of two subscriptions through Play Billing. onCreate builds the
 * BillingClient with this activity as purchase listener and opens its connection. Each button then
 * calls subscribe with its product id: it asks for that product's details, takes the first result
 * and its first offer token, and launches the purchase flow on the main thread. Results come back
 * through onPurchasesUpdated, which stores setSubs(false) for a purchased item and otherwise shows
 * a failure message. onDestroy closes the connection.
 */
package com.zalnezo.wallpapers.waves.activity;

import android.os.Bundle;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.QueryProductDetailsParams;
import com.google.android.material.appbar.MaterialToolbar;
import com.zalnezo.wallpapers.waves.Config;
import com.zalnezo.wallpapers.waves.R;
import com.zalnezo.wallpapers.waves.helper.Helper;
import com.zalnezo.wallpapers.waves.helper.SharedPref;

import java.util.Collections;
import java.util.List;

/**
 * Offers the subscriptions Config.sub_1 and Config.sub_2 through Play Billing. A bought
 * subscription turns SharedPref.getSubs() false, which ends the ads.
 */
public class PremiumActivity extends AppCompatActivity implements PurchasesUpdatedListener {

    /**
     * Created in onCreate and closed in onDestroy; subscribe uses it between those two calls.
     */
    BillingClient billingClient;
    SharedPref sharedPref;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Helper.transparentStatusBarNavigation(this);
        setContentView(R.layout.activity_premium);
        sharedPref = new SharedPref(this);

        ((MaterialToolbar) findViewById(R.id.toolbar)).setNavigationOnClickListener(v -> finish());
        // The Billing library requires enablePendingPurchases on the builder; this activity is the
        // listener that receives every purchase result.
        billingClient = BillingClient.newBuilder(this).setListener(this).enablePendingPurchases().build();
        // Both callbacks are left empty, so neither a finished setup nor a lost connection changes
        // anything on screen.
        billingClient.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingSetupFinished(@NonNull BillingResult billingResult) {
            }

            @Override
            public void onBillingServiceDisconnected() {
            }
        });
        findViewById(R.id.btn_sub_1).setOnClickListener(v -> subscribe(Config.sub_1));
        findViewById(R.id.btn_sub_2).setOnClickListener(v -> subscribe(Config.sub_2));
    }

    /**
     * The query names one product, of type SUBS, so get(0) below is the product that was asked
     * for.
     */
    private void subscribe(String productId) {
        QueryProductDetailsParams params = QueryProductDetailsParams.newBuilder().setProductList(Collections.singletonList(
                QueryProductDetailsParams.Product.newBuilder().setProductId(productId)
                        .setProductType(BillingClient.ProductType.SUBS).build())).build();
        billingClient.queryProductDetailsAsync(params, (billingResult, productDetailsList) -> {
            // An empty list goes to onPurchasesUpdated with null purchases, which sends it to the
            // failure toast whatever the result code.
            if (productDetailsList.isEmpty()) {
                onPurchasesUpdated(billingResult, null);
                return;
            }
            ProductDetails productDetails = productDetailsList.get(0);
            // Uses the product's first subscription offer; its offer token selects what the
            // purchase flow sells.
            BillingFlowParams flowParams = BillingFlowParams.newBuilder().setProductDetailsParamsList(Collections.singletonList(
                    BillingFlowParams.ProductDetailsParams.newBuilder().setProductDetails(productDetails)
                            .setOfferToken(productDetails.getSubscriptionOfferDetails().get(0).getOfferToken()).build())).build();
            // The details may answer off the main thread; the purchase screen starts on it.
            runOnUiThread(() -> billingClient.launchBillingFlow(this, flowParams));
        });
    }

    @Override
    public void onPurchasesUpdated(@NonNull BillingResult billingResult, List<Purchase> purchases) {
        // Needs both an OK code and a non-null list; a cancelled flow or any other code shows the
        // failure toast.
        if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK && purchases != null) {
            for (Purchase purchase : purchases) {
                // Pending purchases are skipped without a message; only PURCHASED ones turn ads
                // off, and each such purchase shows its own toast.
                if (purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED) {
                    sharedPref.setSubs(false);
                    Toast.makeText(this, R.string.msg_premium_active, Toast.LENGTH_LONG).show();
                }
            }
        } else {
            Toast.makeText(this, R.string.msg_purchase_failed, Toast.LENGTH_LONG).show();
        }
    }

    @Override
    protected void onDestroy() {
        // Ends the Billing connection before the activity goes, so the client does not outlive the
        // screen.
        billingClient.endConnection();
        super.onDestroy();
    }
}
