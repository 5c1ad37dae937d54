/*
 * Gson reads the "plans" array into mPlans; getPlans returns that same list, or null if the key is
 * absent.
 */
package com.elladex.qutie.rest.response;

import com.google.gson.annotations.SerializedName;
import com.elladex.qutie.modals.MembershipPlan;

import java.util.ArrayList;

public class MembershipPlanResponse extends BaseResponse
{
    @SerializedName("plans")
    ArrayList<MembershipPlan> mPlans;

    public ArrayList<MembershipPlan> getPlans()
    {
        return mPlans;
    }
}
