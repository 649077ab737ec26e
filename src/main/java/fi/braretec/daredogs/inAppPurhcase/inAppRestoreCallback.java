/*
 * Callback for restoring earlier purchases without any popup. Each restored PURCHASED item is
 * granted again through GameProgression. A RESULT_OK restore clears Settings.restoreTransactions,
 * and any other result leaves it set. Request state changes are ignored.
 */
package fi.braretec.daredogs.inAppPurhcase;

import fi.braretec.daredogs.GameProgression;
import fi.braretec.daredogs.Settings;

public class inAppRestoreCallback implements inAppPurchaseCallback {

	@Override
	public void purchaseStateChanged(PurchaseState purchaseState, String productId, int quantity, long purchaseTime,
			String developerPayload) {
		
		if(purchaseState == PurchaseState.PURCHASED)
		{
			GameProgression.purchasedAnItem(productId);
		}
		
	}

	@Override
	public void transactionsRestored(String developerPayload) {
		
		if(developerPayload.equals("RESULT_OK"))
		{
			Settings.restoreTransactions = false;			
		}
	}

	@Override
	public void purchaseRequestStateChanged(String developerPayload) {
		
	}

}
