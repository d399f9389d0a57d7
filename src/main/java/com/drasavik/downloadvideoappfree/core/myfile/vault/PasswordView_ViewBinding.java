/*
 * A ButterKnife binding is built when PasswordView calls ButterKnife.bind(this, view) on its
 * inflated layout. It looks up the ten digit keys and the inner password widget inside that layout
 * and writes them into PasswordView's package-visible fields. It routes every digit key and the
 * delete icon to clickPasswordView through debouncing click listeners. The binding keeps its own
 * reference to each clickable view so unbind can detach those listeners. unbind may succeed once,
 * and a second call throws.
 */
package com.drasavik.downloadvideoappfree.core.myfile.vault;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.drasavik.downloadvideoappfree.R;

public class PasswordView_ViewBinding implements Unbinder {
    /**
     * This is non-null from construction until unbind, and unbind uses null here as its
     * already-cleared marker.
     */
    public PasswordView target;
    /**
     * These point at the same views as tv0 to tv9 and exist so that unbind can remove the click
     * listeners after the target's fields are cleared.
     */
    public View tv0View;
    public View tv1View;
    public View tv2View;
    public View tv3View;
    public View tv4View;
    public View tv5View;
    public View tv6View;
    public View tv7View;
    public View tv8View;
    public View tv9View;
    /**
     * The delete icon has no field on PasswordView, so this is the only reference kept to it.
     */
    public View deleteView;

