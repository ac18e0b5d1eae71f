/*
 * Animates a control bar of two RoundRectView buttons and three TextViews between four states,
 * built from two flags: fissioned and narrowed. Callers first pass in the views with AddImgButton
 * and AddTextView and a listener with setAnimationiEnd. They then call StartFission,
 * ReverseFission, StartNarrow, ReverseNarrow or StopCleanMode, each of which picks a private
 * transition from the current flags and does nothing if the request does not apply to the current
 * state. Every transition builds an AnimatorSet of ObjectAnimators, marks itself running and
 * disables the controls. Only in its end callback does it flip the state flags, swap which texts
 * are visible and notify the listener. Pixel offsets are fractions of the screen size read once in
 * the constructor.
 */
package com.elsavo;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.TextView;

import com.zhy.autolayout.AutoRelativeLayout;

/**
 * The state machine lives in fissioned and narrowed, with isFissionRunning and isNarrowRunning
 * marking a transition in flight. Across all nine end callbacks, imgButton1 is re-enabled only
 * when the resulting state has both flags false, and stays disabled in every other state.
 */
public class ElsaVo extends AutoRelativeLayout {
    private static final String TAG = ElsaVo.class.getSimpleName();
    /**
     * Always this; kept as a field so getScreenSize can reach the Context and the narrow
     * transitions can animate the layout's own TranslationY. Every constructor assigns it before
     * calling getScreenSize, because that method reads it.
     */
    private final ViewGroup mHost;
    /**
     * Single listener for every transition's start and end events. The callbacks call it with no
     * null check, so it must be set before any transition starts.
     */
    private AnimationEnd mAnimationEnd;
    /**
     * Display size in pixels, filled by getScreenSize and used as the base for every translation
     * offset below.
     */
    private int mWidthScreen;
    private int mHeightScreen;
    /**
     * Both button and all three text references stay null until AddImgButton and AddTextView run;
     * every transition and setComDisable dereference them, so those calls must come first.
     */
    private RoundRectView imgButton1 = null;
    private RoundRectView imgButton2 = null;
    private TextView textPause = null;
    private TextView textContinue = null;
    private TextView textStop = null;

    /**
     * Per-animator durations used only by ReverseFissionNoNarrowed, whose AnimatorSet has no
     * set-wide duration that would override them.
     */
    private final long SCALE_TIME = 800L;
    private final long FISSION_TIME = 400L;
    private float BUTTON_SCALE = 0.5f;
    private float FISSION_SCALE = 0.2640264f;
    /**
     * Field initializers run before the constructor body, when mWidthScreen is still 0, so these
     * four start as zero; each constructor recomputes them after getScreenSize. For a 1080 px wide
     * screen, LEFT_1 becomes -40 px and LEFT_2 about -261 px, with the RIGHT values mirrored.
     */
    private float X_TRANSLATE_LEFT_1 = mWidthScreen * -0.037037037f;  //no fission
    private float X_TRANSLATE_LEFT_2 = mWidthScreen * -0.24166666f;  //fission
    private float X_TRANSLATE_RIGHT_1 = mWidthScreen * 0.037037037f;
    private float X_TRANSLATE_RIGHT_2 = mWidthScreen * 0.24166666f;

    private final float TEXT_MIN_ALPHA = 0.0f;
    /**
     * 26.4f / 66 is float division and gives 0.4. It is the midpoint target between
     * NARROW_BUTTON_SCALE_X and NARROW_FISSION_BUTTON_SEC in the two-phase fission at the narrowed
     * state.
     */
    private final float NARROW_FISSION_BUTTON_FIR = 26.4f / 66;
    /**
     * Exactly twice FISSION_SCALE; imgButton1's RightTransScale and imgButton2's LeftTransScale
     * hold this value in the narrowed-and-fissioned state.
     */
    private final float NARROW_FISSION_BUTTON_SEC = 0.5280528f;
    /**
     * Horizontal offset of the continue and stop texts in the narrowed-and-fissioned state,
     * recomputed in the constructor; on a 1080 px wide screen it is 200 px, negated for
     * textContinue.
     */
    private float NARROW_TEXT_TRANSLATION_X = mWidthScreen * 0.18518518f;
    private final float SELF_SCALE = 1.0f;
    private final float TEXT_SCALE = 0.60465115f; //26 / 43
    /**
     * ScaleX and ScaleY given to both buttons whenever the bar is narrowed, and returned to
     * SELF_SCALE on expand or stop.
     */
    private final float VIEW_SCALE = 1.5f;
    /**
     * TransScale target for both buttons when narrowed. It is five times NARROW_BUTTON_SCALE_X,
     * which in turn is one third of FISSION_SCALE.
     */
    private final float NARROW_BUTTON_SCALE_Y = 0.44004402f;
    private final float NARROW_BUTTON_SCALE_X = 0.0880088f;
    /**
     * Overwritten in every constructor with the 0.32760417 factor, so that is the value the
     * transitions use. On a 1920 px tall screen it is about 629 px, the distance the whole layout
     * slides down when narrowed.
     */
    private float NARROW_TRANS_Y = mHeightScreen * 0.29791668f;

    /**
     * State flags change only inside animation end callbacks, so during a transition they still
     * describe the state being left.
     */
    private boolean fissioned = false;
    private boolean narrowed = false;
    /**
     * Set right after an AnimatorSet starts and cleared in its end callback. StopInNarrowed sets
     * both, since it leaves both states at once.
     */
    private boolean isFissionRunning = false;
    private boolean isNarrowRunning = false;

    /**
     * Receives one start and one end event per transition. No start event exists for the fission
     * reversal from the plain fissioned state, and ReverseFissionNoNarrowed registers none.
     */
    public interface AnimationEnd {
        void onAnimationEndNNF();    // NORMAL->NARROW

        void onAnimationEndFNN();    // NORMAL->FISSION

        void onAnimationEndFN();    // NARROW->NARROW+FISSION

        void onAnimationEndNF();   // FISSION->NARROW+FISSION

        void onAnimationEndRFNN();  //FISSION-REVERSION

        void onAnimationEndRNNF(); //NARROW-REVERSION

        void onAnimationEndRFN();  //FISSION+NARROW-REVERSION

        void onAnimationEndRNF();  //NARROW+FISSION-REVERSION

        void onAnimationEndSTOP();

        void onAnimationStartNNF();    // NORMAL->NARROW

        void onAnimationStartFNN();    // NORMAL->FISSION

        void onAnimationStartFN();    // NARROW->NARROW+FISSION

        void onAnimationStartNF();   // FISSION->NARROW+FISSION

        void onAnimationStartRNNF(); //NARROW-REVERSION

        void onAnimationStartRFN();  //FISSION+NARROW-REVERSION

        void onAnimationStartRNF();  //NARROW+FISSION-REVERSION

        void onAnimationStartSTOP();
    }

