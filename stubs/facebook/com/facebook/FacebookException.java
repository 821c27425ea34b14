// Stand-in for the Facebook SDK's FacebookException (not the real Facebook sign-in service):
// the error type handed to FacebookCallback.onError.
package com.facebook;

public class FacebookException extends RuntimeException {
}
