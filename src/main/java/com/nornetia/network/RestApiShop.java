/*
 * Declares the shop client: one call lists the shop clubs as a ShopClubsList, and the other reads
 * the cart item count of one club, chosen by its string id. Both return a handle for
 * RestCore.cancelPendingRequests and report through their own listeners.
 */
package com.nornetia.network;

import com.nornetia.model.shop.ShopClubsList;
import com.nornetia.network.error.GenericException;

public interface RestApiShop extends RestApiBase {

    Object getShopClubs(final OnGetShopClubsListener onGetShopClubsListener);

    /**
     * The count arrives as text; callers parse it.
     */
    Object getCartItemsCount(final OnGetCartItemsCountListener onGetCartItemsCountListener, String clubId);

    interface OnGetCartItemsCountListener {
        void onResult(String count);

        void onFailure(GenericException genericException);
    }

    interface OnGetShopClubsListener {
        void onResult(ShopClubsList shopClubsList);

        void onFailure(GenericException genericException);
    }
}
