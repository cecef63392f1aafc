/*
 * Login outcome built from a stored access token: the id comes from the Account, while the sign-in
 * source and developer payload are read from the SdkHelper singleton when asked for, not stored in
 * the result.
 */
package com.norrovel.sdk.core.beans.result;

import com.norrovel.sdk.core.api.beans.Account;
import com.norrovel.sdk.core.database.bean.AccessToken;
import com.norrovel.sdk.core.enums.ResultType;
import com.norrovel.sdk.core.enums.SignInSource;
import com.norrovel.sdk.core.singletons.SdkHelper;

public class LoginResult extends SdkResult {

  private Account account;

  public LoginResult() {
    this(null);
  }

  public LoginResult(Throwable throwable) {
    super(throwable);
  }

  @Override
  public Object getResponseResult() {
    return account;
  }

  @Override
  public ResultType getResultType() {
    return ResultType.LOGIN;
  }

  /**
   * Returns an empty string, not null, when no account is attached, as for a result built from a
   * throwable.
   */
  public String getId() {
    return account != null ? account.getId() : "";
  }

  public SignInSource getSignInSource() {
    return SdkHelper.getInstance().getSource();
  }

  public String getDeveloperPayload() {
    return SdkHelper.getInstance().getDeveloperPayload();
  }

  /**
   * Builds a success result; a failure is built with the Throwable constructor, which leaves
   * account null.
   */
  public static LoginResult create(AccessToken accessToken) {
    LoginResult loginResult = new LoginResult();
    loginResult.account = Account.create(accessToken);
    return loginResult;
  }

}
