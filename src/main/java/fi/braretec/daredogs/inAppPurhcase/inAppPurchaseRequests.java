/*
 * Store operations the game calls. Results of purchases and restores are delivered to the callback
 * passed with each request.
 */
package fi.braretec.daredogs.inAppPurhcase;

public interface inAppPurchaseRequests {
	public void requestRestoreTransactions(inAppPurchaseCallback iapCallback);

	public void requestPurchase(DaredogsInAppItem		skuItem, inAppPurchaseCallback iapCallback);

	public void requestPurchase(String skuItem, inAppPurchaseCallback iapCallback);

	public boolean inAppBillingSupported();

	public boolean internetConnectionAvailable();
}
