/*
 * Renders one row with the tag item layout: the first from-user's avatar, a media thumbnail, a
 * sentence built from that user's nickname with the nickname in bold, user links over the
 * sentence, a verified badge and a formatted time. bindData casts the row object and calls
 * renderBean. renderBean gathers the picture and avatar URLs with null checks, fills the views,
 * and ends with dispatchItemActions. The three listeners attached in bindClickListeners are never
 * detached; each render rebinds them, with null media or a null user when those are missing.
 */
package com.yixia.videoeditor.user.follow.holder;

import android.graphics.Typeface;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.StyleSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.yixia.base.utils.PhotoUtils;
import com.yixia.base.utils.StringUtils;
import com.yixia.bean.follow.PoFollowMineBean;
import com.yixia.mpuser.R;
import com.yixia.utils.VerifiedBadgeUtils;
import com.yixia.video.videoeditor.uilibs.imagewrapper.MpImageView;
import com.yixia.video.videoeditor.uilibs.recyclerview.base.holder.BaseHolder;
import com.yixia.videoeditor.user.follow.click.ItemFollowClickListener;
import com.yixia.videoeditor.user.follow.click.MediaFollowClickListener;
import com.yixia.videoeditor.user.follow.click.UserFollowClickListener;
import com.yixia.videoeditor.user.follow.navigation.SpanLinkHelper;
import com.yixia.videoeditor.user.follow.page.FollowMineFragment;

public class FollowMineTagHolder extends BaseHolder{

	private FollowMineFragment callback;
	private MpImageView avatarView,rightImageView;
	private TextView nicknameView, updateTimeView;
	private ImageView sinaVIcon;
	private RelativeLayout rootLayout;
	private ItemFollowClickListener itemClickListener;
	private MediaFollowClickListener mediaClickListener;
	private UserFollowClickListener userClickListener;

	public FollowMineTagHolder(View itemView, FollowMineFragment callback) {
		super((ViewGroup) itemView, R.layout.mpuser_follow_mine_tag_item);
		this.callback=callback;
	}

    /**
     * A row object of another type fails the cast; a null row passes it and renderBean does
     * nothing.
     */
    @Override
    public void bindData(Object bean) {
		renderBean((PoFollowMineBean)bean);
    }
	/**
	 * Views must be found before bindClickListeners, which attaches listeners to three of them.
	 */
	@Override
	protected void initView() {
		avatarView=(MpImageView) findViewById(R.id.img_user_icon_iv);
		avatarView.setRoundBound();
		nicknameView=(TextView) findViewById(R.id.tv_nickname);
		updateTimeView=(TextView) findViewById(R.id.tv_updatetime);
		rightImageView=(MpImageView) findViewById(R.id.img_rigth);
		rootLayout=(RelativeLayout) findViewById(R.id.mpuser_follow_mine_tag);
		sinaVIcon=(ImageView) findViewById(R.id.icon_sina_v);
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
		// Missing object data or from-users bind null. Only the first user is bound.
		mediaClickListener.bind(getContext(), bean.getObject_data() != null ? bean.getObject_data().getMedia() : null, callback);
		// An empty from-user list binds null just as a null list does.
		userClickListener.bind(getContext(), bean.getFrom_users() != null && bean.getFrom_users().size() > 0 ? bean.getFrom_users().get(0) : null, callback);
		// The item listener is bound to the whole bean on every render.
		itemClickListener.bind(getContext(), bean, callback);
	}
	/**
	 * 渲染数据
	 * @param poFollowMineBean
     */
	public void renderBean(PoFollowMineBean poFollowMineBean){
		// A null bean leaves the views and listeners as the previous row set them.
		if (poFollowMineBean != null){
			//图片
			String pic="";
			// The picture URL stays empty unless object data, media and pics are all present.
			if(poFollowMineBean.getObject_data() != null&&poFollowMineBean.getObject_data().getMedia()!=null&&poFollowMineBean.getObject_data().getMedia().getPics()!=null){
				pic=poFollowMineBean.getObject_data().getMedia().getPics().getPic();
			}
			//头像
			String avaratUrl="";
			if(poFollowMineBean.getFrom_users()!=null&&poFollowMineBean.getFrom_users().size()>0&&poFollowMineBean.getFrom_users().get(0)!=null){
				if (StringUtils.isNotEmpty(poFollowMineBean.getFrom_users().get(0).getAvatar())) {
					avaratUrl=poFollowMineBean.getFrom_users().get(0).getAvatar();
				}
			}
			//文本
			String content="";
			// Content defaults to empty when object data is null or its content is empty.
			if (poFollowMineBean.getObject_data() != null && StringUtils.isNotEmpty(poFollowMineBean.getObject_data().getContent()))
			content=poFollowMineBean.getObject_data().getContent();
			// 设置内容
			SpannableString spanStr=null;
			// Cleared first so a reused holder drops the previous row's sentence when no text is
			// set below.
			nicknameView.setText("");
			// Text is set only when object data exists, from-users is non-empty and the first
			// nickname is not empty. Otherwise nicknameView is left empty.
			if(poFollowMineBean.getObject_data()!=null&&poFollowMineBean.getFrom_users()!=null&&poFollowMineBean.getFrom_users().size()>0){
				// Only the first from-user's nickname is used, however many from-users there are.
				if (StringUtils.isNotEmpty(poFollowMineBean.getFrom_users().get(0).getNick())) {
					// The tag format takes only the nickname, with no count and no second name.
					spanStr = new SpannableString(getContext().getString(R.string.followmine_tag_format, poFollowMineBean.getFrom_users().get(0).getNick()));
					// Example: nickname "Ann" gives boldEndNum 3, so characters 0 to 3 are bold.
					// The length check needs the formatted string to be at least as long as the
					// nickname, which the span assumes comes first.
					int boldEndNum = poFollowMineBean.getFrom_users().get(0).getNick().length();
					if (spanStr.toString().length() > 0 && spanStr.toString().length() > boldEndNum - 1) {
						spanStr.setSpan(new StyleSpan(Typeface.BOLD), 0, boldEndNum, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
					}
					nicknameView.setText(spanStr);
				}
			}
			//头像
			PhotoUtils.setImage(avatarView,avaratUrl,2);
			//图片
			PhotoUtils.setImage(rightImageView,pic,2);
			//链接
			SpanLinkHelper.setUserLinksWithOwner(getContext(),nicknameView,getContext().getResources().getColor(R.color.color_24242C),null,poFollowMineBean.getFrom_users(),callback);
			//新浪认证
			if(sinaVIcon!=null&&poFollowMineBean.getFrom_users()!=null&&poFollowMineBean.getFrom_users().size()>0&&poFollowMineBean.getFrom_users().get(0)!=null){
				// The badge follows the first from-user and is left untouched when there is none.
				VerifiedBadgeUtils.setVipSmallIcon(sinaVIcon,poFollowMineBean.getFrom_users().get(0).getV());
			}
			//更新时间
			if(StringUtils.isNotEmpty(poFollowMineBean.getFormat_time())){
				// An empty format time clears the view's text.
				updateTimeView.setText(poFollowMineBean.getFormat_time());
			} else {
				// Clears the previous row's time when this bean has none.
				updateTimeView.setText("");
			}
			// Called last, so the listeners hold this bean's media, first user and the bean
			// itself.
			dispatchItemActions(poFollowMineBean);
		}
	}
}
