/*
 * A numeric keypad view wraps a third-party password widget. Ten digit keys and a delete icon feed
 * input into it, and each completed entry runs one of three flows chosen from global AppFlags:
 * unlock when isShowAds is set, set-and-confirm when isShowInterstitial is set, and a plain check
 * otherwise. The completed-input callback compares the entry and stores the result in a field
 * before it starts the correct or incorrect animation. The end-of-animation callback then reads
 * that field to either report to PasswordCallback or reset the widget. setCallback must run before
 * any entry completes, and setPassword installs the widget listener.
 */
package com.drasavik.downloadvideoappfree.core.myfile.vault;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import analytics.AppFlags;

import com.keijumt.passwordview.ActionListener;
import com.drasavik.downloadvideoappfree.R;

/**
 * Lint flags a switch on resource ids because they are not always compile-time constants, and
 * clickPasswordView switches on them.
 */
@SuppressLint("NonConstantResourceId")
public class PasswordView extends LinearLayout {

    //region Data
    public String savedPassword = "";
    /**
     * This is the second entry in set mode. It is cleared on a mismatch, and onEndJudgeAnimation()
     * treats an empty value as not confirmed.
     */
    public String inputPassword = "";

    /**
     * True until the first complete entry in set mode, after which the next entry is treated as
     * the confirmation. Nothing in this class sets it back to true.
     */
    public boolean firstInput = true;
    /**
     * Holds the unlock-mode result of the latest comparison. It starts false, so setStateListener
     * reports onMismatch in unlock mode if no entry has been made yet.
     */
    public boolean passwordMatched;
    /**
     * Holds the check-mode result, which onEndJudgeAnimation reads after the animation ends.
     */
    public boolean normalMatched;

    /**
     * This is dereferenced without a null check in handleSetPassword and in every branch of
     * onEndJudgeAnimation, so it must be set first.
     */
    public PasswordCallback callback;
    /**
     * Only read back inside setStateListener, which notifies it as soon as it is assigned.
     */
    public PasswordStateListener stateListener;
    //endregion

    //region View
    @BindView(R.id.passwordView)
    com.keijumt.passwordview.PasswordView passwordView;

    /**
     * The digit key fields are filled by the binding, but this class reaches the keys only through
     * their ids in clickPasswordView.
     */
    @BindView(R.id.tv_como_0)
    TextView tv0;
    @BindView(R.id.tv_como_1)
    TextView tv1;
    @BindView(R.id.tv_como_2)
    TextView tv2;
    @BindView(R.id.tv_como_3)
    TextView tv3;
    @BindView(R.id.tv_como_4)
    TextView tv4;
    @BindView(R.id.tv_como_5)
    TextView tv5;
    @BindView(R.id.tv_como_6)
    TextView tv6;
    @BindView(R.id.tv_como_7)
    TextView tv7;
    @BindView(R.id.tv_como_8)
    TextView tv8;
    @BindView(R.id.tv_como_9)
    TextView tv9;
    //endregion

    @OnClick({R.id.tv_como_0, R.id.tv_como_1, R.id.tv_como_2, R.id.tv_como_3, R.id.tv_como_4,
            R.id.tv_como_5, R.id.tv_como_6, R.id.tv_como_7, R.id.tv_como_8, R.id.tv_como_9, R.id.im_como_del})
    public void clickPasswordView(View view) {
        // Each digit key appends its own digit as a one-character string to the inner widget, and
        // the delete icon calls removeInputText on it.
        switch (view.getId()) {
            case R.id.tv_como_0:
                passwordView.appendInputText("0"); // Add a number
                break;
            case R.id.tv_como_1:
                passwordView.appendInputText("1");
                break;
            case R.id.tv_como_2:
                passwordView.appendInputText("2");
                break;
            case R.id.tv_como_3:
                passwordView.appendInputText("3");
                break;
            case R.id.tv_como_4:
                passwordView.appendInputText("4");
                break;
            case R.id.tv_como_5:
                passwordView.appendInputText("5");
                break;
            case R.id.tv_como_6:
                passwordView.appendInputText("6");
                break;
            case R.id.tv_como_7:
                passwordView.appendInputText("7");
                break;
            case R.id.tv_como_8:
                passwordView.appendInputText("8");
                break;
            case R.id.tv_como_9:
                passwordView.appendInputText("9");
                break;
            case R.id.im_como_del:
                passwordView.removeInputText(); // Delete a number
                break;
        }
    }

    /**
     * All three constructors call initView, so the layout is inflated and the fields bound whether
     * the view is built in code or from XML.
     */
    public PasswordView(Context context) {
        super(context);
        initView();
    }

    public PasswordView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public PasswordView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    public void setPassword(String password) {
        savedPassword = password;
        // In set mode the given value is dropped, because the first entry supplies the password.
        // For example, setPassword("1234") with isShowInterstitial true leaves savedPassword as
        // "".
        if (AppFlags.isShowInterstitial) savedPassword = "";
        // Set up passwordView
        setupListener();
    }

