/*
 * Shows bank cards in a list inside a dialog at the bottom of the screen. The host calls setData,
 * setListener, setItemListener and optionally setHeight before showing it. onCreateDialog reads
 * those fields only once, through findView and then initView, to wire the close image and the
 * list. The window is pinned to the bottom at full width, with the set height or 60% of the screen
 * height.
 */
package com.belvafen.libybpay.bankcard;

import android.app.Dialog;
import android.app.DialogFragment;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;

import com.belvafen.libybpay.R;
import com.belvafen.libybpay.bean.BankcardData;

import java.util.ArrayList;
import java.util.List;

public class SelectBankDialogFragment extends DialogFragment
{
	private AdapterView.OnItemClickListener itemClick;
	private View.OnClickListener listener;

	private ListView banklistview;
	private SelectBankAdapter selectBankAdapter;
	private ImageView image_close;
	/**
	 * Height in pixels from setHeight. Zero, the default, or a negative value makes onCreateDialog
	 * use a share of the screen height instead.
	 */
	private int height;
	List<BankcardData> list = new ArrayList<BankcardData>();
	int defaultBankcard = 0;

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState)
	{
		WindowManager wm = getActivity().getWindowManager();
		wm.getDefaultDisplay().getWidth();
		// This is a local, so it holds the screen height without touching the height field read
		// below.
		int height = wm.getDefaultDisplay().getHeight();

		// 创建自定义样式的Dialog
		Dialog mDialog = new Dialog(getActivity(), R.style.CustomDatePickerDialog);
		Window window = mDialog.getWindow();
		window.setBackgroundDrawable(new ColorDrawable(0xffffffff));
		mDialog.requestWindowFeature(Window.FEATURE_NO_TITLE); // 无标题

		mDialog.setContentView(R.layout.yibao_selectbank);
		mDialog.setCanceledOnTouchOutside(true); // 外部点击取消
		window.setWindowAnimations(R.style.main_menu_animstyle);

		// findView has to run first, because initView calls methods on both views it looks up.
		findView(mDialog);
		initView();

		WindowManager.LayoutParams wlp = window.getAttributes();
		wlp.gravity = Gravity.BOTTOM;
		wlp.width = ViewGroup.LayoutParams.MATCH_PARENT;

		// Example: with no setHeight call on a screen 2000 pixels high, the height is (int) (2000
		// * 0.6) = 1200.
		wlp.height = this.height > 0 ? this.height : (int) (height * 0.6);

		window.setAttributes(wlp);

		return mDialog;
	}

	public void findView(Dialog view)
	{
		banklistview = (ListView) view.findViewById(R.id.banklistview);
		image_close = (ImageView) view.findViewById(R.id.image_close);
	}

	public void setData(List<BankcardData> datas, int defaultcard)
	{
		this.defaultBankcard = defaultcard;
		this.list = datas;
	}

	public void initView()
	{
		image_close.setOnClickListener(listener);
		// The adapter gets the list object passed to setData together with the defaultBankcard
		// index.
		selectBankAdapter = new SelectBankAdapter(getActivity(), list, defaultBankcard);
		banklistview.setAdapter(selectBankAdapter);
		banklistview.setOnItemClickListener(itemClick);
	}

	public void setListener(View.OnClickListener listener)
	{
		this.listener = listener;
	}

	public void setItemListener(AdapterView.OnItemClickListener listener)
	{
		this.itemClick = listener;
	}

	public void setHeight(int height)
	{
		this.height = height;
	}
}
