/*
 * Carries the four identifiers of one store purchase. Gson reads and writes them under the
 * snake_case keys shown, and the class is Serializable so it can also travel through Java
 * serialization.
 */
package com.nornetia.model.purchase;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * A store purchase sent to the server for validation.
 */
public class TransactionPurchaseDetails implements Serializable {

    @SerializedName("sku")
    public String sku;

    @SerializedName("purchase_token")
    public String purchaseToken;

    @SerializedName("order_id")
    public String orderId;

    @SerializedName("package_name")
    public String packageName;

    /**
     * Empty constructor used by Gson, which then fills the public fields directly.
     */
    public TransactionPurchaseDetails() {
    }

    public TransactionPurchaseDetails(String sku, String purchaseToken, String orderId, String packageName) {
        this.sku = sku;
        this.purchaseToken = purchaseToken;
        this.orderId = orderId;
        this.packageName = packageName;
    }
}
