/*
 * Describes the logged user's subscription as Gson reads it: product name, price and sku, Joda
 * DateTime start, end and cancel dates, and a nested payment method. The helpers check whether a
 * payment type is present and turn it into a label for display.
 */
package com.nornetia.model.user;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;

import org.joda.time.DateTime;

import java.io.Serializable;

/**
 * The logged user's premium subscription: what was bought, its dates and how it is paid.
 * (model.purchase.Subscription is an offer, not this.)
 */
public class Subscription implements Serializable {

    public static final String PAYMENT_GOOGLE_PLAY = "google_play";
    public static final String PAYMENT_WEB = "web";

    @SerializedName("name")
    public String name;

    @SerializedName("price")
    public String price;

    @SerializedName("sku")
    public String sku;

    @SerializedName("started_at")
    public DateTime startedAt;

    @SerializedName("ended_at")
    public DateTime endedAt;

    @SerializedName("cancel_at")
    public DateTime cancelAt;

    @SerializedName("payment_method")
    public PaymentMethod paymentMethod;

    /**
     * Nested Serializable so the whole subscription can go through writeSerializable, as User's
     * parcel code does.
     */
    public static class PaymentMethod implements Serializable {

        /**
         * "google_play", "web", "app_store"...
         */
        @SerializedName("type")
        public String type;

        /**
         * Management page for web payments.
         */
        @SerializedName("url")
        public String url;
    }

    public boolean isValidPaymentMethod() {
        // False for a missing method object or for a null or empty type.
        return paymentMethod != null && !TextUtils.isEmpty(paymentMethod.type);
    }

    /**
     * A readable name of the payment method, e.g. "Google Play"; the raw type when unknown.
     */
    public String paymentMethodTypeToString() {
        if (paymentMethod == null || paymentMethod.type == null) {
            return "";
        }
        // A switch on a String throws on null, so the check above is required; e.g. "app_store"
        // gives "App Store" and an unlisted type such as "card" is returned unchanged.
        switch (paymentMethod.type) {
            case PAYMENT_GOOGLE_PLAY:
                return "Google Play";
            case "app_store":
                return "App Store";
            case PAYMENT_WEB:
                return "Web";
            default:
                return paymentMethod.type;
        }
    }
}
