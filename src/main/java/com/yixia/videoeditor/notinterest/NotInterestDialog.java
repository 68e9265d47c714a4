/*
 * A dialog listing three reasons for disliking a feed item; `bindFeed` must run before `show`,
 * because it builds the views, options, adapter and window size, then stores the feed, listener,
 * position and player. Tapping a row toggles its selection in `options`, and the count in
 * `selectedOptions` switches the bottom button's text. The button releases the player, calls
 * `onDislike`, and collects the selected ids into `reasons` before dismissing. Every dismissal
 * reports the feed's smid, `reasons`, `selectedReason` and `source` to DeliverStatistics; the two
 * strings stay "-1" unless the button was pressed.
 */
package com.yixia.videoeditor.notinterest;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.yixia.base.utils.DeviceUtils;
import com.yixia.base.utils.StringUtils;
import com.yixia.bean.feed.base.FeedBean;
import com.yixia.deliver.report.DeliverStatistics;
import com.yixia.mpfeed.R;
import com.yixia.videoeditor.player.PlayerControl;
import com.yixia.widget.toast.ToastUtils;

import java.util.ArrayList;
import java.util.HashMap;

public class NotInterestDialog extends Dialog {

	protected Context context;
	// 根View
	private View rootView;
	// List视图
	private ListView menuList;
	// 当前列表项
	private ItemHolder currentHolder;
	// 取消按钮文字
	private TextView cancelButton;
	// 取消
	private View.OnClickListener cancelClickListener;
	// 消失事件
	private OnDismissListener dismissListener;
	// 选项列表适配器
	private OptionAdapter adapter;
	// 选项列表数据对象
	private ArrayList<OptionItem> options;
	// 被选择的项
	private HashMap<String, OptionItem> selectedOptions;

	private OnDislikeListener listener;
	private int position;
	private FeedBean feed;
	private PlayerControl player;
	private boolean reduced;

	// 选择的标签
	private String reasons;
	// 反馈状态（确认后为 "1"）
	private String selectedReason;
	/**
	 * Caller-supplied code that is sent as a string in the dismissal report.
	 */
	private int source ;

