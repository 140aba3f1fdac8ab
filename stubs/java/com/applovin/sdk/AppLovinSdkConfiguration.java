// Stand-in for the AppLovin SDK's configuration (not available here): what the start-up hands
// back; nothing of it is read.
package com.applovin.sdk;

public class AppLovinSdkConfiguration {
}
