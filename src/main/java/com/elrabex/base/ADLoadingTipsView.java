/*
 * Shows a small loading tip over the app: a circle image swings along an arc, then the view
 * switches from its loading layout to a message layout. Only one tip exists at a time, held in the
 * static mLoadingDialog. showMessageToast posts to the main thread, where showMessageInUI builds
 * the tip. It shows it inside a Toast when PhoneModelUtils.isWindowAlterCloseByMIUIV5 returns
 * true, and otherwise as a toast-type window added to the WindowManager. That window is removed
 * after showTime milliseconds, or earlier by removeMessageToast, which also resets the static
 * state.
 */
package com.elrabex.base;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.PixelFormat;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Interpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.elrabex.base.util.R;

public class ADLoadingTipsView extends LinearLayout {
	private Context mContext;

	private LinearLayout mLoadingLinearLayout; // 加载状态的 LinearLayout
	private ImageView mLoadingCircle; // 加载中图片
	private TextView mLoadingTv; // 加载中文本


	private LinearLayout mTipsLayout; // 加载加载成功&加载失败的 LinearLayout
	private TextView mMsgTv;// 加载成功&加载失败文本

    /**
     * The tip currently shown; null means none, and showMessageInUI builds a new one only when it
     * is null.
     */
    private static ADLoadingTipsView mLoadingDialog = null;
    /**
     * Read by startAnim during construction, so it must be set before a view is created. It also
     * tells the timeout whether to show the failure message.
     */
    private static boolean mInfinite=false;

    public ADLoadingTipsView(Context context) {
        super(context);
		mContext = context;
        init();
    }

    public ADLoadingTipsView(Context context, AttributeSet attrs) {
        super(context, attrs);
		mContext = context;
        init();
    }

    private void init() {
    	
        // 指定布局：
    	LayoutInflater.from(mContext).inflate(
    			R.layout.com_cmplay_message_tag_ad_loading_view, this);
    	
        // 获取控件操作引用：
    	// 加载中：
    	mLoadingLinearLayout = findViewById(R.id.loading_layout);
    	mLoadingCircle = findViewById(R.id.loading_cicle);
    	mLoadingTv = findViewById(R.id.loading_tv);
    	
    	// 加载结束：
    	mTipsLayout = findViewById(R.id.tips_layout);
    	mMsgTv = findViewById(R.id.msg_toast_text);
    	
    	// The swing starts at once, with its repeat count taken from the static mInfinite.
    	startAnim();
    }
    

	/**
	 * 设置加载状态信息文本
	 * @param msg
	 */
	private void setMsgText(String msg) {
		mMsgTv.setText(msg);
	}
	
	/***
	 * 奖励操作加载文本动画
	 */
	private void startAnim() {

		// Over 800 ms the circle moves from x -50 to 50, rises 50 and falls back on y, and turns
		// from -45 to 45 degrees, which gives an arc-shaped swing.
		PropertyValuesHolder pvAniX = PropertyValuesHolder.ofFloat("translationX", -50, 50);
		PropertyValuesHolder pvAniY = PropertyValuesHolder.ofFloat("translationY", 0, -50, 0);
		PropertyValuesHolder pvAniA = PropertyValuesHolder.ofFloat("rotation", -45,  45);

		ObjectAnimator animator =  ObjectAnimator.ofPropertyValuesHolder(mLoadingCircle, pvAniX, pvAniY, pvAniA);
		animator.setInterpolator(new DecelerateAccelerateInterpolator());
		if(mInfinite) {
			// An infinite count never ends by repetition, so the loading layout stays up until the
			// view is removed.
			animator.setRepeatCount(ObjectAnimator.INFINITE);
		} else {
			// One repeat in reverse mode plays forward and then back, 1600 ms in total, before the
			// end callback fires.
			animator.setRepeatCount(1);
		}
		animator.setRepeatMode(ObjectAnimator.REVERSE);
		animator.setDuration(800);
		animator.start();

		animator.addListener(new Animator.AnimatorListener() {
			
			@Override
			public void onAnimationStart(Animator animation) {
				
			}
			
			@Override
			public void onAnimationRepeat(Animator animation) {
				
			}
			
			@Override
			public void onAnimationEnd(Animator animation) {
				// When a finite swing ends, the loading part is hidden and the message part is
				// shown.
				mLoadingLinearLayout.setVisibility(View.GONE);
				mTipsLayout.setVisibility(View.VISIBLE);
			}
			
			@Override
			public void onAnimationCancel(Animator animation) {
				
			}
		});
	}

	// 定义插值器，实现减速-加速的效果
	public class DecelerateAccelerateInterpolator implements Interpolator {
		@Override
		public float getInterpolation(float input) {
			float output;
			// Maps 0..1 onto 0..1, moving fast at both ends and with zero slope at the middle:
			// 0.25 gives sin(pi/4)/2 ≈ 0.354, 0.5 gives 0.5, 0.75 gives (2 - 0.707)/2 ≈ 0.646, and
			// 1 gives 1.
			if (input <= 0.5) {
				output = (float) Math.sin(input * Math.PI) / 2;
			} else {
				output = (float) (2 - Math.sin(input * Math.PI)) / 2;
			}
			return output;
		}
	}

