/*
 * A TextView that, on every setText, finds the first occurrence of each entry in policyTitles,
 * colors it and attaches a clickable PolicySpan. The LinkMovementMethod set in each constructor
 * sends taps to those spans. A tapped span goes through a ThrottledClickListener and opens
 * WebActivity with the page address for that title. If building the styled text throws, the plain
 * text is set instead.
 */
package com.ixrorel.wishare.view;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.view.View;

import androidx.appcompat.widget.AppCompatTextView;

import com.ixrorel.wishare.activities.WebActivity;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class UserPolicyTextView extends AppCompatTextView {

    /**
     * Serves both as the search patterns and as the keys the span compares to choose a page, so
     * changing an entry changes matching and routing together.
     */
    public static String[] policyTitles = {"《用户协议》", "《隐私协议》"};

    public UserPolicyTextView(Context context) {
        super(context);
        setupLinkMovement();
    }

    public UserPolicyTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setupLinkMovement();
    }

    public UserPolicyTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setupLinkMovement();
    }

    /**
     * Without this movement method, touches do not reach ClickableSpan.onClick.
     */
    public final void setupLinkMovement() {
        setMovementMethod(LinkMovementMethod.getInstance());
    }

    @Override
    public void setText(CharSequence charSequence, BufferType type) {
        try {
            // A transparent highlight hides the background drawn behind a span while it is
            // pressed.
            setHighlightColor(getResources().getColor(android.R.color.transparent));
            int linkColor = Color.parseColor("#355e9f");
            SpannableStringBuilder ssb = new SpannableStringBuilder(charSequence);
            for (int index = 0; index < policyTitles.length; index++) {
                // find() is called once, so only the first match of each title is styled;
                // positions found in charSequence are applied to ssb, which holds the same
                // characters.
                Pattern pattern = Pattern.compile(policyTitles[index], 18);
                Matcher matcher = pattern.matcher(charSequence);
                if (matcher.find()) {
                    ssb.setSpan(new ForegroundColorSpan(linkColor), matcher.start(), matcher.end(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    ssb.setSpan(new PolicySpan(policyTitles[index]), matcher.start(), matcher.end(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
            }
            super.setText(ssb, type);
        } catch (Exception e) {
            e.printStackTrace();
            super.setText(charSequence, type);
        }
    }

    public static String[] getPolicyTitles() {
        return policyTitles;
    }

    /**
     * url holds the matched title text, not an address; onThrottledClick maps it to a page.
     */
    public class PolicySpan extends ClickableSpan {
        public String url;

        public PolicySpan(String url) {
            this.url = url;
        }

        @Override
        public void updateDrawState(TextPaint ds) {
            super.updateDrawState(ds);
            // Repeats the link color from the ForegroundColorSpan and turns off the default link
            // underline.
            ds.setColor(Color.parseColor("#355e9f"));
            ds.setUnderlineText(false);
        }

        @Override
        public void onClick(View widget) {
            // Each click goes through clickListener rather than opening the page directly.
            clickListener.onClick(widget);
        }

        public ThrottledClickListener clickListener = new ThrottledClickListener() {
            @Override
            public void onThrottledClick(View v) {
                // An empty title opens nothing. Each title then maps to its own address, passed to
                // WebActivity as the "url" extra, and a title matching neither opens nothing.
                if (TextUtils.isEmpty(getUrl())) {
                    return;
                }
                if (url.equals(getPolicyTitles()[0])) {
                    Intent intent = new Intent(v.getContext(), WebActivity.class);
                    intent.putExtra("url", "https://www.policy-site.example/app/about/privacy-policy.html");
                    v.getContext().startActivity(intent);
                } if (url.equals(policyTitles[1])) {
                    Intent intent = new Intent(v.getContext(), WebActivity.class);
                    intent.putExtra("url", "https://www.policy-site.example/app/about/privacy-policy-conceal.html");
                    v.getContext().startActivity(intent);
                }
            }
        };

        public String getUrl() {
            return url;
        }
    }
}
