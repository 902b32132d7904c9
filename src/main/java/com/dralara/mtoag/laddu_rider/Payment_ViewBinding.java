/*
 * Binds the Payment fragment's toolbar field to the toolbar view inside a given source view and
 * clears it on unbind; a second unbind throws IllegalStateException.
 */
package com.dralara.mtoag.laddu_rider;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.Toolbar;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.ladducab.laddurider.R;

public class Payment_ViewBinding implements Unbinder {
  private Payment target;

  @UiThread
  public Payment_ViewBinding(Payment target, View source) {
    this.target = target;

    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    Payment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing target first makes any later unbind call fail the check above.
    this.target = null;

    target.toolbar = null;
  }
}
