/*
 * Checks MyOffer's referral figures for a signed-in account when one of its two referrals is
 * rejected on the test server. The screen should show Rs. 250 income, a total of 2 and 1 rejected,
 * read once the income field fills.
 */
package in.quavotix.bitcoin;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class MyOfferTest extends ScreenTestBase {

    @Test
    public void showsIncomeTotalAndRejectedAsTheStandInCounts() {
        server.reject("9000000001"); // Asha referred Vikram and Meera; Meera is rejected
        signIn("9876543210", "asha123");
        MyOffer offer = launch(MyOffer.class);
        waitFor(() -> !text(offer, R.id.txtMyOfferIncome).isEmpty());

        assertEquals("Rs. 250", text(offer, R.id.txtMyOfferIncome));
        assertEquals("2", text(offer, R.id.txtMyOfferTotal));
        assertEquals("1", text(offer, R.id.txtMyOfferRejected));
    }
}
