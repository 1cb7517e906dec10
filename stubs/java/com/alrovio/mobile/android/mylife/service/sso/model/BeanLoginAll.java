// Stand-in for the sign-in SDK's request model com.alrovio.mobile.android.mylife.service.sso.model.BeanLoginAll
// (the SDK is not served); the app only declares a field of this type, so it has no members.
package com.alrovio.mobile.android.mylife.service.sso.model;

public class BeanLoginAll {
}
