/*
 * Connects an AddPyment instance to the views of its layout. The constructor looks up each view in
 * the source by id, checks its type and assigns it to the matching field, and unbind clears those
 * fields again. The one-argument form uses the activity window's decor view as the source, so the
 * content view must already be set.
 */
package com.dralara.mtoag.laddu_rider;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.design.widget.TextInputLayout;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.ladducab.laddurider.R;

public class AddPyment_ViewBinding implements Unbinder {
  private AddPyment target;

  @UiThread
  public AddPyment_ViewBinding(AddPyment target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public AddPyment_ViewBinding(AddPyment target, View source) {
    this.target = target;

    // findRequiredViewAsType fails and names the quoted field if the id is missing or the view has
    // another type, so a mismatch between layout and fields shows up here.
    target.actionBarText = Utils.findRequiredViewAsType(source, R.id.action_bar_text, "field 'actionBarText'", TextView.class);
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.inputLayoutPcrCardNo = Utils.findRequiredViewAsType(source, R.id.input_layout_cr_card_no, "field 'inputLayoutPcrCardNo'", TextInputLayout.class);
    target.mm = Utils.findRequiredViewAsType(source, R.id.mm, "field 'mm'", EditText.class);
    target.inputLayoutMm = Utils.findRequiredViewAsType(source, R.id.input_layout_mm, "field 'inputLayoutMm'", TextInputLayout.class);
    target.yy = Utils.findRequiredViewAsType(source, R.id.yy, "field 'yy'", EditText.class);
    target.inputLayoutYy = Utils.findRequiredViewAsType(source, R.id.input_layout_yy, "field 'inputLayoutYy'", TextInputLayout.class);
    target.cvv = Utils.findRequiredViewAsType(source, R.id.cvv, "field 'cvv'", EditText.class);
    target.inputLayoutCvv = Utils.findRequiredViewAsType(source, R.id.input_layout_cvv, "field 'inputLayoutCvv'", TextInputLayout.class);
    target.addPayment = Utils.findRequiredViewAsType(source, R.id.add_payment, "field 'addPayment'", Button.class);
    target.activityAddPayment = Utils.findRequiredViewAsType(source, R.id.activity_add_payment, "field 'activityAddPayment'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    // The target is cleared first, so a second call to unbind throws instead of running again.
    AddPyment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.actionBarText = null;
    target.toolbar = null;
    target.inputLayoutPcrCardNo = null;
    target.mm = null;
    target.inputLayoutMm = null;
    target.yy = null;
    target.inputLayoutYy = null;
    target.cvv = null;
    target.inputLayoutCvv = null;
    target.addPayment = null;
    target.activityAddPayment = null;
  }
}
