/*
 * Names the purchasable items that can be passed to inAppPurchaseRequests.requestPurchase.
 */
package fi.braretec.daredogs.inAppPurhcase;

//Simple enum to list the items we need IAP items for currently

public enum DaredogsInAppItem {

	GoldOne,
	GoldTwo,
	GoldPremium,
	
	CharacterBundle,

	CharacterRonya,

	CharacterRascal, 

	CharacterIndie,

	TestOK,
	TestCancel,
	TestRefund,
	
	
}
