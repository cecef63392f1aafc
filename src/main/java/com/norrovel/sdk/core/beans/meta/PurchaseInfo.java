/*
 * Describes one purchase for display: create sets the product id, callers attach the Product and
 * game name afterwards, and each display getter turns a missing piece into placeholder text.
 */
package com.norrovel.sdk.core.beans.meta;

import android.text.TextUtils;

import com.norrovel.sdk.core.api.beans.Product;
import com.norrovel.sdk.core.beans.Options;

public class PurchaseInfo extends OptionsMeta {

  private String pid;
  private Product product;
  private String gameName;

  public PurchaseInfo(Options options) {
    super(options);
  }

  public String getPid() {
    return pid;
  }

  public void setProduct(Product product) {
    this.product = product;
  }

  public void setGameName(String gameName) {
    this.gameName = gameName;
  }

  public String getDisplayTitle() {
    return product != null ? product.getDescription() : "unknown";
  }

  public String getDisplaySubTitle() {
    return !TextUtils.isEmpty(gameName) ? gameName : "unknown";
  }

  /**
   * The price goes through String.valueOf, so a price of 30 shows as "30"; with no product the
   * text is "0".
   */
  public String getDisplayPrice() {
    return product != null ? String.valueOf(product.getPrice()) : "0";
  }

  /**
   * The only place pid is assigned; an instance made through the public constructor keeps a null
   * pid.
   */
  public static PurchaseInfo create(String pid, Options options) {
    PurchaseInfo purchaseInfo = new PurchaseInfo(options);
    purchaseInfo.pid = pid;
    return purchaseInfo;
  }

}
