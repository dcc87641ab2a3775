package com.nornetia.service.notification;

import com.nornetia.jobs.util.FcmJob;
import com.google.firebase.messaging.FirebaseMessagingService;

/**
 * Receives the FCM registration tokens; each new one is sent to the server by FcmJob.
 */
public class MyFirebaseMessagingService extends FirebaseMessagingService {

    @Override
    public void onNewToken(String token) {
        super.onNewToken(token);
        FcmJob.sendFcmToken(token);
    }
}
