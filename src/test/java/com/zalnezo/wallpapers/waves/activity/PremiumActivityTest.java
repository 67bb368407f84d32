/*
 * Tests PremiumActivity's two outcomes through BillingClient's test switch, setPaidForTest. The
 * switch is reset to unpaid after each test so it cannot carry into the next one.
 * SharedPref.getSubs is expected to stay true after a failed purchase and turn false once a
 * subscription is bought.
 */
package com.zalnezo.wallpapers.waves.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.android.billingclient.api.BillingClient;
import com.zalnezo.wallpapers.waves.R;
import com.zalnezo.wallpapers.waves.helper.SharedPref;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class PremiumActivityTest {

    private final SharedPref sharedPref = new SharedPref(RuntimeEnvironment.getApplication());

    @After
    public void unpaid() {
        BillingClient.setPaidForTest(false);
    }

    @Test
    public void aSubscriptionThatDoesNotGoThroughLeavesTheAds() {
        PremiumActivity premium = Robolectric.buildActivity(PremiumActivity.class).setup().get();
        // Both subscription buttons are clicked while unpaid. Neither may clear the flag, and the
        // latest toast must be the purchase-failed message.
        premium.findViewById(R.id.btn_sub_1).performClick();
        premium.findViewById(R.id.btn_sub_2).performClick();
        assertTrue(sharedPref.getSubs());
        assertEquals(premium.getString(R.string.msg_purchase_failed), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aBoughtSubscriptionEndsTheAds() {
        BillingClient.setPaidForTest(true);
        PremiumActivity premium = Robolectric.buildActivity(PremiumActivity.class).setup().get();
        // With paid set before the screen is built, the second button alone clears the flag and
        // shows the premium-active toast.
        premium.findViewById(R.id.btn_sub_2).performClick();
        assertFalse(sharedPref.getSubs());
        assertEquals(premium.getString(R.string.msg_premium_active), ShadowToast.getTextOfLatestToast());
    }
}