    public final void setupListener() {
        passwordView.setListener(new ActionListener() {
            @Override
            public void onCompleteInput(String str) {
                if (AppFlags.isShowAds) {
                    handleUnlockInput(PasswordView.this, str); // verifyUnlockInput
                } else if (AppFlags.isShowInterstitial) {
                    handleSetInput(PasswordView.this, str); // handleSetPassword
                } else {
                    handleCheckInput(PasswordView.this, str); // verifyCheckInput
                }
            }

            @Override
            public void onEndJudgeAnimation() {
                if (AppFlags.isShowAds) {
                    if (passwordMatched) {
                        // Unlock success
                        AppFlags.isShowAds = false;
                        callback.onUnlockSucceeded();
                    } else {
                        passwordView.reset();
                    }
                } else if (AppFlags.isShowInterstitial) {
                    // An empty value means the confirmation failed, so the widget resets for
                    // another try. For example, first entry "1234" and second "1243" gives "",
                    // while a second entry of "1234" confirms.
                    if (inputPassword.length() == 0) {
                        passwordView.reset();
                    } else {
                        // Set Password success
                        AppFlags.isShowInterstitial = false;
                        // savedPassword holds the first entry, which equals the confirmed second
                        // entry here.
                        callback.onPasswordConfirmed(savedPassword);
                    }
                } else {
                    if (normalMatched) {
                        callback.onPasswordVerified();
                    } else {
                        passwordView.reset();
                    }
                }
            }
        });
    }

    /**
     * These three static helpers only forward to the matching instance method of the given view,
     * and the listener passes PasswordView.this.
     */
    public static void handleUnlockInput(PasswordView passwordView, String str) {
        passwordView.verifyUnlockInput(str);
    }

    public static void handleSetInput(PasswordView passwordView, String str) {
        passwordView.handleSetPassword(str);
    }

    public static void handleCheckInput(PasswordView passwordView, String str) {
        passwordView.verifyCheckInput(str);
    }

    // Verify the password entered
    public final void verifyUnlockInput(String str) {
        // The entry is compared exactly, so while savedPassword is "" only an empty entry would
        // match.
        passwordMatched = str.equals(savedPassword);
        if (passwordMatched) {
            passwordView.correctAnimation();
        } else {
            passwordView.incorrectAnimation();
        }
    }

    // Handle password setup
    public final void handleSetPassword(String str) {
        // The first entry shows a prompt through the callback, stores the candidate, and clears
        // the widget for the confirmation, with no animation.
        if (firstInput) {
            firstInput = false;
            callback.showMessage(getResources().getString(R.string.title_enter_the_password),
                    getResources().getString(R.string.hint_enter_the_password_to_hide_videos));
            savedPassword = str;
            passwordView.reset();
        } else {
            // This is assigned before the comparison so that onEndJudgeAnimation() sees a non-empty
            // value when the entries match.
            inputPassword = str;
            if (str.equals(savedPassword)) {
                passwordView.correctAnimation();
            } else {
                // Reset input if mismatch
                inputPassword = "";
                passwordView.incorrectAnimation();
            }
        }
    }

    /**
     * The listener is notified immediately from the current flags, so the call order matters. In
     * set mode it also clears isShowInterstitial, after which completed entries no longer take the
     * set branch.
     */
    public void setStateListener(PasswordStateListener stateListener) {
        this.stateListener = stateListener;
        if (AppFlags.isShowAds) {
            if (!passwordMatched) stateListener.onMismatch();
        } else if (AppFlags.isShowInterstitial) {
            AppFlags.isShowInterstitial = false;
            stateListener.onRetry();
        } else {
            stateListener.onNoPasswordSet();
        }
    }

    public void setCallback(PasswordCallback callback) {
        this.callback = callback;
    }

    public final void verifyCheckInput(String str) {
        normalMatched = str.equals(savedPassword);
        if (normalMatched) {
            passwordView.correctAnimation();
        } else {
            passwordView.incorrectAnimation();
        }
    }

    /**
     * The layout is inflated without attaching and then added by hand, and binding against it
     * fills passwordView and the keys. Nothing here works before this runs.
     */
    public final void initView() {
        View view = LayoutInflater.from(getContext()).inflate(R.layout.layout_password_view, this, false);
        this.addView(view);
        ButterKnife.bind(this, view);
    }

    /**
     * Each method matches one branch of setStateListener: onMismatch for unlock mode, onRetry for
     * set mode, onNoPasswordSet otherwise.
     */
    public interface PasswordStateListener {
        void onNoPasswordSet();

        void onMismatch();

        void onRetry();
    }

    /**
     * onUnlockSucceeded comes from unlock mode, showMessage after the first set entry,
     * onPasswordConfirmed with the agreed password, and onPasswordVerified from check mode.
     */
    public interface PasswordCallback {
        void onUnlockSucceeded();

        void showMessage(String title, String message);

        void onPasswordConfirmed(String password);

        void onPasswordVerified();
    }
}
