/*
 * Binds RestApiShoppingList to the shared core, cast from the RestCore it is given at
 * construction.
 */
package com.nornetia.network.retrofit;

import com.nornetia.network.RestApiShoppingList;
import com.nornetia.network.RestCore;

public class RestApiShoppingListRetrofit implements RestApiShoppingList {

    private final RestCoreRetrofit mCore;

    public RestApiShoppingListRetrofit(RestCore restCore) {
        mCore = (RestCoreRetrofit) restCore;
    }
}
