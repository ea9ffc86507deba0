// Stand-in for the in-app billing library's TransactionDetails: names the product that a purchase granted.
package com.anjlab.android.iab.v3;

public class TransactionDetails {
    public final String productId;

    TransactionDetails(String productId) {
        this.productId = productId;
    }
}
