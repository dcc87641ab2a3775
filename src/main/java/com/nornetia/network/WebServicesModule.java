/*
 * Supplies the REST API interfaces through implementations from the retrofit package, all built on
 * one RestCore. provideRestCore creates that RestCore from RestCoreRetrofit.getInstance() on first
 * use and caches it in the module. Every other provide method passes the cached RestCore to a
 * newly built implementation. The API objects themselves are not cached, so each call returns a
 * fresh instance sharing the same RestCore, and callers who want a single instance must keep it.
 */
package com.nornetia.network;

import com.nornetia.network.retrofit.RestApiBookingRetrofit;
import com.nornetia.network.retrofit.RestApiBrowseRetrofit;
import com.nornetia.network.retrofit.RestApiClubRetrofit;
import com.nornetia.network.retrofit.RestApiConnectorRetrofit;
import com.nornetia.network.retrofit.RestApiFormRetrofit;
import com.nornetia.network.retrofit.RestApiGoogleRetrofit;
import com.nornetia.network.retrofit.RestApiMiscellaneousRetrofit;
import com.nornetia.network.retrofit.RestApiNewsFeedRetrofit;
import com.nornetia.network.retrofit.RestApiNotificationRetrofit;
import com.nornetia.network.retrofit.RestApiNutritionRetrofit;
import com.nornetia.network.retrofit.RestApiPartnerRetrofit;
import com.nornetia.network.retrofit.RestApiPurchaseRetrofit;
import com.nornetia.network.retrofit.RestApiShopRetrofit;
import com.nornetia.network.retrofit.RestApiShoppingListRetrofit;
import com.nornetia.network.retrofit.RestApiStatsRetrofit;
import com.nornetia.network.retrofit.RestApiTeamRetrofit;
import com.nornetia.network.retrofit.RestApiTrainingRetrofit;
import com.nornetia.network.retrofit.RestApiUserRetrofit;
import com.nornetia.network.retrofit.RestCoreRetrofit;

import java.io.Serializable;

public class WebServicesModule implements Serializable {

    /**
     * Null until the first provideRestCore call. The class is Serializable and this field is not
     * transient, so serializing the module after that call also writes the RestCore, which must
     * then be serializable itself or writeObject throws NotSerializableException.
     */
    private RestCore mRestCore = null;

    public RestCore provideRestCore() {
        // The lazy check is not synchronized. Two threads making the first call at the same time
        // can both run getInstance, and the field keeps whichever assignment happens last.
        if (mRestCore == null) {
            mRestCore = RestCoreRetrofit.getInstance();
        }
        return mRestCore;
    }

    public RestApiGoogle provideRestApiGoogle() {
        // A new RestApiGoogleRetrofit is built on every call; each provide method below follows
        // the same pattern.
        return new RestApiGoogleRetrofit(provideRestCore());
    }

    public RestApiForm provideRestApiForm() {
        return new RestApiFormRetrofit(provideRestCore());
    }

    public RestApiBrowse provideRestApiBrowse() {
        return new RestApiBrowseRetrofit(provideRestCore());
    }

    public RestApiUser provideRestApiUser() {
        return new RestApiUserRetrofit(provideRestCore());
    }

    public RestApiClub provideRestApiClub() {
        return new RestApiClubRetrofit(provideRestCore());
    }

    public RestApiPurchase provideRestApiPurchase() {
        return new RestApiPurchaseRetrofit(provideRestCore());
    }

    public RestApiNewsFeed provideRestApiNewsFeed() {
        return new RestApiNewsFeedRetrofit(provideRestCore());
    }

    public RestApiNotification provideRestApiNotification() {
        return new RestApiNotificationRetrofit(provideRestCore());
    }

    public RestApiStats provideRestApiStats() {
        return new RestApiStatsRetrofit(provideRestCore());
    }

    public RestApiMiscellaneous provideRestApiMiscellaneous() {
        return new RestApiMiscellaneousRetrofit(provideRestCore());
    }

    public RestApiNutrition provideRestApiNutrition() {
        return new RestApiNutritionRetrofit(provideRestCore());
    }

    public RestApiTraining provideRestApiTraining() {
        return new RestApiTrainingRetrofit(provideRestCore());
    }

    public RestApiBooking provideRestApiBooking() {
        return new RestApiBookingRetrofit(provideRestCore());
    }

    public RestApiTeam provideRestApiTeam(){
        return new RestApiTeamRetrofit(provideRestCore());
    }

    public RestApiPartner provideRestApiPartner(){
        return new RestApiPartnerRetrofit(provideRestCore());
    }

    public RestApiConnector provideRestApiConnector() {
        return new RestApiConnectorRetrofit(provideRestCore());
    }

    /**
     * The method is named provideRestApiShopping but returns RestApiShoppingList, backed by
     * RestApiShoppingListRetrofit.
     */
    public RestApiShoppingList provideRestApiShopping() {
        return new RestApiShoppingListRetrofit(provideRestCore());
    }

    /**
     * Separate from provideRestApiShopping: this one returns RestApiShop.
     */
    public RestApiShop provideRestApiShop() {
        return new RestApiShopRetrofit(provideRestCore());
    }
}
