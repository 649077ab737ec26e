/*
 * Receives store results: the outcome of each purchase, the end of a restore, and the immediate
 * answer to a request.
 */
package fi.braretec.daredogs.inAppPurhcase;

public interface inAppPurchaseCallback
{


    public void purchaseStateChanged(PurchaseState purchaseState, String productId, int quantity, long purchaseTime, String developerPayload);
    public void transactionsRestored(String developerPayload);
    public void purchaseRequestStateChanged(String developerPayload);


}
