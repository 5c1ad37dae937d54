/*
 * Holds three user lists from one answer, "qlicks", "mutualqlicks" and "qlickdme", and getUserList
 * selects one of them by position.
 */
package com.elladex.qutie.rest.response;

import com.google.gson.annotations.SerializedName;
import com.elladex.qutie.modals.UserCard;

import java.util.ArrayList;

public class QlickResponse extends BaseResponse
{
    @SerializedName("qlicks")
    ArrayList<UserCard> mUsers;

    @SerializedName("mutualqlicks")
    ArrayList<UserCard> mMutualUsers;

    @SerializedName("qlickdme")
    ArrayList<UserCard> mFans;

    public ArrayList<UserCard> getUserList(int position)
    {
        if (position == 0)
        {
            return mUsers;
        }
        else if (position == 1)
        {
            return mMutualUsers;
        }
        else if (position == 2)
        {
            return mFans;
        }
        // Any position other than 0, 1 or 2 falls back to the "qlicks" list, the same as position
        // 0.
        return mUsers;
    }
}
