package r.a.t.s.advertisers;

import com.google.firebase.messaging.FirebaseMessagingService;

/**
 * The app's push service, registered in the manifest for Firebase Cloud Messaging events.
 */
public class MyFirebaseMessagingService extends FirebaseMessagingService {
}
