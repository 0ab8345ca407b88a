// Stand-in for the IMA SDK's ImaSdkSettings: the project sets nothing on it.
package com.google.ads.interactivemedia.v3.api;

public final class ImaSdkSettings {
}
