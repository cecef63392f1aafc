/*
 * Tracks the activity's started, resumed, focused and picture-in-picture flags in one bit mask.
 * After each change it maps the whole mask to pause, resume, focus and unfocus calls on the Unity
 * player. A second state, mPiPStatus, follows a picture-in-picture transition from
 * onEnteringPictureInPictureMode through Entering, Completed, Sleeping or Exiting, and back to
 * None. During a transition, intermediate masks named as Enter or Exit modes are tolerated without
 * touching the player, and any unlisted mask throws RuntimeException. Every callback updates one
 * bit, logs, re-evaluates through changedUnityPlayerStatus, then logs the PiP phase.
 */
package com.zenbevo.xinstar;

import android.app.Activity;
import android.content.res.Configuration;
import android.os.Build;

import androidx.lifecycle.Lifecycle;

public class DeferPictureInPictureUnityPlayerController implements IUnityPlayerLifeController {
    private final Activity mActivity;
    private final UnityPlayerProxy mUnityPlayer;
    private final Logger mLogger;

    /**
     * Bit mask built from the Life_Status flags below. Zero means stopped, paused, unfocused and
     * not in picture-in-picture.
     */
    private int mStatus = Life_Status_Default;

    private static final int Life_Status_Default = 0;

    /**
     * Flag values are Resumed 1, Started 2, Focused 4 and in-PiP 8. The mode constants below are
     * exact mask values matched by switch, so a mask with one extra or missing bit falls to a
     * different case.
     */
    private static final int Life_Status_Resumed = 1 << 0;
    private static final int Life_Status_Started = 1 << 1;
    private static final int Life_Status_Focused = 1 << 2;
    private static final int Life_Status_InPictureInPictureMode = 1 << 3;

    /**
     * The normal non-PiP masks: 0 is background, 2 is started only, 3 is started and resumed, and
     * 7 is started, resumed and focused.
     */
    private static final int Background_Mode = Life_Status_Default;
    private static final int Foreground_Paused_Mode = Life_Status_Default | Life_Status_Started;
    private static final int Foreground_Unfocused_Mode = Life_Status_Default | Life_Status_Started | Life_Status_Resumed;
    private static final int Foreground_Focused_Mode = Life_Status_Default | Life_Status_Started | Life_Status_Resumed | Life_Status_Focused;

    /**
     * 8 means in PiP but stopped. 10 means in PiP and started, the mask in which the player runs
     * in the small window.
     */
    private static final int PictureInPicture_Sleep_Mode = Life_Status_InPictureInPictureMode;
    private static final int PictureInPicture_Active_Mode = Life_Status_InPictureInPictureMode | Life_Status_Started;

    /**
     * Exit and Enter names share values: Exit1 and Enter4 are both 2, Exit2 and Enter1 are 3,
     * Exit3 and Enter2 are 6, and Exit6 and Enter3 are 14. Which name applies depends only on the
     * current mPiPStatus case.
     */
    private static final int PictureInPicture_Exit1_Mode = Life_Status_Started;
    private static final int PictureInPicture_Exit2_Mode = Life_Status_Started | Life_Status_Resumed;
    private static final int PictureInPicture_Exit3_Mode = Life_Status_Started | Life_Status_Focused;
    private static final int PictureInPicture_Exit4_Mode = Life_Status_InPictureInPictureMode | Life_Status_Started | Life_Status_Resumed;
    private static final int PictureInPicture_Exit5_Mode = Life_Status_InPictureInPictureMode | Life_Status_Resumed | Life_Status_Focused | Life_Status_Started;
    private static final int PictureInPicture_Exit6_Mode = Life_Status_InPictureInPictureMode | Life_Status_Started | Life_Status_Focused;

    private static final int PictureInPicture_Enter1_Mode = Life_Status_Started | Life_Status_Resumed;
    private static final int PictureInPicture_Enter2_Mode = Life_Status_Started | Life_Status_Focused;
    private static final int PictureInPicture_Enter3_Mode = Life_Status_Started | Life_Status_Focused | Life_Status_InPictureInPictureMode;
    private static final int PictureInPicture_Enter4_Mode = Life_Status_Started;

    /**
     * Phase of a picture-in-picture transition. It starts at None even if the activity is already
     * in PiP when constructed.
     */
    private PictureInPictureStatus mPiPStatus = PictureInPictureStatus.None;

