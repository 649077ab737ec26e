/*
 * Possible outcomes of a purchase, as reported to inAppPurchaseCallback.purchaseStateChanged.
 */
package fi.braretec.daredogs.inAppPurhcase;

public enum PurchaseState {
   PURCHASED, CANCELED, REFUNDED;

   public static PurchaseState valueOf (int ordinal) {
      PurchaseState[] purchaseStates = PurchaseState.values();
      // Any out-of-range number maps to CANCELED. For example, valueOf(3) returns CANCELED.
      if (ordinal < 0 || ordinal >= purchaseStates.length) return PurchaseState.CANCELED;
      return purchaseStates[ordinal];
   }

}