    /**
     * Every lookup is required, so a missing id in the inflated layout throws right away. The
     * description string names the field and method for that exception message.
     */
    public PasswordView_ViewBinding(PasswordView passwordView, View view) {
        this.target = passwordView;
        View digit0 = Utils.findRequiredView(view, R.id.tv_como_0, "field 'tv0' and method 'clickPasswordView'");
        // castView checks the found view's type and throws if it is not a TextView.
        passwordView.tv0 = Utils.castView(digit0, R.id.tv_como_0, "field 'tv0'", TextView.class);
        this.tv0View = digit0;
        // ButterKnife's debouncing listener ignores a click that arrives before the previous
        // click's re-enable post has run. That state is shared, so it spans all these keys.
        digit0.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                // The clicked view is passed through so clickPasswordView can choose the digit by
                // its id.
                passwordView.clickPasswordView(view);
            }
        });
        View digit1 = Utils.findRequiredView(view, R.id.tv_como_1, "field 'tv1' and method 'clickPasswordView'");
        passwordView.tv1 = Utils.castView(digit1, R.id.tv_como_1, "field 'tv1'", TextView.class);
        this.tv1View = digit1;
        digit1.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                passwordView.clickPasswordView(view);
            }
        });
        View digit2 = Utils.findRequiredView(view, R.id.tv_como_2, "field 'tv2' and method 'clickPasswordView'");
        passwordView.tv2 = Utils.castView(digit2, R.id.tv_como_2, "field 'tv2'", TextView.class);
        this.tv2View = digit2;
        digit2.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                passwordView.clickPasswordView(view);
            }
        });
        View digit3 = Utils.findRequiredView(view, R.id.tv_como_3, "field 'tv3' and method 'clickPasswordView'");
        passwordView.tv3 = Utils.castView(digit3, R.id.tv_como_3, "field 'tv3'", TextView.class);
        this.tv3View = digit3;
        digit3.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                passwordView.clickPasswordView(view);
            }
        });
        View digit4 = Utils.findRequiredView(view, R.id.tv_como_4, "field 'tv4' and method 'clickPasswordView'");
        passwordView.tv4 = Utils.castView(digit4, R.id.tv_como_4, "field 'tv4'", TextView.class);
        this.tv4View = digit4;
        digit4.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                passwordView.clickPasswordView(view);
            }
        });
        View digit5 = Utils.findRequiredView(view, R.id.tv_como_5, "field 'tv5' and method 'clickPasswordView'");
        passwordView.tv5 = Utils.castView(digit5, R.id.tv_como_5, "field 'tv5'", TextView.class);
        this.tv5View = digit5;
        digit5.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                passwordView.clickPasswordView(view);
            }
        });
        View digit6 = Utils.findRequiredView(view, R.id.tv_como_6, "field 'tv6' and method 'clickPasswordView'");
        passwordView.tv6 = Utils.castView(digit6, R.id.tv_como_6, "field 'tv6'", TextView.class);
        this.tv6View = digit6;
        digit6.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                passwordView.clickPasswordView(view);
            }
        });
        View digit7 = Utils.findRequiredView(view, R.id.tv_como_7, "field 'tv7' and method 'clickPasswordView'");
        passwordView.tv7 = Utils.castView(digit7, R.id.tv_como_7, "field 'tv7'", TextView.class);
        this.tv7View = digit7;
        digit7.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                passwordView.clickPasswordView(view);
            }
        });
        View digit8 = Utils.findRequiredView(view, R.id.tv_como_8, "field 'tv8' and method 'clickPasswordView'");
        passwordView.tv8 = Utils.castView(digit8, R.id.tv_como_8, "field 'tv8'", TextView.class);
        this.tv8View = digit8;
        digit8.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                passwordView.clickPasswordView(view);
            }
        });
        View digit9 = Utils.findRequiredView(view, R.id.tv_como_9, "field 'tv9' and method 'clickPasswordView'");
        passwordView.tv9 = Utils.castView(digit9, R.id.tv_como_9, "field 'tv9'", TextView.class);
        this.tv9View = digit9;
        digit9.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                passwordView.clickPasswordView(view);
            }
        });
        // The inner widget is bound only as a field with no click handler, and it must be the
        // library's PasswordView class or the cast fails.
        passwordView.passwordView = Utils.findRequiredViewAsType(view, R.id.passwordView, "field 'passwordView'", com.keijumt.passwordview.PasswordView.class);
        // The description mentions only the method because this view is bound for clicks and never
        // assigned to a field.
        View deleteButton = Utils.findRequiredView(view, R.id.im_como_del, "method 'clickPasswordView'");
        this.deleteView = deleteButton;
        deleteButton.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                passwordView.clickPasswordView(view);
            }
        });
    }

    /**
     * Target fields are nulled first, then each kept view loses its listener so no later click
     * reaches the released PasswordView.
     */
    @CallSuper
    public void unbind() {
        PasswordView passwordView = this.target;
        if (passwordView != null) {
            this.target = null;
            passwordView.tv0 = null;
            passwordView.tv1 = null;
            passwordView.tv2 = null;
            passwordView.tv3 = null;
            passwordView.tv4 = null;
            passwordView.tv5 = null;
            passwordView.tv6 = null;
            passwordView.tv7 = null;
            passwordView.tv8 = null;
            passwordView.tv9 = null;
            passwordView.passwordView = null;
            // The listener is removed before the reference is dropped, because it holds the target
            // and would otherwise keep calling clickPasswordView.
            this.tv0View.setOnClickListener((View.OnClickListener) null);
            this.tv0View = null;
            this.tv1View.setOnClickListener((View.OnClickListener) null);
            this.tv1View = null;
            this.tv2View.setOnClickListener((View.OnClickListener) null);
            this.tv2View = null;
            this.tv3View.setOnClickListener((View.OnClickListener) null);
            this.tv3View = null;
            this.tv4View.setOnClickListener((View.OnClickListener) null);
            this.tv4View = null;
            this.tv5View.setOnClickListener((View.OnClickListener) null);
            this.tv5View = null;
            this.tv6View.setOnClickListener((View.OnClickListener) null);
            this.tv6View = null;
            this.tv7View.setOnClickListener((View.OnClickListener) null);
            this.tv7View = null;
            this.tv8View.setOnClickListener((View.OnClickListener) null);
            this.tv8View = null;
            this.tv9View.setOnClickListener((View.OnClickListener) null);
            this.tv9View = null;
            this.deleteView.setOnClickListener((View.OnClickListener) null);
            this.deleteView = null;
            return;
        }
        // This is reached when target was already nulled by an earlier unbind.
        throw new IllegalStateException("Bindings already cleared.");
    }
}
