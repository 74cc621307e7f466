package com.alsania.ui.juvenile.helper;

import android.content.Context;
import android.text.TextUtils;

import com.alsania.manager.ResourceConfig;
import com.talritix.ui.R;

/**
 * Whether the juvenile (supervised) mode is offered at all. The switch is the server constant
 * "juvenile.enable" (1 = offered); without it the mode is off, the setting row is hidden and no
 * screen sends the user to the juvenile hall. Whether the logged-in user has turned the mode on is
 * UserInfo.getJuvenileMode().
 */
public class JuvenileModeChecker {

    public static final String KEY_ENABLE = "juvenile.enable";
    public static final String KEY_FORGET_PASSWORD_PROMPT = "juvenile.forget.password.prompt";

    /** True when the server offers juvenile mode. */
    public static boolean isEnabled() {
        return ResourceConfig.getConstantInt(KEY_ENABLE) == 1;
    }

    /**
     * True when juvenile mode is in force for this app; callers add the user's own state
     * (getJuvenileMode() == 1).
     */
    public static boolean isJuvenileMode() {
        return isEnabled();
    }

    /**
     * What the forget-password screen tells the user: the server's text under
     * "juvenile.forget.password.prompt", else the app's own.
     */
    public static String getForgetPasswordPrompt(Context context) {
        String prompt = ResourceConfig.getConstantString(KEY_FORGET_PASSWORD_PROMPT);
        if (TextUtils.isEmpty(prompt)) {
            prompt = context.getString(R.string.juvenile_forget_password_prompt);
        }
        return prompt;
    }
}
