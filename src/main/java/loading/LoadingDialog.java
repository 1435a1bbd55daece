/*
 * Shows a progress dialog that the user cannot close: a spinner beside an optional white message
 * on a translucent panel over a transparent window. The constructor adjusts the window for some
 * Activity hosts, then builds the view tree once; showMessage sets or hides the text and shows the
 * dialog. Back key, back press and outside touches are all ignored, so callers must dismiss or
 * cancel it.
 */
package loading;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.garvobex.sdk.util.BitmapCache;

import app.device.DisplayUtil;

import app.window.WindowUtil;

public class LoadingDialog extends Dialog

{
	private TextView messageView;
	private Context context;
	
	public LoadingDialog(Context context)
	{
		super(context);
		this.context = context;
		// 如果是activity 就可以设置窗口的形式 
		if (context instanceof Activity && WindowUtil.shouldAdjustWindow((Activity) context))
		{
			// Applied only when the context is an Activity and WindowUtil asks for it.
			WindowUtil.adjustWindow(this.getWindow());
		}
		buildLayout();
	}

	/**
	 * 创建布局
	 */
	private void buildLayout()
	{
		// 外部显示布局
		int padding = DisplayUtil.dpToPx(context, 30);

		// 外面的布局 
		getWindow().requestFeature(Window.FEATURE_NO_TITLE);
		// The no-title feature must be requested before setContentView, so window setup comes
		// first; colour 0 makes the window background fully transparent.
		getWindow().setBackgroundDrawable(new ColorDrawable(0));

		LinearLayout topView = new LinearLayout(getContext());
		topView.setOrientation(LinearLayout.HORIZONTAL);
		topView.setGravity(Gravity.CENTER);
		topView.setPadding(padding, padding, padding, padding);

		//背景 
		topView.setBackgroundDrawable(BitmapCache.createButtonDrawable(0x77333333, 0x77333333, 7, 0));

		// 初始化可用view 
		ProgressBar progressBar = new ProgressBar(getContext());
		messageView = new TextView(getContext());
		messageView.setTextSize(18);
		messageView.setTextColor(Color.WHITE);

		// 将view加入到top中  
		topView.addView(progressBar, new LinearLayout.LayoutParams(DisplayUtil.dpToPx(getContext(), 25), DisplayUtil.dpToPx(getContext(), 25)));

		// text的
		LinearLayout.LayoutParams textParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		textParams.leftMargin = DisplayUtil.dpToPx(getContext(), 10);

		topView.addView(messageView, textParams);
        
		// 加载到窗口中 
		setContentView(topView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT));

		setCanceledOnTouchOutside(false);
	}

	public void showMessage(String message)
	{
		// Null or empty text hides the message, leaving the spinner alone in the panel.
		if (message == null || "".equals(message))
		{
			messageView.setVisibility(View.GONE);
		}
		else
		{
			messageView.setVisibility(View.VISIBLE);
		}
		// 显示 
		messageView.setText(message);

		super.show();

	}

	@Override
	public void cancel()

	{
		super.cancel();
		// Drops the context reference after cancelling; dismiss keeps it.
		context = null;

	}

	@Override
	public void dismiss()
	{
		super.dismiss();

	}

	@Override
	public boolean onKeyDown(int keycode, KeyEvent event)
	{
		// Back returns false without reaching super, and any other key reports as consumed; with
		// onBackPressed empty, back never closes the dialog.
		if (keycode == KeyEvent.KEYCODE_BACK)
		{
			return false;
		}
		return true;

	}

	@Override
	public void onBackPressed()
	{
	}

}