	public static boolean hasLoadingTipsView()
	{
		// Also true for a tip shown through the Toast path, because no timer clears it there.
		return mLoadingDialog != null;
	}

	public static void removeMessageToast(Context context) {
		if(context == null)
		{
			return;
		}
		if (null != mLoadingDialog) {
            if (null != context) {
                try {
                    // Removal failures are swallowed; the static state below is reset either way.
                    WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
                    wm.removeView(mLoadingDialog);
                }
                catch(Exception e)
                {

                }
            }
            // After both fields are cleared, a pending timeout finds null and skips its failure
            // message.
            mLoadingDialog = null;
			mInfinite=false;
		}
	}

	/**
	 * 展示加载进度的 Toast
	 */
	public static void showMessageToast(Context context, int showTime,boolean skip) {
		// Finite mode: at the timeout the tip is removed without the failure message.
		showMessageToast(context,showTime,skip,false);
	}

	/*
	显示出提示语
	 */
	private static void showMessageInUI(Context context, int showTime,boolean skip,boolean isInfinite)
	{
		// Set even when a tip already exists; in that case nothing else in this method takes
		// effect.
		mInfinite=isInfinite;
		boolean isPortrait = true;
		Configuration config = context.getResources().getConfiguration();
		if (config != null) {
			// Only landscape clears isPortrait.
			switch (config.orientation) {
				case Configuration.ORIENTATION_LANDSCAPE: {
					isPortrait = false;
					break;
				}
				case Configuration.ORIENTATION_PORTRAIT:
				case Configuration.ORIENTATION_UNDEFINED:
				default:
					break;
			}
		}

		if (mLoadingDialog == null) {
			mLoadingDialog = new ADLoadingTipsView(context);
			if(skip)
				mLoadingDialog.setMsgText(context.getResources().getText(R.string.message_tag_luck_skip_ad).toString());

			if (PhoneModelUtils.isWindowAlterCloseByMIUIV5(context)) {
				// MIUI case handling
				Toast toast = new Toast(context);
				// Here showTime is used as the Toast duration, while the window path uses it as a
				// delay in milliseconds. In this path no timer clears mLoadingDialog.
				toast.setDuration(showTime);

				// Both branches use centre gravity, so orientation does not change where the tip
				// appears.
				if (isPortrait) {
					toast.setGravity(Gravity.CENTER, 0, 0);
				} else {
					toast.setGravity(Gravity.CENTER, 0, 0);
				}

				toast.setView(mLoadingDialog);
				toast.show();
			}
			else {
				mLoadingDialog.setBackgroundResource(R.drawable.message_tag_tips_bg);
				WindowManager.LayoutParams params = getLayoutParams(context);

                final WindowManager wm =(WindowManager)context.getSystemService(Context.WINDOW_SERVICE);
				try {
					wm.addView(mLoadingDialog, params);
				}
				catch(Exception e)
				{
					// Not shown, so no delayed removal would run: clear it as removeMessageToast does.
					mLoadingDialog = null;
					mInfinite = false;
					return;
				}
				// Runs showTime milliseconds later on the view's handler.
				mLoadingDialog.postDelayed(new Runnable() {
					@Override
					public void run() {
						try {
							// If removeMessageToast already ran, the field is null and nothing
							// happens.
							if (mLoadingDialog != null) {
								wm.removeView(mLoadingDialog);
								// An infinite tip still up at the timeout counts as failed: the
								// failure toast appears and the flag is reset.
								if (mInfinite) {
									Toast.makeText(context, R.string.message_tag_failed, Toast.LENGTH_LONG).show();
									mInfinite = false;
								}
								mLoadingDialog = null;
							}
						}
						catch(Exception e)
						{

						}
					}
				}, showTime);
			}
		}
	}

	/*
	显示提示语
	 */
	public static void showMessageToast(Context context, int showTime,boolean skip,boolean infinite) {
		if(context==null)
		{
			return;
		}

		// View and window work is posted to the main thread.
		Handler mainHandler = new Handler(context.getMainLooper());
		mainHandler.post(new Runnable() {
			@Override
			public void run() {
				showMessageInUI(context, showTime, skip, infinite);
			}
		});

	}

	public static WindowManager.LayoutParams getLayoutParams(Context context) {
		WindowManager.LayoutParams params = new WindowManager.LayoutParams();
		params.width = WindowManager.LayoutParams.WRAP_CONTENT;
		params.height = WindowManager.LayoutParams.WRAP_CONTENT;
		params.format = PixelFormat.RGBA_8888;
		params.dimAmount = 0.0F;
		// The result is a toast-type, centred window sized to its content, with no dimming behind
		// it. Because it is not focusable, it does not take key focus.
		params.type = WindowManager.LayoutParams.TYPE_TOAST;
		params.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
		params.packageName = context.getPackageName();
		params.gravity = Gravity.CENTER;
		return params;
	}
}
