/*
 * A profit summary header inflated from layout_profit_head, whose setAgentStateBean fills its
 * fields from an AgentStats. The available amount is shown after a "¥ " prefix with a smaller
 * currency sign and larger digits. The type section is shown only for level 1. The four assistant
 * labels and values all open AssistantProfitActivity on tap.
 */
package com.ixrorel.wishare.view;

import android.content.Context;
import android.content.Intent;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.AbsoluteSizeSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.ixrorel.wishare.R;
import com.ixrorel.wishare.activities.AssistantProfitActivity;

import app.bean.AgentStats;
import app.data.NumberFormatter;

/**
 * Filename: ProfitHeadView
 * Description: 收益头部信息
 */

public class ProfitHeadView extends FrameLayout implements View.OnClickListener {

    public NumberTextView moneyView;
    public View typeLayout;
    public TextView assistantNumberView;
    public TextView assistantProfitView;
    public TextView orderSuccessView;
    public TextView orderFailView;
    public TextView orderFailProfitView;

    public ProfitHeadView(Context context) {
        super(context);
        initView(context);
    }

    public final void initView(Context context) {
        LayoutInflater.from(context).inflate(R.layout.layout_profit_head, this, true);
        bindViews();
    }

    /**
     * Must run after inflation; the two description labels are only given click listeners and are
     * not kept as fields.
     */
    public final void bindViews() {
        moneyView = (NumberTextView) findViewById(R.id.tv_money);
        assistantNumberView = (TextView) findViewById(R.id.tv_assistant_number);
        assistantProfitView = (TextView) findViewById(R.id.tv_assistant_profit);
        orderSuccessView = (TextView) findViewById(R.id.tv_order_success);
        orderFailView = (TextView) findViewById(R.id.tv_order_fail);
        orderFailProfitView = (TextView) findViewById(R.id.tv_order_fail_profit);
        typeLayout = findViewById(R.id.layout_type);
        TextView assistantDescView = (TextView) findViewById(R.id.tv_assistant_desc);
        TextView assistantProfitDescView = (TextView) findViewById(R.id.tv_assistant_profit_desc);
        assistantDescView.setOnClickListener(this);
        assistantProfitDescView.setOnClickListener(this);
        assistantNumberView.setOnClickListener(this);
        assistantProfitView.setOnClickListener(this);
    }

    public void setAgentStateBean(AgentStats agentStateBean) {
        // Each amount is narrowed to int before NumberFormatter.formatMoneyPlain formats it.
        SpannableString ssb = new SpannableString(String.format("¥ %s", NumberFormatter.formatMoneyPlain((int) agentStateBean.getAvailableAmount())));
        // Span ranges rely on the "¥ %s" format: index 0, the sign, is 18 dp; index 1, the space,
        // has no size span; and index 2 to the end, the amount, is 28 dp.
        ssb.setSpan(new AbsoluteSizeSpan(18, true), 0, 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        ssb.setSpan(new AbsoluteSizeSpan(28, true), 2, ssb.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        // Only level 1 shows the type section; every other level hides it with GONE, so it takes
        // no space.
        if (agentStateBean.getLevel() == 1) {
            typeLayout.setVisibility(View.VISIBLE);
        } else {
            typeLayout.setVisibility(View.GONE);
        }
        moneyView.setText(ssb);
        assistantNumberView.setText(String.valueOf(agentStateBean.getMemberCount()));
        assistantProfitView.setText(NumberFormatter.formatMoneyPlain((int) agentStateBean.getAssistantAmount()));
        orderSuccessView.setText(String.valueOf(agentStateBean.getFinishOrder()));
        orderFailView.setText(String.valueOf(agentStateBean.getUnFinishOrderCount()));
        orderFailProfitView.setText(NumberFormatter.formatMoneyPlain((int) agentStateBean.getUnFinishAmount()));
    }

    @Override
    public void onClick(View v) {
        // Every registered view opens the same activity, so v is not checked.
        getContext().startActivity(new Intent(getContext(), AssistantProfitActivity.class));
    }
}