	public NotInterestDialog(Context context) {
		super(context, R.style.ListDialog);
		setCanceledOnTouchOutside(true);
		// The "-1" defaults are what gets reported when the dialog closes without the button being
		// pressed.
		reasons = "-1";
		selectedReason = "-1";
		this.context = context;
		cancelClickListener = new View.OnClickListener() {
			public void onClick(View v) {
				if (player != null){
					player.release();
				}
				if(listener != null){
					listener.onDislike(position);
				}
				reduced = true;
				// Must run before `dismiss()`, because the dismiss listener reads `reasons` and
				// `selectedReason` while it reports.
				collectReasons();
				dismiss();
				ToastUtils.show(getContext(), "将减少此类推荐");
			}
		};
		dismissListener = new OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface dialog) {
				// `feed` is dereferenced here, so the dialog must be bound before any dismissal,
				// including a touch outside.
				DeliverStatistics
						.getInstance()
						.negativeFeedback(
								feed.getSmid(),
								reasons,
								selectedReason,""+source);
			}
		};
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	public void bindFeed(FeedBean feed, OnDislikeListener listener, int v, PlayerControl player,int source){
		this.source = source;
		// Both values are reset on every binding so a reused dialog does not report an earlier
		// confirmation; the calls below depend on order, because `setupAdapter` needs `menuList`
		// from `initViews` and `updateWindowSize` needs `options` from `initOptions`.
		reasons = "-1";
		selectedReason = "-1";
		// 初始化视图
		initViews();
		// 初始化选项
		initOptions();
		// 创建适配器
		setupAdapter();
		// 更新窗口大小
		updateWindowSize();

		this.feed = feed;
		this.listener = listener;
		this.position = v;
		this.player = player;
		if(options != null && options.size() > 0){
			for(int i = 0; i < options.size();i++){
				// Only the option with id "3" gets the author's nick appended, which requires
				// `feed.getUser()` to be non-null.
				if("3".equals(options.get(i).id)){
					options.get(i).text = "拉黑作者："+this.feed.getUser().getNick();
				}
			}
		}
	}

	private void initViews(){
		// 外层容器
		setContentView(R.layout.menu_not_like_list);
		rootView = (View) this.findViewById(R.id.root_view);
		// 列表视图
		menuList = (ListView) this.findViewById(R.id.menu_list);
		// 取消按钮
		cancelButton = (TextView) this.findViewById(R.id.cancel_button);
		cancelButton.setOnClickListener(cancelClickListener);
		setOnDismissListener(dismissListener);
	}


	/**
	 * 初始化选项数据
	 */
	private void initOptions(){
		// A fresh list and map on each binding means earlier selections never carry over.
		options = new ArrayList<OptionItem>();
		selectedOptions = new HashMap<String, OptionItem>();
		OptionItem item1 = new OptionItem();
		OptionItem item2 = new OptionItem();
		OptionItem item3 = new OptionItem();
		item1.selected = false;
		item1.id = "1";
		item1.text = "看过了";
		item2.selected = false;
		item2.id = "2";
		item2.text = "内容太水";
		item3.selected = false;
		item3.id = "3";
		item3.text = "拉黑作者：";
		options.add(item1);
		options.add(item2);
		options.add(item3);
	}

	/**
	 * 更新适配器
	 */
	private void setupAdapter() {
		adapter = new OptionAdapter();
		adapter.setOptions(options);
		menuList.setAdapter(adapter);
	}

	/**
	 * 更新窗口大小
	 */
	public void  updateWindowSize() {
		Window mWindow = getWindow();
		// 设置对话框大小
		WindowManager.LayoutParams lp = mWindow.getAttributes();
		int x = (int) DeviceUtils.dipToPX(context, 50);
		int y = (int) DeviceUtils.dipToPX(context, 20);
		// Each row is 50dp, plus one extra row for the button and a 20dp margin; with three
		// options at density 2 this gives 100×4+40 = 440px.
		lp.height = x*(options.size()+1)+y;
		lp.width = WindowManager.LayoutParams.MATCH_PARENT;
		mWindow.setAttributes(lp);
	}

	public void showAt(int gravity){
		Window mWindow = getWindow();
		// Gravity is set on the window before `show()`, so the first display already uses it.
		mWindow.setGravity(gravity);
		show();
	}



	/**
	 * 更新取消按钮文本
	 */
	private void updateCancelText(){
		// 根据选择数量切换文字（按钮或关闭）
		String text;
		// With at least one row selected the button shows the `cachevideo_editover` string,
		// otherwise `not_like`; the literal strings are used only when `context` is null.
		if (selectedOptions != null && selectedOptions.size() > 0) {
			text = context!=null?context.getResources().getString(R.string.cachevideo_editover):"完成";
		} else {
			text = context!=null?context.getResources().getString(R.string.not_like):"不感兴趣";
		}
		cancelButton.setText(text);
	}

	private void collectReasons(){
		// `selectedReason` "1" marks a confirmed dismissal. Selected ids are joined with "、" in
		// list order, so choosing rows 3 and 1 gives "1、3"; with nothing selected the value
		// becomes "0".
		reasons = "";
		selectedReason = "1";
		if(selectedOptions != null && selectedOptions.size() > 0){
			for(int i = 0; i < options.size(); i ++){
				if(options.get(i).selected){
					reasons += (options.get(i).id + "、");
				}
			}
			if(reasons.endsWith("、")){
				reasons = reasons.substring(0, reasons.length() - 1);
			}
		}
		if(StringUtils.isEmpty(reasons)){
			reasons = "0";
		}
	}

	/**
	 * Caches a row's views and is stored as the row's tag, so recycled rows skip the
	 * `findViewById` calls.
	 */
	class ItemHolder {
		/**
		 * Views
		 */

		public TextView contentText;// 主菜单项名
		public TextView cancelText;// 取消提示
		public View layout;// 布局容器


		/**
		 * 绑定视图
		 */
		public void bind(View v) {
			if (v != null) {
				contentText = (TextView) v.findViewById(R.id.not_like_tv);
				cancelText = (TextView) v.findViewById(R.id.not_like_cencle_tv);
				layout = (View) v.findViewById(R.id.not_like_layout);
			}
		}
	}

	class OptionAdapter extends BaseAdapter {
		// 项对象集合
		private ArrayList<OptionItem> options;

		@Override
		public Object getItem(int position) {
			return getOption(position);
		}

		/**
		 * 设置项数据
		 *
		 * @param options
		 */
		public void setOptions(ArrayList<OptionItem> options) {
			this.options = options;
		}

		/**
		 * 获取项数量
		 */
		public int getCount() {
			return options == null ? 0 : options.size();
		}

		/**
		 * 获取对应位置的项数据
		 *
		 * @param position
		 * @return
		 */
		public OptionItem getOption(int position) {
			return options.get(position);
		}

		/**
		 * 获取项ID
		 */
		public long getItemId(int position) {
			return position;
		}

		/**
		 * 获取项视图
		 */
		public View getView(final int position, View convertView, ViewGroup parent) {
			View view = convertView;
			// 生成与绑定视图
			if (view == null) {
				// 创建项UI对象
				currentHolder = new ItemHolder();
				view = View.inflate(context, R.layout.menu_not_like_item, null);
				// 绑定项UI对象
				currentHolder.bind(view);
				view.setTag(currentHolder);
			} else {
				currentHolder = (ItemHolder) view.getTag();
			}
			// A recycled row view keeps its click listener target, so the current position is
			// stored on the layout tag and read back on click.
			currentHolder.layout.setTag(position);
			// 取出当前项数据对象
			final OptionItem optionItem = getOption(position);
			// 内容文字
			if (optionItem.selected) {
				// A selected row is shown grey, with "已选择 " prefixed to its text and the cancel
				// hint visible.
				currentHolder.contentText.setTextColor(context.getResources().getColor(R.color.color_919191));
				currentHolder.contentText.setText("已选择 " + optionItem.text);
				currentHolder.cancelText.setVisibility(View.VISIBLE);
			} else {
				currentHolder.contentText.setTextColor(context.getResources().getColor(R.color.color_23232b));
				currentHolder.contentText.setText(optionItem.text);
				currentHolder.cancelText.setVisibility(View.GONE);
			}

			currentHolder.layout.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					int p = (Integer)v.getTag();
					options.get(p).selected = !options.get(p).selected;
					// Redraws every row, so the toggled row switches between its selected and
					// unselected styling.
					adapter.notifyDataSetChanged();
					if(options.get(p).selected){
						// Keyed by the row position as a string, for example "2"; only the size of
						// this map is read, to choose the button text.
						selectedOptions.put(""+position,options.get(p));
					}else if(selectedOptions != null){
						selectedOptions.remove(""+position);
					}
					updateCancelText();
				}
			});

			return view;
		}

	}

	/**
	 * Receives the position that was passed to `bindFeed` once the user confirms with the button.
	 */
	public interface OnDislikeListener{
		void onDislike(int position);
	}
}
