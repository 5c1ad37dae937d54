package com.elladex.qutie.modals;

import com.elladex.qutie.rest.response.BaseResponse;

/**
 * Gson body of a call that only reports its outcome.
 */
public class BraintreeSubscriptionModel extends BaseResponse {
}
