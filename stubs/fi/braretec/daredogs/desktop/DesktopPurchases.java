package fi.braretec.daredogs.desktop;

import fi.braretec.daredogs.inAppPurhcase.DaredogsInAppItem;
import fi.braretec.daredogs.inAppPurhcase.PurchaseState;
import fi.braretec.daredogs.inAppPurhcase.inAppPurchaseCallback;
import fi.braretec.daredogs.inAppPurhcase.inAppPurchaseRequests;

/**
 * Stand-in for the in-app billing service. Billing is supported and a connection is available,
 * but every purchase answers unpaid (CANCELED) and a restore restores nothing. Only a test may
 * set answer to make purchases answer otherwise.
 */
public class DesktopPurchases implements inAppPurchaseRequests {

	public static PurchaseState answer = PurchaseState.CANCELED;

	public void requestRestoreTransactions(inAppPurchaseCallback iapCallback) {
		iapCallback.transactionsRestored("RESULT_OK");
	}

	public void requestPurchase(DaredogsInAppItem skuItem, inAppPurchaseCallback iapCallback) {
		requestPurchase(skuItem.name(), iapCallback);
	}

	public void requestPurchase(String skuItem, inAppPurchaseCallback iapCallback) {
		System.out.println("billing: purchase " + skuItem + " answers " + answer);
		iapCallback.purchaseRequestStateChanged("RESULT_OK");
		iapCallback.purchaseStateChanged(answer, skuItem, 1, System.currentTimeMillis(), "");
	}

	public boolean inAppBillingSupported() {
		return true;
	}

	public boolean internetConnectionAvailable() {
		return true;
	}
}
