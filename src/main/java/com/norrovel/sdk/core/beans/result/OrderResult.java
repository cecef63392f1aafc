/*
 * Order placement result: create(Order) gives a success holding the order, and the Throwable
 * constructor gives a failure whose order and response object are both null.
 */
package com.norrovel.sdk.core.beans.result;

import com.norrovel.sdk.core.api.beans.Order;
import com.norrovel.sdk.core.enums.ResultType;

public class OrderResult extends SdkResult {

  private Order order;

  /**
   * Chains with a null throwable, so no exception is recorded and getCode reports 0.
   */
  public OrderResult() {
    this(null);
  }

  public OrderResult(Throwable throwable) {
    super(throwable);
  }

  public Order getOrder() {
    return order;
  }

  @Override
  public Object getResponseResult() {
    return order;
  }

  @Override
  public ResultType getResultType() {
    return ResultType.PLACE_ORDER;
  }

  public static OrderResult create(Order order) {
    OrderResult orderResult = new OrderResult();
    orderResult.order = order;
    return orderResult;
  }

}
