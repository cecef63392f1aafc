/*
 * Base for the SDK results: a non-null throwable is wrapped into an SdkException at construction,
 * and the success, code, cause and message getters all depend on whether that exception exists.
 */
package com.norrovel.sdk.core.beans.result;

import com.norrovel.sdk.core.enums.ResultType;
import com.norrovel.sdk.core.exceptions.GeneralException;
import com.norrovel.sdk.core.exceptions.SdkException;

import java.io.Serializable;

public abstract class SdkResult implements Serializable {

  private SdkException sdkException;

  public SdkResult(Throwable throwable) {
    if (throwable != null) {
      sdkException = SdkException.create(throwable);
    }
  }

  /**
   * Success means code 0, which holds whenever no throwable was given.
   */
  public boolean isSuccess() {
    return getCode() == 0;
  }

  public SdkException getSdkException() {
    return sdkException;
  }

  public GeneralException getCause() {
    return sdkException != null ? sdkException.getCause() : null;
  }

  public int getCode() {
    return sdkException != null ? sdkException.getCode() : 0;
  }

  public String getErrorMessage() {
    return sdkException != null ? sdkException.getMessage() : "";
  }

  /**
   * Unlike getCode, this defaults to 1 when there is no exception, so a successful result reports
   * getCode 0 but getErrorCode 1.
   */
  public final int getErrorCode() {
    return sdkException != null ? sdkException.getCauseStatusCode() : 1;
  }

  public abstract Object getResponseResult();

  public abstract ResultType getResultType();

}
