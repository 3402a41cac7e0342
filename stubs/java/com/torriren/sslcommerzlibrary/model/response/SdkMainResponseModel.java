// Stand-in for SdkMainResponseModel of the SSLCommerz Android SDK, which Maven Central does not serve.
// Two payment activities only declare a field of this type; nothing reads or assigns it.
package com.torriren.sslcommerzlibrary.model.response;

/** The gateway's session answer. No members are used by the app. */
public class SdkMainResponseModel {
}
