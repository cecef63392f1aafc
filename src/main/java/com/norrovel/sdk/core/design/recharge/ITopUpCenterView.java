/*
 * Callbacks a top-up screen receives when its presenter has fetched, or failed to fetch, the
 * pay-centre URL.
 */
package com.norrovel.sdk.core.design.recharge;

import com.norrovel.sdk.core.design.basic.view.IViewObserve;
import com.norrovel.sdk.core.exceptions.GeneralException;

public interface ITopUpCenterView extends IViewObserve {
    void onGetTopUpCenterUrlSuccess(String url);

    void onGetTopUpCenterUrlFailed(GeneralException generalException);
}
