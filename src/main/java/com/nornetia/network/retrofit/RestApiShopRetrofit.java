/*
 * Loads the shop's club list and a club's cart item count, and builds the categories URL as a
 * plain string without sending any request.
 */
package com.nornetia.network.retrofit;

import com.nornetia.model.shop.ShopClubsList;
import com.nornetia.network.RestApiShop;
import com.nornetia.network.RestCore;

import static com.nornetia.network.retrofit.RestCoreRetrofit.query;
import static com.nornetia.network.retrofit.RestCoreRetrofit.url;

public class RestApiShopRetrofit implements RestApiShop {

    private final RestCoreRetrofit mCore;

    public RestApiShopRetrofit(RestCore restCore) {
        mCore = (RestCoreRetrofit) restCore;
    }

    /**
     * The list URL of the shop tab's categories.
     */
    public static String getCategoriesUrl() {
        // The method is static and does not touch mCore, so it works without an instance; the
        // builder from url(...) is built and rendered as text.
        return url("shop", "categories").build().toString();
    }

    @Override
    public Object getShopClubs(OnGetShopClubsListener listener) {
        return mCore.get(url("shop", "clubs"), ShopClubsList.class, listener::onResult, listener::onFailure);
    }

    @Override
    public Object getCartItemsCount(OnGetCartItemsCountListener listener, String clubId) {
        // clubId goes as the club_id query parameter, and the count comes back as a String.
        return mCore.get(query(url("shop", "cart", "count"), "club_id", clubId), String.class,
                listener::onResult, listener::onFailure);
    }
}