    /**
     * Stores the single listener, replacing any earlier one; callbacks fire on it directly, so it
     * must be non-null before the first transition.
     */
    public void setAnimationiEnd(AnimationEnd listener) {
        mAnimationEnd = listener;
    }

    /**
     * Code-only constructor. The order matters: mHost must be set before getScreenSize reads its
     * Context, and the offsets must be recomputed afterwards because their field initializers saw
     * a zero screen size.
     */
    public ElsaVo(Context context) {
        super(context);
        mHost = this;

        getScreenSize();
        X_TRANSLATE_LEFT_1 = mWidthScreen * -0.037037037f;
        X_TRANSLATE_LEFT_2 = mWidthScreen * -0.24166666f;
        X_TRANSLATE_RIGHT_1 = mWidthScreen * 0.037037037f;
        X_TRANSLATE_RIGHT_2 = mWidthScreen * 0.24166666f;
        NARROW_TEXT_TRANSLATION_X = mWidthScreen * 0.18518518f;
        NARROW_TRANS_Y = mHeightScreen * 0.32760417f;
    }

    /**
     * Inflation constructor; same order as above, with mHost, then screen size, then
     * screen-relative offsets.
     */
    public ElsaVo(Context context, AttributeSet attrs) {
        super(context, attrs);
        mHost = this;

        getScreenSize();
        X_TRANSLATE_LEFT_1 = mWidthScreen * -0.037037037f;
        X_TRANSLATE_LEFT_2 = mWidthScreen * -0.24166666f;
        X_TRANSLATE_RIGHT_1 = mWidthScreen * 0.037037037f;
        X_TRANSLATE_RIGHT_2 = mWidthScreen * 0.24166666f;
        NARROW_TEXT_TRANSLATION_X = mWidthScreen * 0.18518518f;
        NARROW_TRANS_Y = mHeightScreen * 0.32760417f;
    }

    /**
     * Style-attribute constructor; same three steps in the same order as the others.
     */
    public ElsaVo(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mHost = this;

        getScreenSize();
        X_TRANSLATE_LEFT_1 = mWidthScreen * -0.037037037f;
        X_TRANSLATE_LEFT_2 = mWidthScreen * -0.24166666f;
        X_TRANSLATE_RIGHT_1 = mWidthScreen * 0.037037037f;
        X_TRANSLATE_RIGHT_2 = mWidthScreen * 0.24166666f;
        NARROW_TEXT_TRANSLATION_X = mWidthScreen * 0.18518518f;
        NARROW_TRANS_Y = mHeightScreen * 0.32760417f;
    }

    /**
     * Delegates unchanged to the superclass measurement.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    /**
     * Reads full display metrics through the WindowManager's default display and keeps widthPixels
     * and heightPixels. The offsets stay fixed at construction and are not recomputed later.
     */
    private void getScreenSize() {
        final WindowManager wm = (WindowManager) mHost.getContext().getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics displayMetrics = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(displayMetrics);
        mWidthScreen = displayMetrics.widthPixels;
        mHeightScreen = displayMetrics.heightPixels;
    }

    /**
     * Two phases of 500 ms each, since setDuration on the set applies to every child. First all
     * three scale properties of both buttons grow from 0 to FISSION_SCALE while they slide to
     * ±LEFT_1 and the pause text fades out. Then the buttons move on to ±LEFT_2 while the continue
     * and stop texts follow the same path and fade in. On a 1080 px screen imgButton1 goes 0, then
     * -40, then -261 px.
     */
    private void StartFissionNoNarrowed() {
        //  NORMAL -> FISSION
        Log.e(TAG, "StartFissionNoNarrowed ELSAVO");
        // Returns in the layout editor preview, where there are no injected views or listener to
        // animate.
        if (isInEditMode()) {
            return;
        }
        AnimatorSet animatorSet = new AnimatorSet();
        // Applies the accelerate-decelerate curve to the child animators so both phases ease in
        // and out.
        animatorSet.setInterpolator(new AccelerateDecelerateInterpolator());
        animatorSet.addListener(new AnimatorListenerAdapter() {

            @Override
            public void onAnimationEnd(Animator animation) {
                // At the end the bar is fissioned: continue and stop are shown, pause is removed
                // from layout with GONE, and imgButton1 stays disabled.
                fissioned = true;// 标志为已分屏状态
                isFissionRunning = false;
                textContinue.setVisibility(VISIBLE);
                textStop.setVisibility(VISIBLE);
                textPause.setVisibility(GONE);
                imgButton1.setEnabled(false);
                super.onAnimationEnd(animation);
                mAnimationEnd.onAnimationEndFNN();
            }

            @Override
            public void onAnimationStart(Animator animation) {
                super.onAnimationStart(animation);
                mAnimationEnd.onAnimationStartFNN();
            }
        });
        // ObjectAnimator resolves these property names to setter methods on RoundRectView, such as
        // setLeftTransScale, through reflection, so renaming those setters breaks the animation.
        ObjectAnimator animator1 = ObjectAnimator.ofFloat(imgButton1, "LeftTransScale", 0, FISSION_SCALE);
        ObjectAnimator animator2 = ObjectAnimator.ofFloat(imgButton1, "RightTransScale", 0, FISSION_SCALE);
        ObjectAnimator animator3 = ObjectAnimator.ofFloat(imgButton1, "TransScale", 0, FISSION_SCALE);
        ObjectAnimator animator4 = ObjectAnimator.ofFloat(imgButton1, "TranslationX", 0, X_TRANSLATE_LEFT_1);

        ObjectAnimator animator5 = ObjectAnimator.ofFloat(imgButton2, "LeftTransScale", 0, FISSION_SCALE);
        ObjectAnimator animator6 = ObjectAnimator.ofFloat(imgButton2, "RightTransScale", 0, FISSION_SCALE);
        ObjectAnimator animator7 = ObjectAnimator.ofFloat(imgButton2, "TransScale", 0, FISSION_SCALE);
        ObjectAnimator animator8 = ObjectAnimator.ofFloat(imgButton2, "TranslationX", 0, X_TRANSLATE_RIGHT_1);

        ObjectAnimator animator9 = ObjectAnimator.ofFloat(textPause, "Alpha", (float) 1.0, TEXT_MIN_ALPHA);

        ObjectAnimator animator10 = ObjectAnimator.ofFloat(imgButton1, "TranslationX", X_TRANSLATE_LEFT_1, X_TRANSLATE_LEFT_2);
        ObjectAnimator animator11 = ObjectAnimator.ofFloat(imgButton2, "TranslationX", X_TRANSLATE_RIGHT_1, X_TRANSLATE_RIGHT_2);
        ObjectAnimator animator12 = ObjectAnimator.ofFloat(textContinue, "TranslationX", X_TRANSLATE_LEFT_1, X_TRANSLATE_LEFT_2);
        ObjectAnimator animator13 = ObjectAnimator.ofFloat(textContinue, "Alpha", TEXT_MIN_ALPHA, (float) 1.0);
        ObjectAnimator animator14 = ObjectAnimator.ofFloat(textStop, "TranslationX", X_TRANSLATE_RIGHT_1, X_TRANSLATE_RIGHT_2);
        ObjectAnimator animator15 = ObjectAnimator.ofFloat(textStop, "Alpha", TEXT_MIN_ALPHA, (float) 1.0);

        // play().with() starts the listed animators together, and before() holds animator10 until
        // that group ends. The second play() call then attaches the rest of phase two to
        // animator10.
        animatorSet.play(animator1).with(animator2).with(animator3).with(animator4).with(animator5)
                .with(animator6).with(animator7).with(animator8).with(animator9).before(animator10);
        animatorSet.play(animator10).with(animator11).with(animator12).with(animator13).with(animator14).with(animator15);
        animatorSet.setDuration(500L);
        animatorSet.start();
        // Stays true until the end callback clears it; isRunning and isFissionRunning report this
        // to callers, because the public dispatchers check only the state flags.
        isFissionRunning = true;

        // Disables all three texts and imgButton1 for the whole transition; the end callback later
        // sets imgButton1 for the new state.
        setComDisable();
    }