    public DeferPictureInPictureUnityPlayerController(Activity activity, UnityPlayerProxy unityPlayer, Logger logger, Lifecycle contextLifecycle) {

        this.mActivity = activity;
        this.mUnityPlayer = unityPlayer;
        this.mLogger = logger;

        // isAtLeast follows lifecycle order, so RESUMED sets both the started and resumed bits,
        // and CREATED sets neither.
        Lifecycle.State state = contextLifecycle.getCurrentState();
        if (state.isAtLeast(Lifecycle.State.STARTED)) {
            this.mStatus |= Life_Status_Started;
        }
        if (state.isAtLeast(Lifecycle.State.RESUMED)) {
            this.mStatus |= Life_Status_Resumed;
        }
        if (this.mActivity.hasWindowFocus()) {
            this.mStatus |= Life_Status_Focused;
        }
        if (this.isInPictureInPictureMode()) {
            this.mStatus |= Life_Status_InPictureInPictureMode;
        }
        logCurrentStatus();

    }

    @Override
    public void onEnteringPictureInPictureMode() {
        // Entering may only begin from None, so a second call before the transition returns to
        // None throws.
        if (this.mPiPStatus != PictureInPictureStatus.None) {
            throw new RuntimeException("status not valid");
        }
        this.mPiPStatus = PictureInPictureStatus.Entering;
        logPipStatus();
    }

    @Override
    public void onPictureInPictureModeChanged(boolean isInPictureInPictureMode, Configuration newConfig) {
        if (isInPictureInPictureMode) {
            this.mStatus |= Life_Status_InPictureInPictureMode;
        } else {
            this.mStatus &= ~Life_Status_InPictureInPictureMode;
        }
        logCurrentStatus();

        changedUnityPlayerStatus();

        logPipStatus();
    }

