/*
 * Firebase calls onTokenRefresh when the instance id token changes. The method only writes the
 * current token and instance id to the log and does not store either one.
 */
package com.syviren.remotenotification;

import android.util.Log;

import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.FirebaseInstanceIdService;

public class MyFirebaseInstanceIDService extends FirebaseInstanceIdService {

    @Override
    public void onTokenRefresh() {
        //Displaying token on logcat 
        Log.e("GCM :----",FirebaseInstanceId.getInstance().getToken());
        Log.e("GCM ID :---",FirebaseInstanceId.getInstance().getId());


    }
}
