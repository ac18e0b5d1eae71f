/*
 * A layout that bobs three caller-supplied ImageViews up and down with staggered, endlessly
 * reversing translation animations. Callers must hand over the views through InitPointImage before
 * StartPointJump, which otherwise returns without doing anything. Each start builds a fresh
 * AnimatorSet. The jumping flag blocks a second start until stopPointJump ends the set and clears
 * the flag.
 */
package com.elsavo;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.ImageView;

import com.zhy.autolayout.AutoRelativeLayout;

public class LinkPointJump extends AutoRelativeLayout
{
    private AnimatorSet animator; //属性动画
    private final long JUMP_DURATION_TIME = 700;//跳动单次时间
    private final long JUMP_DELAY_ONE = 300;//点1和点2跳动时间差
    private final long JUMP_DELAY_TWO = 640;//点1和点三跳动时间差
    private final float JUMP_HEIGHT = -20;//跳动高度
    private boolean jumping = false;    //正在跳动标志
    private ImageView point_1,point_2,point_3; //跳动的点
    public LinkPointJump(Context context)
    {
        super(context);
    }
    public LinkPointJump(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }
    public LinkPointJump(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
    }

    /**
     * Builds the three animators and groups them. In the layout editor preview it returns early
     * and leaves animator unchanged.
     */
    private void AnimationInit()
    {
        if(isInEditMode())
            return;
        animator = new AnimatorSet();
        animator.setInterpolator(new AccelerateDecelerateInterpolator());

        // The view moves from 0 to -20 px on translationY, which is upward, then reverses. One
        // full up-and-down cycle takes 2 × 700 = 1400 ms.
        ObjectAnimator tran_1 = ObjectAnimator.ofFloat(point_1,"TranslationY",0,-20)
                            .setDuration(JUMP_DURATION_TIME);
        tran_1.setRepeatMode(ValueAnimator.REVERSE);    //一直往返
        // A repeat count of -1 is ValueAnimator.INFINITE, so the set never finishes by itself and
        // only stopPointJump ends it.
        tran_1.setRepeatCount(-1);  //无限执行下去

        ObjectAnimator tran_2 = ObjectAnimator.ofFloat(point_2,"TranslationY",0,-20)
                .setDuration(JUMP_DURATION_TIME);
        tran_2.setRepeatMode(ValueAnimator.REVERSE);
        tran_2.setRepeatCount(-1);
        // Start delays of 300 ms and 640 ms offset points 2 and 3 from point 1, so the dots rise
        // one after another like a wave.
        tran_2.setStartDelay(JUMP_DELAY_ONE);

        ObjectAnimator tran_3 = ObjectAnimator.ofFloat(point_3,"TranslationY",0,-20)
                .setDuration(JUMP_DURATION_TIME);
        tran_3.setRepeatMode(ValueAnimator.REVERSE);
        tran_3.setRepeatCount(-1);
        tran_3.setStartDelay(JUMP_DELAY_TWO);

        // All three start together as one set; only their own start delays stagger them.
        animator.play(tran_1).with(tran_2).with(tran_3);
    }

    public void InitPointImage(ImageView p1,ImageView p2,ImageView p3)
    {
        point_1 = p1;
        point_2 = p2;
        point_3 = p3;
    }

    public void StartPointJump()
    {
        //判断动画是否已经运行，获取是否还存在
        //避免重复开启动画
        if((null == point_1)||(null == point_2)||(null == point_3))
            return;
        // The flag check and the isRunning check both prevent rebuilding and restarting while a
        // set is still playing.
        if(true == jumping)
            return;
        if(null != animator && animator.isRunning()) {
            return;
        }
        AnimationInit();
        animator.start();
        jumping = true;
    }

    public void stopPointJump()
    {
        if(true == jumping) {
            // end() stops the running set. Clearing the flag afterward lets a later StartPointJump
            // build a new set.
            animator.end();
            jumping = false;
        }
    }
}
