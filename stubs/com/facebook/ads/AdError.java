// Stand-in for the ad network's error type (an ad service is not rebuilt here); the app reads nothing from it.
package com.facebook.ads;

/**
 * Empty in this stub, unlike the Facebook SDK's AdError, which carries an error code and message.
 */
public class AdError {
}
