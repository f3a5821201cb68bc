/*
 * Splash fragment without an ad. It plays a logo zoom and, when the zoom ends, sends message 0 to
 * the base class's mProcessHander. Alongside the zoom it loads a channel-specific logo image from
 * the app's assets into the cp_logo view. Both steps start from onActivityCreated, after
 * onCreateView has bound the views.
 */
package com.milavia.tv.vsmart.fragment;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.widget.ImageView;

import java.io.IOException;
import java.io.InputStream;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.milavia.tv.fscommon.appinfo.FSAppInfo;
import com.milavia.tv.vsmart.R;

public class StartSmartFragment extends StartBaseFragment {

    private final int AUTO_JUMP = 0;
    @BindView(R.id.start_logo)
    ImageView startLogo;
    @BindView(R.id.text)
    ImageView img;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_smart_start, container, false);
        ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        updateUI();
    }

    private void updateUI() {
        //背景图变换
        ObjectAnimator imgAlpha = ObjectAnimator.ofFloat(img, "alpha", 1f, 0f);
        imgAlpha.setDuration(1000);
        imgAlpha.setInterpolator(new DecelerateInterpolator());

        //图标透明
        ObjectAnimator logoAlpha = ObjectAnimator.ofFloat(startLogo, "alpha", 1f, 0f);
        logoAlpha.setDuration(1000);
        logoAlpha.setInterpolator(new DecelerateInterpolator());

        AnimatorSet set = new AnimatorSet();
        // Only these two scale animators belong to the set that is started below, so they alone
        // decide when the hand-off message is sent.
        ObjectAnimator scaleX = ObjectAnimator.ofFloat(startLogo, "scaleX", 1f, 1.1f);
        ObjectAnimator scaleY = ObjectAnimator.ofFloat(startLogo, "scaleY", 1f, 1.1f);

        scaleX.setDuration(2000);
        scaleY.setDuration(2000);

        scaleX.setInterpolator(new DecelerateInterpolator());
        scaleY.setInterpolator(new DecelerateInterpolator());
        // Playing scaleX with scaleY grows the logo evenly from 100% to 110% over 2000 ms, slowing
        // toward the end.
        set.play(scaleX).with(scaleY);
        set.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // Android animators also call onAnimationEnd after a cancel, so message 0 is sent
                // in that case too, with no delay.
                mProcessHander.sendEmptyMessageDelayed(0, 0);
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        set.start();
        // Called right after the zoom starts, without waiting for it to end. getView() is not null
        // here because onCreateView has already returned the view.
        initCPLogo();
    }

    /**
     * Any failure is logged and ignored, so the splash and its hand-off go on and cp_logo keeps
     * whatever the layout gave it.
     */
    private void initCPLogo() {
        AssetManager assert_ = getContext().getAssets();
        InputStream is = null;
        try {
            is = assert_.open("cp_logo_" + FSAppInfo.instance().channelId + ".png");
            // decodeStream returns null for data it cannot decode, and setImageBitmap(null) leaves
            // the view with no image.
            Bitmap bmp = BitmapFactory.decodeStream(is);
            ImageView imgCPLogo = (ImageView) getView().findViewById(R.id.cp_logo);
            imgCPLogo.setImageBitmap(bmp);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // The stream is closed only if open succeeded; a failing close is only logged.
            if (is != null) {
                try {
                    is.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
