/*
 * Renders one row with the play item layout: a play-count sentence, a media thumbnail, user links
 * over that sentence and a formatted time. bindData casts the row object and calls renderBean.
 * renderBean fills the views, checking each one for null, and ends with dispatchItemActions, which
 * attaches or detaches the media and avatar listeners depending on the callback and the bean. No
 * avatar image or badge is loaded by this holder; the avatar view only gets a click listener.
 */
package com.yixia.videoeditor.user.follow.holder;

import android.text.SpannableString;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.yixia.base.utils.PhotoUtils;
import com.yixia.base.utils.StringUtils;
import com.yixia.bean.follow.PoFollowMineBean;
import com.yixia.mpuser.R;
import com.yixia.video.videoeditor.uilibs.imagewrapper.MpImageView;
import com.yixia.video.videoeditor.uilibs.recyclerview.base.holder.BaseHolder;
import com.yixia.videoeditor.user.follow.click.ItemFollowClickListener;
import com.yixia.videoeditor.user.follow.click.MediaFollowClickListener;
import com.yixia.videoeditor.user.follow.click.UserFollowClickListener;
import com.yixia.videoeditor.user.follow.navigation.SpanLinkHelper;
import com.yixia.videoeditor.user.follow.page.FollowMineFragment;

public class FollowMinePlayHolder extends BaseHolder {

	private FollowMineFragment callback;
	private MpImageView avatarView,rightImageView;
	private TextView nicknameView, updateTimeView;
	private RelativeLayout rootLayout;
	private ItemFollowClickListener itemClickListener;
	private MediaFollowClickListener mediaClickListener;
	private UserFollowClickListener userClickListener;

	public FollowMinePlayHolder(View itemView, FollowMineFragment callback) {
		super((ViewGroup) itemView, R.layout.mpuser_follow_mine_paly_item);
		this.callback=callback;
	}

    /**
     * A row object of another type fails the cast. A null row passes the cast, and renderBean
     * ignores it.
     */
    @Override
    public void bindData(Object bean) {
		renderBean((PoFollowMineBean)bean);
    }
	@Override
	protected void initView() {
		avatarView=(MpImageView) findViewById(R.id.img_user_icon_iv);
		avatarView.setRoundBound();
		nicknameView=(TextView) findViewById(R.id.tv_nickname);
		updateTimeView=(TextView) findViewById(R.id.tv_updatetime);
		rightImageView=(MpImageView) findViewById(R.id.img_rigth);
		rootLayout=(RelativeLayout) findViewById(R.id.mpuser_follow_mine_play);
		bindClickListeners();
	}
	private void bindClickListeners() {
		userClickListener = new UserFollowClickListener();
		mediaClickListener = new MediaFollowClickListener();
		itemClickListener = new ItemFollowClickListener();
		rootLayout.setOnClickListener(itemClickListener);
		avatarView.setOnClickListener(userClickListener);
		rightImageView.setOnClickListener(mediaClickListener);
	}
	private void dispatchItemActions(PoFollowMineBean bean) {
		// Each listener is rebound only when callback and that listener's data are present.
		// Otherwise its view gets no click listener for this item.
		if (bean != null){
			if (callback != null && bean.getObject_data() != null && bean.getObject_data().getMedia() != null) {
				mediaClickListener.bind(getContext(), bean.getObject_data().getMedia(), callback);
				rightImageView.setOnClickListener(mediaClickListener);
			} else {
				rightImageView.setOnClickListener(null);
			}
			if (callback != null && bean.getFrom_users() != null && bean.getFrom_users().size() > 0){
				userClickListener.bind(getContext(), bean.getFrom_users().get(0), callback);
				avatarView.setOnClickListener(userClickListener);
			} else {
				avatarView.setOnClickListener(null);
			}
			// The root layout's listener is never detached here, so with a null callback it keeps
			// its previous binding.
			if (callback != null){
				itemClickListener.bind(getContext(), bean, callback);
			}
		}
	}
	/**
	 * 渲染数据
	 * @param poFollowMineBean
     */
	public void renderBean(PoFollowMineBean poFollowMineBean){
		// A null bean leaves every view as the previous row set it, listeners included.
		if (poFollowMineBean != null){

			//图片
			String pic="";
			if(poFollowMineBean.getObject_data()!=null){
				if(poFollowMineBean.getObject_data().getMedia()!=null && poFollowMineBean.getObject_data().getMedia().getPics()!=null){
					pic=poFollowMineBean.getObject_data().getMedia().getPics().getPic();
				}
			}
			// 设置内容
			SpannableString spanStr=null;
			// The count shown comes from others when it is non-zero; otherwise "1" is used.
			// Example: a count of 5 formats with "5", while a null others or a count of 0 formats
			// with "1".
			if(poFollowMineBean.getOthers()!=null&&poFollowMineBean.getOthers().getCount()!=0){
				spanStr = new SpannableString(getContext().getString(R.string.followmine_mark_single_media_play, ""+poFollowMineBean.getOthers().getCount()));
			} else {
				spanStr = new SpannableString(getContext().getString(R.string.followmine_mark_single_media_play, "1"));
			}
			// Each view is checked for null, so a layout without one of these ids skips that step
			// instead of failing.
			if(nicknameView!=null) {
				nicknameView.setText(spanStr);
			}
			//图片
			if(rightImageView!=null) {
				PhotoUtils.setImage(rightImageView, pic, 2);
			}

			// Links are applied only after the count text is set, and only when from-users exists.
			// The callback is passed on unchecked.
			if(nicknameView!=null&&getContext()!=null&&poFollowMineBean.getFrom_users()!=null){
				SpanLinkHelper.setUserLinksWithOwner(getContext(),nicknameView,getContext().getResources().getColor(R.color.color_24242C),null,poFollowMineBean.getFrom_users(), callback);
			}
			//更新时间
			if(updateTimeView!=null&&StringUtils.isNotEmpty(poFollowMineBean.getFormat_time())){
				// An empty format time clears the view's text.
				updateTimeView.setText(poFollowMineBean.getFormat_time());
			} else if(updateTimeView!=null){
				// Reached only when the time is empty and the view exists, so a reused holder
				// drops the previous row's time.
				updateTimeView.setText("");
			}
			// Called last, so each listener is rebound or detached for the bean that was just
			// drawn.
			dispatchItemActions(poFollowMineBean);
		}
	}
}
