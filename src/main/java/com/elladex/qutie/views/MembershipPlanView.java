/*
 * Inflates a price-list row into this layout and fills it from a MembershipPlan: the plan name,
 * the amount prefixed with a dollar sign, and a discount label chosen from digits in the name. The
 * constructor's view lookups must finish before setMembershipPlan or showPromotion run, since both
 * write to those text views.
 */
package com.elladex.qutie.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elladex.qutie.R;
import com.elladex.qutie.modals.MembershipPlan;

public class MembershipPlanView extends RelativeLayout {
    private TextView mTvDuration;
    private TextView mTvPrice;
    private TextView mTvDiscount;
    private TextView mTvPromotion;

    public MembershipPlanView(Context context, AttributeSet attrs) {
        super(context, attrs);

        LayoutInflater inflater = LayoutInflater.from(context);
        inflater.inflate(R.layout.price_list_item, this);

        mTvDuration = (TextView) findViewById(R.id.tvDuration);
        mTvPrice = (TextView) findViewById(R.id.tvPrice);
        mTvDiscount = (TextView) findViewById(R.id.tvOff);
        mTvPromotion = (TextView) findViewById(R.id.tvPromotion);
    }

    public void setMembershipPlan(MembershipPlan plan) {
        mTvDuration.setText(plan.getName());
        mTvPrice.setText("$" + plan.getAmount());

        // Names without a 1 get a label. A name containing 6, such as "6 months", shows 50% OFF,
        // and any other shows 33% OFF. A name containing 1 anywhere, including "12 months", hides
        // the label.
        if (!plan.getName().contains("1")) {
            mTvDiscount.setVisibility(VISIBLE);

            String discountText = "33% OFF";

            if (plan.getName().contains("6"))
                discountText = "50% OFF";

            mTvDiscount.setText(discountText);
        } else {
            mTvDiscount.setVisibility(GONE);
        }
    }

    public void showPromotion(boolean showPromotion) {
        if (showPromotion) {
            mTvPromotion.setVisibility(VISIBLE);
        } else {
            mTvPromotion.setVisibility(GONE);
        }
    }
}