    /**
     * Inverse of StartFissionNoNarrowed, from the fissioned state back to normal. Phase one takes
     * 400 ms: buttons and texts slide from ±LEFT_2 back to ±LEFT_1 and the continue and stop texts
     * fade out. Phase two takes 800 ms: scales return to 0, buttons return to 0 offset and pause
     * fades in, for 1200 ms in total.
     */
    private void ReverseFissionNoNarrowed() {
        Log.e(TAG, "ReverseFissionNoNarrowed ELSAVO");
        if (isInEditMode()) {
            return;
        }
        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.setInterpolator(new AccelerateDecelerateInterpolator());
        animatorSet.addListener(new AnimatorListenerAdapter() {

            @Override
            public void onAnimationEnd(Animator animation) {
                // Back to normal: pause shown, continue and stop removed, imgButton1 enabled
                // again.
                fissioned = false;
                isFissionRunning = false;
                textContinue.setVisibility(GONE);
                textStop.setVisibility(GONE);
                textPause.setVisibility(VISIBLE);
                imgButton1.setEnabled(true);
                super.onAnimationEnd(animation);
                mAnimationEnd.onAnimationEndRFNN();
            }
        });

        // Each animator carries its own duration here because the set is never given one.
        ObjectAnimator animator1 = ObjectAnimator.ofFloat(imgButton1, "TranslationX", X_TRANSLATE_LEFT_2, X_TRANSLATE_LEFT_1).setDuration(FISSION_TIME);
        ObjectAnimator animator2 = ObjectAnimator.ofFloat(imgButton2, "TranslationX", X_TRANSLATE_RIGHT_2, X_TRANSLATE_RIGHT_1).setDuration(FISSION_TIME);
        ObjectAnimator animator3 = ObjectAnimator.ofFloat(textContinue, "TranslationX", X_TRANSLATE_LEFT_2, X_TRANSLATE_LEFT_1).setDuration(FISSION_TIME);
        ObjectAnimator animator4 = ObjectAnimator.ofFloat(textContinue, "Alpha", (float) 1.0, TEXT_MIN_ALPHA).setDuration(FISSION_TIME);
        ObjectAnimator animator5 = ObjectAnimator.ofFloat(textStop, "TranslationX", X_TRANSLATE_RIGHT_2, X_TRANSLATE_RIGHT_1).setDuration(FISSION_TIME);
        ObjectAnimator animator6 = ObjectAnimator.ofFloat(textStop, "Alpha", (float) 1.0, TEXT_MIN_ALPHA).setDuration(FISSION_TIME);

        ObjectAnimator animator7 = ObjectAnimator.ofFloat(imgButton1, "LeftTransScale", FISSION_SCALE, 0).setDuration(SCALE_TIME);
        ObjectAnimator animator8 = ObjectAnimator.ofFloat(imgButton1, "RightTransScale", FISSION_SCALE, 0).setDuration(SCALE_TIME);
        ObjectAnimator animator9 = ObjectAnimator.ofFloat(imgButton1, "TransScale", FISSION_SCALE, 0).setDuration(SCALE_TIME);
        ObjectAnimator animator10 = ObjectAnimator.ofFloat(imgButton1, "TranslationX", X_TRANSLATE_LEFT_1, 0).setDuration(SCALE_TIME);

        ObjectAnimator animator11 = ObjectAnimator.ofFloat(imgButton2, "LeftTransScale", FISSION_SCALE, 0).setDuration(SCALE_TIME);
        ObjectAnimator animator12 = ObjectAnimator.ofFloat(imgButton2, "RightTransScale", FISSION_SCALE, 0).setDuration(SCALE_TIME);
        ObjectAnimator animator13 = ObjectAnimator.ofFloat(imgButton2, "TransScale", FISSION_SCALE, 0).setDuration(SCALE_TIME);
        ObjectAnimator animator14 = ObjectAnimator.ofFloat(imgButton2, "TranslationX", X_TRANSLATE_RIGHT_1, 0).setDuration(SCALE_TIME);

        ObjectAnimator animator15 = ObjectAnimator.ofFloat(textPause, "Alpha", TEXT_MIN_ALPHA, (float) 1.0).setDuration(SCALE_TIME);

        // Phase one, the six FISSION_TIME animators, runs before animator7, which anchors the
        // SCALE_TIME group in the second play() call.
        animatorSet.play(animator1).with(animator2).with(animator3).with(animator4).with(animator5).
                with(animator6).before(animator7);
        animatorSet.play(animator7).with(animator8).with(animator9).with(animator10).with(animator11).with(animator12).
                with(animator13).with(animator14).with(animator15);
        animatorSet.start();
        isFissionRunning = true;
        setComDisable();
    }

    /**
     * From narrowed to narrowed-and-fissioned. Only imgButton1's RightTransScale and imgButton2's
     * LeftTransScale grow, in two steps: from NARROW_BUTTON_SCALE_X to 0.4, then to
     * NARROW_FISSION_BUTTON_SEC. No duration is set, so each phase uses ObjectAnimator's default
     * of 300 ms.
     */
    private void StartFissionAtNarrowed() {
        Log.e(TAG, "StartFissionAtNarrowed ELSAVO");
        if (isInEditMode()) {
            return;
        }
        //  NARROW -> NARROW+FISSION
        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.setInterpolator(new AccelerateDecelerateInterpolator());
        animatorSet.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // Fissioned while still narrowed: continue and stop shown, pause GONE, imgButton1
                // kept disabled.
                fissioned = true;// 标志为已分屏状态
                isFissionRunning = false;
                textContinue.setVisibility(VISIBLE);
                textStop.setVisibility(VISIBLE);
                textPause.setVisibility(GONE);
                imgButton1.setEnabled(false);
                super.onAnimationEnd(animation);
                mAnimationEnd.onAnimationEndFN();
            }

