/*
 * Carries the refreshed ElasticBandsList together with the notice, so subscribers receive the new
 * list directly.
 */
package com.nornetia.ui.event;

import com.nornetia.model.exercise.ElasticBandsList;

/**
 * The elastic bands were refreshed in the local store.
 */
public class RefreshElasticBandsEvent extends BaseEvent {
    public final ElasticBandsList mElasticBandsList;

    public RefreshElasticBandsEvent(ElasticBandsList elasticBandsList) {
        mElasticBandsList = elasticBandsList;
    }
}
