// Stands in for the Pushwoosh 5 SDK's registration failure (com.pushwoosh.exception), which is not served.
package com.pushwoosh.exception;

/**
 * Why a device could not be registered for pushes.
 */
public class RegisterForPushNotificationsException extends Exception {
}
