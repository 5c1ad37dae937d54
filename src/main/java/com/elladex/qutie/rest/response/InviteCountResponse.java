package com.elladex.qutie.rest.response;

/**
 * Gson body of a call that only reports its outcome.
 */
public class InviteCountResponse extends BaseResponse
{
}
