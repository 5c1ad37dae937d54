package com.elladex.qutie.rest;

/**
 * The interceptor RestUtil names; it is the connectivity check of AuthHeaderRequestInterceptor.
 */
public class QutieApiRequestInterceptor extends AuthHeaderRequestInterceptor {
}
