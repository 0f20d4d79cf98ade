/*
 * Service-provider that builds an Android Bundle of user identity values on each request, reading
 * phone, uid and token from a UserInfoProvider taken from the service registry.
 */
package com.didi.sdk.apollo.bridge;

import android.os.Bundle;

import com.didi.sdk.data.ServiceRegistry;
import com.didi.sdk.data.UserInfoProvider;
import com.didichuxing.foundation.spi.annotation.ServiceProvider;
import com.didichuxing.swarm.toolkit.UserBundleProvider;

@ServiceProvider
public class ApolloUserBundleProvider implements UserBundleProvider {
    
    final UserInfoProvider userInfo = ServiceRegistry.get(UserInfoProvider.class);
    
    @Override
    public Bundle getUserBundle() {
        // A new Bundle on every call lets callers change the result without affecting later calls.
        Bundle bundle = new Bundle();
        bundle.putString("phone", userInfo.getPhone());
        bundle.putString("uid", userInfo.getUid());
        bundle.putString("token", userInfo.getToken());
        // The country code is not read from the user info provider.
        bundle.putString("phonecountrycode", "");
        return bundle;
    }
}
