/*
 * Result carrying a Balance: create(Balance) yields a result with no exception, and
 * create(Throwable) yields a failure whose response object is null.
 */
package com.norrovel.sdk.core.beans.result;

import com.norrovel.sdk.core.api.beans.Balance;
import com.norrovel.sdk.core.enums.ResultType;

public class BalanceResult extends SdkResult {

  private Balance balance;

  /**
   * A null throwable leaves the base exception unset, so this result counts as successful.
   */
  public BalanceResult() {
    this(null);
  }

  public BalanceResult(Throwable throwable) {
    super(throwable);
  }

  @Override
  public Object getResponseResult() {
    return balance;
  }

  @Override
  public ResultType getResultType() {
    return ResultType.BALANCE;
  }

  public static BalanceResult create(Balance balance) {
    BalanceResult balanceResult = new BalanceResult();
    balanceResult.balance = balance;
    return balanceResult;
  }

  public static BalanceResult create(Throwable throwable) {
    return new BalanceResult(throwable);
  }

}
