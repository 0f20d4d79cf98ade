package com.didi.sdk.apollo;

/**
 * Stand-in for the Apollo data module of the passenger SDK (not served), registered as a DataModule.
 */
public class ApolloModule implements com.didi.sdk.data.DataModule {
}
