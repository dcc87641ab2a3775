// Stand-in for Play Core's com.google.android.play.core.review.ReviewInfo: the token of one review
// flow, handed from requestReviewFlow to launchReviewFlow.
package com.google.android.play.core.review;

public class ReviewInfo {

    ReviewInfo() {
    }
}