    private boolean isInPictureInPictureMode() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            return this.mActivity.isInPictureInPictureMode();
        } else {
            return false;
        }
    }

    @Override
    public void onStop() {
        this.mStatus &= ~Life_Status_Started;
        logCurrentStatus();

        changedUnityPlayerStatus();

        logPipStatus();
    }

    @Override
    public void onStart() {
        this.mStatus |= Life_Status_Started;
        logCurrentStatus();

        changedUnityPlayerStatus();

        logPipStatus();
    }

    @Override
    public void onPause() {
        this.mStatus &= ~Life_Status_Resumed;
        logCurrentStatus();

        changedUnityPlayerStatus();

        logPipStatus();
    }

    @Override
    public void onResume() {
        this.mStatus |= Life_Status_Resumed;
        logCurrentStatus();

        changedUnityPlayerStatus();

        logPipStatus();
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        if (hasFocus) {
            this.mStatus |= Life_Status_Focused;
        } else {
            this.mStatus &= ~Life_Status_Focused;
        }
        logCurrentStatus();

        changedUnityPlayerStatus();

        logPipStatus();
    }

    /**
     * Chooses the player action from mPiPStatus and the exact mask. For example, after
     * onEnteringPictureInPictureMode, onPause clears the resumed bit and turns 7 into 6, which is
     * tolerated. The mode change then adds 8 to make 14, also tolerated. Losing focus gives 10,
     * which resumes and focuses the player and sets Completed.
     */
    private void changedUnityPlayerStatus() {

        switch (mPiPStatus) {
            case None:

                switch (this.mStatus) {
                    case Background_Mode:
                    case Foreground_Paused_Mode: {
                        this.mUnityPlayer.tryPause();
                        this.mUnityPlayer.tryUnfocus();
                    }
                    break;
                    case Foreground_Unfocused_Mode: {
                        this.mUnityPlayer.tryResume();
                        this.mUnityPlayer.tryUnfocus();
                    }
                    break;
                    case Foreground_Focused_Mode: {
                        this.mUnityPlayer.tryResume();
                        this.mUnityPlayer.tryFocus();
                    }
                    break;
                    // Masks outside the four normal ones, such as 8 or 1, leave the player
                    // unchanged.
                    default: {
                        break;
                    }
                }

                break;

            case Entering: {
                switch (this.mStatus) {
                    case PictureInPicture_Enter2_Mode:
                    case PictureInPicture_Enter4_Mode:
                    case PictureInPicture_Enter1_Mode: {
                        break;
                    }
                    case PictureInPicture_Active_Mode: {
                        this.mUnityPlayer.tryResume();
                        this.mUnityPlayer.tryFocus();
                        this.mPiPStatus = PictureInPictureStatus.Completed;
                    }
                    break;
                    case PictureInPicture_Enter3_Mode: {
                    }
                    break;
                    default: {
                        // Any mask not listed for this phase throws RuntimeException out of the
                        // lifecycle callback.
                        throw new RuntimeException("Not valid status");
                    }
                }
                break;
            }

            case Completed: {
                switch (this.mStatus) {
                    // A mask of started only (2) means PiP was left and the activity is neither
                    // resumed nor focused yet, so the transition moves to Exiting and waits.
                    case PictureInPicture_Exit1_Mode: {
                        this.mPiPStatus = PictureInPictureStatus.Exiting;
                    }
                    break;
                    // In PiP but stopped (8), the window is hidden, so the player is paused and
                    // unfocused until it is started again.
                    case PictureInPicture_Sleep_Mode:
                        this.mUnityPlayer.tryPause();
                        this.mUnityPlayer.tryUnfocus();
                        this.mPiPStatus = PictureInPictureStatus.Sleeping;
                        break;
                    // 11 (in PiP, started, resumed) and 14 (in PiP, started, focused) are treated
                    // as the start of an exit.
                    case PictureInPicture_Exit4_Mode:
                    case PictureInPicture_Enter3_Mode: {
                        this.mPiPStatus = PictureInPictureStatus.Exiting;
                    }
                    break;
                    default: {
                        throw new RuntimeException("Not valid status");
                    }
                }

                break;
            }
            case Sleeping: {
                switch (this.mStatus) {
                    // Stopped after the PiP sleep (0), the transition ends in the background with
                    // the player paused.
                    case Background_Mode: {
                        this.mUnityPlayer.tryPause();
                        this.mUnityPlayer.tryUnfocus();
                        this.mPiPStatus = PictureInPictureStatus.None;
                    }
                    break;

                    // Started again in PiP, the transition returns to Completed and the player
                    // runs.
                    case PictureInPicture_Active_Mode: {
                        this.mUnityPlayer.tryResume();
                        this.mUnityPlayer.tryFocus();
                        this.mPiPStatus = PictureInPictureStatus.Completed;
                    }
                    break;
                    default: {
                        throw new RuntimeException("Not valid status");
                    }
                }

                // falls through into the Exiting handling
            }
            // Reached directly, or by falling through from Sleeping with the same mask. For 0 and
            // 10 the Sleeping branch has already acted, so these cases repeat the same player
            // calls and set the same mPiPStatus.
            case Exiting: {
                switch (this.mStatus) {
                    case Background_Mode: {
                        this.mUnityPlayer.tryPause();
                        this.mUnityPlayer.tryUnfocus();
                        this.mPiPStatus = PictureInPictureStatus.None;
                    }
                    break;

                    case PictureInPicture_Active_Mode: {
                        this.mUnityPlayer.tryResume();
                        this.mUnityPlayer.tryFocus();
                        this.mPiPStatus = PictureInPictureStatus.Completed;
                    }
                    break;

                    // 3, 6 and 15 are tolerated partial exits, where the activity is regaining its
                    // resumed or focused bits or still reports PiP. The player is not touched yet.
                    case PictureInPicture_Exit2_Mode:
                    case PictureInPicture_Exit3_Mode:
                    case PictureInPicture_Exit5_Mode: {
                    }
                    break;

                    // Full foreground (7) finishes the exit: the player resumes with focus and the
                    // transition returns to None.
                    case Foreground_Focused_Mode: {
                        this.mUnityPlayer.tryResume();
                        this.mUnityPlayer.tryFocus();
                        this.mPiPStatus = PictureInPictureStatus.None;
                    }
                    break;

                    default: {
                        throw new RuntimeException("Not valid status");
                    }
                }

                break;
            }
        }
    }

    /**
     * Lists the set flags in the fixed order Started, Resumed, Focused, InPictureInPictureMode,
     * not in bit order. For example, mask 10 logs "  Status : [Started][InPictureInPictureMode]".
     */
    private void logCurrentStatus() {
        String message = "  Status : ";
        if (this.mStatus != Life_Status_Default) {
            if ((this.mStatus & Life_Status_Started) == Life_Status_Started) {
                message += "[Started]";
            }
            if ((this.mStatus & Life_Status_Resumed) == Life_Status_Resumed) {
                message += "[Resumed]";
            }
            if ((this.mStatus & Life_Status_Focused) == Life_Status_Focused) {
                message += "[Focused]";
            }
            if ((this.mStatus & Life_Status_InPictureInPictureMode) == Life_Status_InPictureInPictureMode) {
                message += "[InPictureInPictureMode]";
            }
        } else {
            message += "[Default]";
        }

        this.mLogger.logDebug(message);
    }

    private void logPipStatus() {
        String message = "  PiP Status : [" + this.mPiPStatus + "]";
        this.mLogger.logDebug(message);
    }

    /**
     * Phases of a PiP transition. The constant name is what logPipStatus writes.
     */
    private enum PictureInPictureStatus {
        None,
        Entering,
        Completed,
        Sleeping,
        Exiting
    }
}
