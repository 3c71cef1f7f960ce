/* Stand-in for Play Billing's Purchase. The billing stand-in answers unpaid: it never makes one. */
package com.android.billingclient.api;

/**
 * Empty here; Play Billing's Purchase carries the purchase token, order id and products bought.
 */
public class Purchase {
}
