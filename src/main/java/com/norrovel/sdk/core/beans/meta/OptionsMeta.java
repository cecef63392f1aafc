/*
 * Wraps an optional Options object for request metadata: with no options, getQty returns null and
 * getDeveloperPayload returns an empty string, and isUseOptions reports whether options were
 * supplied at all.
 */
package com.norrovel.sdk.core.beans.meta;

import com.norrovel.sdk.core.beans.Options;
import com.norrovel.sdk.core.enums.SignInSource;
import com.norrovel.sdk.core.singletons.SdkHelper;

import java.io.Serializable;

public abstract class OptionsMeta implements Serializable {

  private Options options;

  public OptionsMeta(Options options) {
    this.options = options;
  }

  public final Options getOptions() {
    return options;
  }

  /**
   * Writes through to the wrapped Options, so on an instance built with null options this throws
   * NullPointerException.
   */
  public final void setQty(Options.Qty qty) {
    options.setQty(qty);
  }

  public final Options.Qty getQty() {
    return options != null ? options.getQty() : null;
  }

  public final String getDeveloperPayload() {
    return options != null ? options.getDeveloperPayload() : "";
  }

  public final boolean isUseOptions() {
    return options != null;
  }

  /**
   * Read from the SdkHelper singleton at call time, not from the options, and left non-final so
   * subclasses may override it.
   */
  public SignInSource getSignInSource() {
    return SdkHelper.getInstance().getSource();
  }

}
