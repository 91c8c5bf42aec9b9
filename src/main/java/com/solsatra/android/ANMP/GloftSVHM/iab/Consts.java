package com.solsatra.android.ANMP.GloftSVHM.iab;

/**
 * What BillingService and the store's billing service say to each other: the request codes, and
 * the answers as ordinals of ResponseCode and PurchaseState.
 */
public class Consts
{
  public static final int CHECK_BILLING_SUPPORTED = 1;
  public static final int REQUEST_PURCHASE = 2;
  public static final int GET_PURCHASE_INFORMATION = 3;
  public static final int CONFIRM_NOTIFICATIONS = 4;
  public static final int RESTORE_TRANSACTIONS = 5;

  public enum PurchaseState
  {
    PURCHASED, CANCELED, REFUNDED
  }

  public enum ResponseCode
  {
    RESULT_OK, RESULT_SERVICE_UNAVAILABLE, RESULT_BILLING_UNAVAILABLE, RESULT_ERROR
  }
}