            @Override
            public void onAnimationStart(Animator animation) {
                super.onAnimationStart(animation);
                mAnimationEnd.onAnimationStartFN();
            }
        });
        ObjectAnimator animator1 = ObjectAnimator.ofFloat(imgButton1, "RightTransScale", NARROW_BUTTON_SCALE_X, NARROW_FISSION_BUTTON_FIR);
        ObjectAnimator animator2 = ObjectAnimator.ofFloat(imgButton2, "LeftTransScale", NARROW_BUTTON_SCALE_X, NARROW_FISSION_BUTTON_FIR);
        ObjectAnimator animator3 = ObjectAnimator.ofFloat(textPause, "Alpha", (float) 1.0, TEXT_MIN_ALPHA);

        ObjectAnimator animator4 = ObjectAnimator.ofFloat(imgButton1, "RightTransScale", NARROW_FISSION_BUTTON_FIR,NARROW_FISSION_BUTTON_SEC);
        ObjectAnimator animator5 = ObjectAnimator.ofFloat(imgButton2, "LeftTransScale", NARROW_FISSION_BUTTON_FIR,NARROW_FISSION_BUTTON_SEC);
        // Given one value, ObjectAnimator treats it as the end value and reads the start from the
        // view's current translation, so the text slides from wherever it sits to
        // -NARROW_TEXT_TRANSLATION_X. For a 1080 px screen that target is -200 px.
        ObjectAnimator animator6 = ObjectAnimator.ofFloat(textContinue, "TranslationX", -NARROW_TEXT_TRANSLATION_X);
        ObjectAnimator animator7 = ObjectAnimator.ofFloat(textContinue, "Alpha", TEXT_MIN_ALPHA, (float) 1.0);
        ObjectAnimator animator8 = ObjectAnimator.ofFloat(textStop, "TranslationX", NARROW_TEXT_TRANSLATION_X);
        ObjectAnimator animator9 = ObjectAnimator.ofFloat(textStop, "Alpha", TEXT_MIN_ALPHA, (float) 1.0);

        // Phase one grows the inner scales to the 0.4 midpoint while the pause text fades; phase
        // two, anchored on animator4, finishes the growth and brings in the continue and stop
        // texts.
        animatorSet.play(animator1).with(animator2).with(animator3).before(animator4);
        animatorSet.play(animator4).with(animator5).with(animator6).with(animator7).with(animator8).with(animator9);
        animatorSet.start();
        isFissionRunning = true;
        setComDisable();
    }

    /**
     * Inverse of StartFissionAtNarrowed. The inner scales shrink from SEC to 0.4 while continue
     * and stop fade, then from 0.4 back to NARROW_BUTTON_SCALE_X while pause fades in, using
     * default-length phases.
     */
    private void ReverseFissionAtNarrowed() {
        //  NARROW+FISSION -> NARROW
        Log.e(TAG, "ReverseFissionAtNarrowed ELSAVO");
        if (isInEditMode()) {
            return;
        }
        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.setInterpolator(new AccelerateDecelerateInterpolator());
        animatorSet.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // Leaves the narrowed state in place, so imgButton1 stays disabled even though
                // fission is undone.
                fissioned = false;
                isFissionRunning = false;
                textContinue.setVisibility(GONE);
                textStop.setVisibility(GONE);
                textPause.setVisibility(VISIBLE);
                imgButton1.setEnabled(false);
                super.onAnimationEnd(animation);
                mAnimationEnd.onAnimationEndRFN();
            }
            @Override
            public void onAnimationStart(Animator animation) {
                super.onAnimationStart(animation);
                mAnimationEnd.onAnimationStartRFN();
            }
        });
        ObjectAnimator animator1 = ObjectAnimator.ofFloat(imgButton1, "RightTransScale", NARROW_FISSION_BUTTON_SEC, NARROW_FISSION_BUTTON_FIR);
        ObjectAnimator animator2 = ObjectAnimator.ofFloat(imgButton2, "LeftTransScale", NARROW_FISSION_BUTTON_SEC, NARROW_FISSION_BUTTON_FIR);
        // The target equals the offset that both ways into narrowed-and-fissioned leave the text
        // at, so the text fades in place rather than moving.
        ObjectAnimator animator3 = ObjectAnimator.ofFloat(textContinue, "TranslationX", -NARROW_TEXT_TRANSLATION_X);
        ObjectAnimator animator4 = ObjectAnimator.ofFloat(textContinue, "Alpha", (float) 1.0, TEXT_MIN_ALPHA);
        ObjectAnimator animator5 = ObjectAnimator.ofFloat(textStop, "TranslationX", NARROW_TEXT_TRANSLATION_X);
        ObjectAnimator animator6 = ObjectAnimator.ofFloat(textStop, "Alpha", (float) 1.0, TEXT_MIN_ALPHA);

        ObjectAnimator animator7 = ObjectAnimator.ofFloat(imgButton1, "RightTransScale", NARROW_FISSION_BUTTON_FIR,NARROW_BUTTON_SCALE_X);
        ObjectAnimator animator8 = ObjectAnimator.ofFloat(imgButton2, "LeftTransScale", NARROW_FISSION_BUTTON_FIR,NARROW_BUTTON_SCALE_X);
        ObjectAnimator animator9 = ObjectAnimator.ofFloat(textPause, "Alpha", TEXT_MIN_ALPHA, (float) 1.0);

        animatorSet.play(animator1).with(animator2).with(animator3).with(animator4).with(animator5).with(animator6).before(animator7);
        animatorSet.play(animator7).with(animator8).with(animator9);
        animatorSet.start();
        isFissionRunning = true;
        setComDisable();
    }

    /**
     * From normal to narrowed in one 500 ms phase. The texts shrink to TEXT_SCALE, both buttons
     * grow to VIEW_SCALE, their TransScale goes from 0 to NARROW_BUTTON_SCALE_Y and both side
     * scales go to NARROW_BUTTON_SCALE_X. The whole layout slides down by NARROW_TRANS_Y.
     */
    private void NarrowViewNoFissioned() {
        Log.e(TAG, "NarrowViewNoFissioned ELSAVO");
        if (isInEditMode()) {
            return;
        }
        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.setInterpolator(new AccelerateDecelerateInterpolator());
        animatorSet.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // Narrowed but not fissioned: pause stays visible, continue and stop stay GONE,
                // imgButton1 disabled.
                narrowed = true;
                isNarrowRunning = false;
                textContinue.setVisibility(GONE);
                textStop.setVisibility(GONE);
                textPause.setVisibility(VISIBLE);
                imgButton1.setEnabled(false);
                super.onAnimationEnd(animation);
                mAnimationEnd.onAnimationEndNNF();
            }

            @Override
            public void onAnimationStart(Animator animation) {
                super.onAnimationStart(animation);
                mAnimationEnd.onAnimationStartNNF();
            }
        });
        ObjectAnimator animator1 = ObjectAnimator.ofFloat(textPause, "ScaleY", SELF_SCALE, TEXT_SCALE);
        ObjectAnimator animator2 = ObjectAnimator.ofFloat(textContinue, "ScaleY", SELF_SCALE, TEXT_SCALE);
        ObjectAnimator animator3 = ObjectAnimator.ofFloat(textStop, "ScaleY", SELF_SCALE, TEXT_SCALE);
        ObjectAnimator animator4 = ObjectAnimator.ofFloat(textPause, "ScaleX", SELF_SCALE, TEXT_SCALE);
        ObjectAnimator animator5 = ObjectAnimator.ofFloat(textContinue, "ScaleX", SELF_SCALE, TEXT_SCALE);
        ObjectAnimator animator6 = ObjectAnimator.ofFloat(textStop, "ScaleX", SELF_SCALE, TEXT_SCALE);
        ObjectAnimator animator7 = ObjectAnimator.ofFloat(imgButton1, "ScaleX", SELF_SCALE, VIEW_SCALE);
        ObjectAnimator animator8 = ObjectAnimator.ofFloat(imgButton1, "ScaleY", SELF_SCALE, VIEW_SCALE);
        ObjectAnimator animator9 = ObjectAnimator.ofFloat(imgButton2, "ScaleX", SELF_SCALE, VIEW_SCALE);
        ObjectAnimator animator10 = ObjectAnimator.ofFloat(imgButton2, "ScaleY", SELF_SCALE, VIEW_SCALE);
        ObjectAnimator animator11 = ObjectAnimator.ofFloat(imgButton1, "TransScale", 0.0f, NARROW_BUTTON_SCALE_Y);
        ObjectAnimator animator12 = ObjectAnimator.ofFloat(imgButton2, "TransScale", 0.0f, NARROW_BUTTON_SCALE_Y);
        ObjectAnimator animator13 = ObjectAnimator.ofFloat(imgButton1, "LeftTransScale", 0.0f, NARROW_BUTTON_SCALE_X);
        ObjectAnimator animator14 = ObjectAnimator.ofFloat(imgButton1, "RightTransScale", 0.0f, NARROW_BUTTON_SCALE_X);
        ObjectAnimator animator15 = ObjectAnimator.ofFloat(imgButton2, "LeftTransScale", 0.0f, NARROW_BUTTON_SCALE_X);
        ObjectAnimator animator16 = ObjectAnimator.ofFloat(imgButton2, "RightTransScale", 0.0f, NARROW_BUTTON_SCALE_X);
        // Animates this layout itself rather than a child, so every child moves down with it.
        ObjectAnimator animator17 = ObjectAnimator.ofFloat(mHost, "TranslationY", 0.0f, NARROW_TRANS_Y);
        // A single play() with no before(), so all seventeen animators run together for the set
        // duration.
        animatorSet.play(animator4).with(animator5).with(animator6).with(animator1).with(animator2).with(animator3).with(animator17).
                with(animator7).with(animator8).with(animator9).with(animator10).with(animator11).with(animator12).with(animator13)
                .with(animator14).with(animator15).with(animator16);
        animatorSet.setDuration(500L);
        animatorSet.start();
        isNarrowRunning = true;
        setComDisable();
    }

    /**
     * Exact inverse of NarrowViewNoFissioned: every start and end value is swapped, and the layout
     * slides back up from NARROW_TRANS_Y to 0 over 500 ms.
     */
    private void ExpandViewNoFissioned() {
        Log.e(TAG, "ExpandViewNoFissioned ELSAVO isInEditMode = " + isInEditMode());
        if (isInEditMode()) {
            return;
        }
        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.setInterpolator(new AccelerateDecelerateInterpolator());
        animatorSet.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // Back to normal, so imgButton1 is enabled again.
                narrowed = false;
                isNarrowRunning = false;
                textContinue.setVisibility(GONE);
                textStop.setVisibility(GONE);
                textPause.setVisibility(VISIBLE);
                imgButton1.setEnabled(true);
                super.onAnimationEnd(animation);
                mAnimationEnd.onAnimationEndRNNF();
            }
            @Override
            public void onAnimationStart(Animator animation) {
                super.onAnimationStart(animation);
                mAnimationEnd.onAnimationStartRNNF();
            }
        });

        ObjectAnimator animator1 = ObjectAnimator.ofFloat(textPause, "ScaleY", TEXT_SCALE, SELF_SCALE);
        ObjectAnimator animator2 = ObjectAnimator.ofFloat(textContinue, "ScaleY", TEXT_SCALE, SELF_SCALE);
        ObjectAnimator animator3 = ObjectAnimator.ofFloat(textStop, "ScaleY", TEXT_SCALE, SELF_SCALE);

        ObjectAnimator animator4 = ObjectAnimator.ofFloat(textPause, "ScaleX", TEXT_SCALE, SELF_SCALE);
        ObjectAnimator animator5 = ObjectAnimator.ofFloat(textContinue, "ScaleX", TEXT_SCALE, SELF_SCALE);
        ObjectAnimator animator6 = ObjectAnimator.ofFloat(textStop, "ScaleX", TEXT_SCALE, SELF_SCALE);

        ObjectAnimator animator7 = ObjectAnimator.ofFloat(imgButton1, "ScaleX", VIEW_SCALE, SELF_SCALE);
        ObjectAnimator animator8 = ObjectAnimator.ofFloat(imgButton1, "ScaleY", VIEW_SCALE, SELF_SCALE);
        ObjectAnimator animator9 = ObjectAnimator.ofFloat(imgButton2, "ScaleX", VIEW_SCALE, SELF_SCALE);
        ObjectAnimator animator10 = ObjectAnimator.ofFloat(imgButton2, "ScaleY", VIEW_SCALE, SELF_SCALE);
        ObjectAnimator animator11 = ObjectAnimator.ofFloat(imgButton1, "TransScale", NARROW_BUTTON_SCALE_Y, 0.0f);
        ObjectAnimator animator12 = ObjectAnimator.ofFloat(imgButton2, "TransScale", NARROW_BUTTON_SCALE_Y, 0.0f);
        ObjectAnimator animator13 = ObjectAnimator.ofFloat(imgButton1, "LeftTransScale", NARROW_BUTTON_SCALE_X, 0);
        ObjectAnimator animator14 = ObjectAnimator.ofFloat(imgButton1, "RightTransScale", NARROW_BUTTON_SCALE_X, 0);
        ObjectAnimator animator15 = ObjectAnimator.ofFloat(imgButton2, "LeftTransScale", NARROW_BUTTON_SCALE_X, 0);
        ObjectAnimator animator16 = ObjectAnimator.ofFloat(imgButton2, "RightTransScale", NARROW_BUTTON_SCALE_X, 0);
        ObjectAnimator animator17 = ObjectAnimator.ofFloat(mHost, "TranslationY", NARROW_TRANS_Y, 0.0f);
        animatorSet.play(animator4).with(animator5).with(animator6).with(animator1).with(animator2).with(animator3).with(animator17).
                with(animator7).with(animator8).with(animator9).with(animator10).with(animator11).with(animator12).with(animator13)
                .with(animator14).with(animator15).with(animator16);
        animatorSet.setDuration(500L);
        animatorSet.start();
        isNarrowRunning = true;
        setComDisable();
    }

    /**
     * From fissioned to narrowed-and-fissioned in one 500 ms phase. It ends at the same values
     * StartFissionAtNarrowed produces: buttons at 0 offset, inner side scales at SEC, outer side
     * scales at NARROW_BUTTON_SCALE_X, and texts at ±NARROW_TEXT_TRANSLATION_X. Because of this,
     * either route into that state can be reversed the same way.
     */
    private void NarrowViewFissioned() {
        //  FISSION -> NARROW+FISSION
        Log.e(TAG, "NarrowViewFissioned ELSAVO");
        if (isInEditMode()) {
            return;
        }
        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.setInterpolator(new AccelerateDecelerateInterpolator());
        animatorSet.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // Unlike the other end callbacks, this one leaves all three texts VISIBLE.
                narrowed = true;
                isNarrowRunning = false;
                textContinue.setVisibility(VISIBLE);
                textStop.setVisibility(VISIBLE);
                textPause.setVisibility(VISIBLE);
                imgButton1.setEnabled(false);
                super.onAnimationEnd(animation);
                mAnimationEnd.onAnimationEndNF();
            }

            @Override
            public void onAnimationStart(Animator animation) {
                super.onAnimationStart(animation);
                mAnimationEnd.onAnimationStartNF();
            }
        });
        ObjectAnimator animator1 = ObjectAnimator.ofFloat(imgButton1, "TranslationX", X_TRANSLATE_LEFT_2, 0);
        ObjectAnimator animator2 = ObjectAnimator.ofFloat(imgButton2, "TranslationX", X_TRANSLATE_RIGHT_2, 0);
        // Starts from X_TRANSLATE_LEFT_2, where StartFissionNoNarrowed leaves textContinue. On a
        // 1080 px screen it moves from about -261 to -200 px.
        ObjectAnimator animator3 = ObjectAnimator.ofFloat(textContinue, "TranslationX", X_TRANSLATE_LEFT_2, -NARROW_TEXT_TRANSLATION_X);
        ObjectAnimator animator4 = ObjectAnimator.ofFloat(textStop, "TranslationX", X_TRANSLATE_RIGHT_2, NARROW_TEXT_TRANSLATION_X);
        ObjectAnimator animator5 = ObjectAnimator.ofFloat(textPause, "ScaleY", SELF_SCALE, TEXT_SCALE);
        ObjectAnimator animator6 = ObjectAnimator.ofFloat(textContinue, "ScaleY", SELF_SCALE, TEXT_SCALE);
        ObjectAnimator animator7 = ObjectAnimator.ofFloat(textStop, "ScaleY", SELF_SCALE, TEXT_SCALE);
        ObjectAnimator animator8 = ObjectAnimator.ofFloat(textPause, "ScaleX", SELF_SCALE, TEXT_SCALE);
        ObjectAnimator animator9 = ObjectAnimator.ofFloat(textContinue, "ScaleX", SELF_SCALE, TEXT_SCALE);
        ObjectAnimator animator10 = ObjectAnimator.ofFloat(textStop, "ScaleX", SELF_SCALE, TEXT_SCALE);
        ObjectAnimator animator11 = ObjectAnimator.ofFloat(imgButton1, "ScaleX", SELF_SCALE, VIEW_SCALE);
        ObjectAnimator animator12 = ObjectAnimator.ofFloat(imgButton1, "ScaleY", SELF_SCALE, VIEW_SCALE);
        ObjectAnimator animator13 = ObjectAnimator.ofFloat(imgButton2, "ScaleX", SELF_SCALE, VIEW_SCALE);
        ObjectAnimator animator14 = ObjectAnimator.ofFloat(imgButton2, "ScaleY", SELF_SCALE, VIEW_SCALE);
        ObjectAnimator animator15 = ObjectAnimator.ofFloat(imgButton1, "TransScale", FISSION_SCALE, NARROW_BUTTON_SCALE_Y);
        ObjectAnimator animator16 = ObjectAnimator.ofFloat(imgButton2, "TransScale", FISSION_SCALE, NARROW_BUTTON_SCALE_Y);
        ObjectAnimator animator17 = ObjectAnimator.ofFloat(imgButton1, "LeftTransScale", FISSION_SCALE, NARROW_BUTTON_SCALE_X);
        // The side scales split here: imgButton1's right and imgButton2's left go to SEC, while
        // the other two shrink to NARROW_BUTTON_SCALE_X.
        ObjectAnimator animator18 = ObjectAnimator.ofFloat(imgButton1, "RightTransScale", FISSION_SCALE, NARROW_FISSION_BUTTON_SEC);
        ObjectAnimator animator19 = ObjectAnimator.ofFloat(imgButton2, "LeftTransScale", FISSION_SCALE, NARROW_FISSION_BUTTON_SEC);
        ObjectAnimator animator20 = ObjectAnimator.ofFloat(imgButton2, "RightTransScale", FISSION_SCALE, NARROW_BUTTON_SCALE_X);
        ObjectAnimator animator21 = ObjectAnimator.ofFloat(mHost, "TranslationY", 0.0f, NARROW_TRANS_Y);

        animatorSet.play(animator1).with(animator2).with(animator3).with(animator4).with(animator17)
                .with(animator18).with(animator19).with(animator20).with(animator21)
                .with(animator8).with(animator9).with(animator10)
                .with(animator5).with(animator6).with(animator7).with(animator11).with(animator12)
                .with(animator13).with(animator14).with(animator15).with(animator16);

        animatorSet.setDuration(500L);
        animatorSet.start();
        isNarrowRunning = true;
        setComDisable();
    }

    /**
     * Inverse of NarrowViewFissioned, ending in the fissioned state. Buttons and texts return to
     * ±LEFT_2, all side scales and TransScale return to FISSION_SCALE, and the layout slides up,
     * all in one 500 ms phase.
     */
    private void ExpandViewFissioned() {
        //  NARROW+FISSION -> FISSION
        Log.e(TAG, "ExpandViewFissioned ELSAVO");
        if (isInEditMode()) {
            return;
        }
        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.setInterpolator(new AccelerateDecelerateInterpolator());
        animatorSet.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // Fissioned only: continue and stop shown, pause GONE, imgButton1 still disabled.
                narrowed = false;
                isNarrowRunning = false;
                textContinue.setVisibility(VISIBLE);
                textStop.setVisibility(VISIBLE);
                textPause.setVisibility(GONE);
                imgButton1.setEnabled(false);
                super.onAnimationEnd(animation);
                mAnimationEnd.onAnimationEndRNF();
            }

            @Override
            public void onAnimationStart(Animator animation) {
                super.onAnimationStart(animation);
                mAnimationEnd.onAnimationStartRNF();
            }
        });

        // Explicit start values assume the narrowed-and-fissioned offsets that NarrowViewFissioned
        // and StartFissionAtNarrowed both leave behind.
        ObjectAnimator animator1 = ObjectAnimator.ofFloat(textContinue, "TranslationX",  -NARROW_TEXT_TRANSLATION_X, X_TRANSLATE_LEFT_2);
        ObjectAnimator animator2 = ObjectAnimator.ofFloat(textStop, "TranslationX", NARROW_TEXT_TRANSLATION_X, X_TRANSLATE_RIGHT_2);
        ObjectAnimator animator3 = ObjectAnimator.ofFloat(textPause, "ScaleY", TEXT_SCALE, SELF_SCALE);
        ObjectAnimator animator4 = ObjectAnimator.ofFloat(textContinue, "ScaleY", TEXT_SCALE, SELF_SCALE);
        ObjectAnimator animator5 = ObjectAnimator.ofFloat(textStop, "ScaleY", TEXT_SCALE, SELF_SCALE);
        ObjectAnimator animator6 = ObjectAnimator.ofFloat(textPause, "ScaleX", TEXT_SCALE, SELF_SCALE);
        ObjectAnimator animator7 = ObjectAnimator.ofFloat(textContinue, "ScaleX", TEXT_SCALE, SELF_SCALE);
        ObjectAnimator animator8 = ObjectAnimator.ofFloat(textStop, "ScaleX", TEXT_SCALE, SELF_SCALE);
        ObjectAnimator animator9 = ObjectAnimator.ofFloat(imgButton1, "ScaleX", VIEW_SCALE, SELF_SCALE);
        ObjectAnimator animator10 = ObjectAnimator.ofFloat(imgButton1, "ScaleY", VIEW_SCALE, SELF_SCALE);
        ObjectAnimator animator11 = ObjectAnimator.ofFloat(imgButton2, "ScaleX", VIEW_SCALE, SELF_SCALE);
        ObjectAnimator animator12 = ObjectAnimator.ofFloat(imgButton2, "ScaleY", VIEW_SCALE, SELF_SCALE);
        ObjectAnimator animator13 = ObjectAnimator.ofFloat(imgButton1, "TransScale", NARROW_BUTTON_SCALE_Y, FISSION_SCALE);
        ObjectAnimator animator14 = ObjectAnimator.ofFloat(imgButton2, "TransScale", NARROW_BUTTON_SCALE_Y, FISSION_SCALE);
        ObjectAnimator animator15 = ObjectAnimator.ofFloat(imgButton1, "TranslationX", 0.0f, X_TRANSLATE_LEFT_2);
        ObjectAnimator animator16 = ObjectAnimator.ofFloat(imgButton2, "TranslationX", 0.0f, X_TRANSLATE_RIGHT_2);
        ObjectAnimator animator17 = ObjectAnimator.ofFloat(imgButton1, "LeftTransScale", NARROW_BUTTON_SCALE_X, FISSION_SCALE);
        ObjectAnimator animator18 = ObjectAnimator.ofFloat(imgButton1, "RightTransScale", NARROW_FISSION_BUTTON_SEC, FISSION_SCALE);
        ObjectAnimator animator19 = ObjectAnimator.ofFloat(imgButton2, "LeftTransScale", NARROW_FISSION_BUTTON_SEC, FISSION_SCALE);
        ObjectAnimator animator20 = ObjectAnimator.ofFloat(imgButton2, "RightTransScale", NARROW_BUTTON_SCALE_X, FISSION_SCALE);
        ObjectAnimator animator21 = ObjectAnimator.ofFloat(mHost, "TranslationY", NARROW_TRANS_Y, 0.0f);

        animatorSet.play(animator17).with(animator18).with(animator19).with(animator20).with(animator15)
                .with(animator16).with(animator1).with(animator2).with(animator21)
                .with(animator6).with(animator7).with(animator8)
                .with(animator3).with(animator4).with(animator5).with(animator9).with(animator10).with(animator11)
                .with(animator12).with(animator13).with(animator14);
        animatorSet.setDuration(500L);
        animatorSet.start();
        isNarrowRunning = true;
        setComDisable();
    }

    /**
     * Goes straight from narrowed-and-fissioned to normal. Phase one matches the first half of
     * ReverseFissionAtNarrowed, except the inner scales drop directly from SEC to
     * NARROW_BUTTON_SCALE_X and pause fades in. Phase two matches ExpandViewNoFissioned, for 1000
     * ms in total.
     */
    private void StopInNarrowed() {
        Log.e(TAG, "StopInNarrowed ELSAVO");
        if (isInEditMode()) {
            return;
        }
        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.setInterpolator(new AccelerateDecelerateInterpolator());
        animatorSet.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // Clears both state flags and both running flags, since this one transition leaves
                // both states at once.
                fissioned = false;
                narrowed = false;
                isFissionRunning = false;
                isNarrowRunning = false;
                textContinue.setVisibility(GONE);
                textStop.setVisibility(GONE);
                textPause.setVisibility(VISIBLE);
                imgButton1.setEnabled(true);
                super.onAnimationEnd(animation);
                mAnimationEnd.onAnimationEndSTOP();
            }

            @Override
            public void onAnimationStart(Animator animation) {
                super.onAnimationStart(animation);
                mAnimationEnd.onAnimationStartSTOP();
            }
        });
        ObjectAnimator animator1 = ObjectAnimator.ofFloat(imgButton1, "RightTransScale", NARROW_FISSION_BUTTON_SEC,NARROW_BUTTON_SCALE_X);
        ObjectAnimator animator2 = ObjectAnimator.ofFloat(imgButton2, "LeftTransScale", NARROW_FISSION_BUTTON_SEC,NARROW_BUTTON_SCALE_X);
        ObjectAnimator animator3 = ObjectAnimator.ofFloat(textContinue, "TranslationX", -NARROW_TEXT_TRANSLATION_X);
        ObjectAnimator animator4 = ObjectAnimator.ofFloat(textContinue, "Alpha", (float) 1.0, TEXT_MIN_ALPHA);
        ObjectAnimator animator5 = ObjectAnimator.ofFloat(textStop, "TranslationX", NARROW_TEXT_TRANSLATION_X);
        ObjectAnimator animator6 = ObjectAnimator.ofFloat(textStop, "Alpha", (float) 1.0, TEXT_MIN_ALPHA);
        ObjectAnimator animator7 = ObjectAnimator.ofFloat(textPause, "Alpha", TEXT_MIN_ALPHA, (float) 1.0);
        ObjectAnimator animator8 = ObjectAnimator.ofFloat(textPause, "ScaleY", TEXT_SCALE, SELF_SCALE);
        ObjectAnimator animator9 = ObjectAnimator.ofFloat(textContinue, "ScaleY", TEXT_SCALE, SELF_SCALE);
        ObjectAnimator animator10 = ObjectAnimator.ofFloat(textStop, "ScaleY", TEXT_SCALE, SELF_SCALE);
        ObjectAnimator animator11 = ObjectAnimator.ofFloat(textPause, "ScaleX", TEXT_SCALE, SELF_SCALE);
        ObjectAnimator animator12 = ObjectAnimator.ofFloat(textContinue, "ScaleX", TEXT_SCALE, SELF_SCALE);
        ObjectAnimator animator13 = ObjectAnimator.ofFloat(textStop, "ScaleX", TEXT_SCALE, SELF_SCALE);
        ObjectAnimator animator14 = ObjectAnimator.ofFloat(imgButton1, "ScaleX", VIEW_SCALE, SELF_SCALE);
        ObjectAnimator animator15 = ObjectAnimator.ofFloat(imgButton1, "ScaleY", VIEW_SCALE, SELF_SCALE);
        ObjectAnimator animator16 = ObjectAnimator.ofFloat(imgButton2, "ScaleX", VIEW_SCALE, SELF_SCALE);
        ObjectAnimator animator17 = ObjectAnimator.ofFloat(imgButton2, "ScaleY", VIEW_SCALE, SELF_SCALE);
        ObjectAnimator animator18 = ObjectAnimator.ofFloat(imgButton1, "TransScale", NARROW_BUTTON_SCALE_Y, 0.0f);
        ObjectAnimator animator19 = ObjectAnimator.ofFloat(imgButton2, "TransScale", NARROW_BUTTON_SCALE_Y, 0.0f);
        ObjectAnimator animator20 = ObjectAnimator.ofFloat(imgButton1, "LeftTransScale", NARROW_BUTTON_SCALE_X, 0.0f);
        ObjectAnimator animator21 = ObjectAnimator.ofFloat(imgButton1, "RightTransScale", NARROW_BUTTON_SCALE_X, 0.0f);
        ObjectAnimator animator22 = ObjectAnimator.ofFloat(imgButton2, "LeftTransScale", NARROW_BUTTON_SCALE_X, 0.0f);
        ObjectAnimator animator23 = ObjectAnimator.ofFloat(imgButton2, "RightTransScale", NARROW_BUTTON_SCALE_X, 0.0f);
        ObjectAnimator animator24 = ObjectAnimator.ofFloat(mHost, "TranslationY", NARROW_TRANS_Y, 0.0f);

        // animator8, the first phase-two animator, is held until the phase-one group ends; the
        // second play() call hangs the rest of the expand on it.
        animatorSet.play(animator1).with(animator2).with(animator3).with(animator4).with(animator5).with(animator6).with(animator7).before(animator8);
        animatorSet.play(animator8).with(animator9).with(animator10).with(animator11).with(animator12).with(animator13).with(animator14)
                .with(animator15).with(animator16).with(animator17).with(animator18)
                .with(animator19).with(animator20).with(animator21).with(animator22).with(animator23).with(animator24);
        animatorSet.setDuration(500L);
        animatorSet.start();
        // Both running flags are set so that isFissionRunning, isNarrowRunning and isRunning all
        // report true until the end callback.
        isNarrowRunning = true;
        isFissionRunning = true;
        setComDisable();
    }

    /**
     * Stores the two buttons to animate. Only imgButton1 has its enabled state managed; imgButton2
     * is only animated.
     */
    public void AddImgButton(RoundRectView button1, RoundRectView button2) {
        imgButton1 = button1;
        imgButton2 = button2;
    }

    /**
     * The parameter order is pause, continue, stop, which differs from the order of the
     * assignments below.
     */
    public void AddTextView(TextView pause, TextView continuan, TextView stop) {
        textContinue = continuan;
        textPause = pause;
        textStop = stop;
    }

    /**
     * Dispatches on narrowed, then acts only if not already fissioned. For example, narrowed true
     * and fissioned false selects StartFissionAtNarrowed.
     */
    public void StartFission() {
        if (false == narrowed) {
            if (false == fissioned) {
                StartFissionNoNarrowed();
            }
        } else {
            if (false == fissioned) {
                StartFissionAtNarrowed();
            }
        }
    }

    /**
     * Acts only when fissioned is true, choosing the narrowed or plain reversal. Called in the
     * normal state, it does nothing.
     */
    public void ReverseFission() {
        if (false == narrowed) {
            if (true == fissioned)
            {
                ReverseFissionNoNarrowed();
            }
        } else {
            if (true == fissioned)
            {
                ReverseFissionAtNarrowed();
            }
        }

    }

    /**
     * Acts only when not yet narrowed, choosing the fissioned or plain variant from the fissioned
     * flag.
     */
    public void StartNarrow() {
        if (false == fissioned) {
            if (false == narrowed) {
                NarrowViewNoFissioned();
            }
        } else {
            if (false == narrowed) {
                NarrowViewFissioned();
            }
        }
    }

    /**
     * Acts only when narrowed is true; with fissioned true it goes back to the fissioned state,
     * not to normal.
     */
    public void ReverseNarrow() {
        if (false == fissioned) {
            if (true == narrowed) {
                ExpandViewNoFissioned();
            }
        } else {
            if (true == narrowed) {
                ExpandViewFissioned();
            }
        }
    }

    /**
     * Runs only in the narrowed-and-fissioned state; in the other three states the call does
     * nothing and fires no callbacks.
     */
    public void StopCleanMode() {
        if (true == narrowed && true == fissioned) {
            StopInNarrowed();
        }
    }

    /**
     * Reports the settled state; it stays at its old value until a running transition ends.
     */
    public boolean GetFissionStatues() {
        return fissioned;
    }

    public boolean GetNarrowStatus() {
        return narrowed;

    }

    /**
     * True from a fission transition's start until its end callback, including StopInNarrowed.
     */
    public boolean isFissionRunning() {
        return isFissionRunning;
    }

    public boolean isNarrowRunning() {
        return (isNarrowRunning ? true : false);
    }

    /**
     * True while any transition is in flight; callers can use it to avoid starting a second
     * transition, since the dispatchers check only the state flags.
     */
    public boolean isRunning() {
        return ((isNarrowRunning||isFissionRunning) ? true : false);
    }

    /**
     * Called by every transition right after it starts. The end callbacks change only imgButton1's
     * enabled state, so the three texts keep the disabled state set here.
     */
    private void setComDisable() {
        textContinue.setEnabled(false);
        textPause.setEnabled(false);
        textStop.setEnabled(false);
        imgButton1.setEnabled(false);
    }

    /**
     * Enables the three texts and imgButton1; like setComDisable, it does not touch imgButton2.
     */
    private void setComEnable() {
        textContinue.setEnabled(true);
        textPause.setEnabled(true);
        textStop.setEnabled(true);
        imgButton1.setEnabled(true);
    }
}
