/*
 * Renders one row of the follow-mine list with the mark item layout: the first from-user's avatar,
 * a media thumbnail, a sentence naming the from-users with their nicknames in bold, user links on
 * that sentence, a verified badge and a formatted time. bindData casts the row object and hands it
 * to renderBean. renderBean reads the bean with null checks, fills the views, and calls
 * dispatchItemActions last, so the three click listeners built once in initView carry this row's
 * data. Holders are reused across rows, so the sentence is cleared on each render and row and
 * avatar clicks are detached when there is no from-user.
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

import com.yixia.base.utils.CollectionUtils;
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

public class FollowMineMarkHolder extends BaseHolder{

	/**
	 * Fragment handed to every listener bind and to SpanLinkHelper so clicks and links can reach
	 * the page.
	 */
	private FollowMineFragment callback;
	private MpImageView avatarView,rightImageView;
	private TextView nicknameView, updateTimeView;
	private ImageView sinaVIcon;
	private RelativeLayout rootLayout;
	private ItemFollowClickListener itemClickListener;
	private MediaFollowClickListener mediaClickListener;
	private UserFollowClickListener userClickListener;

	/**
	 * The item view is cast to ViewGroup before it reaches BaseHolder with the mark item layout; a
	 * view that is not a ViewGroup throws ClassCastException here.
	 */
	public FollowMineMarkHolder(View itemView,FollowMineFragment callback) {
		super((ViewGroup) itemView, R.layout.mpuser_follow_mine_mark_item);
		this.callback=callback;
	}
    /**
     * A row object of another type fails the cast with ClassCastException; a null row passes the
     * cast, and renderBean then does nothing.
     */
    @Override
    public void bindData(Object bean) {
		renderBean((PoFollowMineBean)bean);
    }
	/**
	 * Views are looked up before bindClickListeners runs, because that method attaches listeners
	 * to rootLayout, avatarView and rightImageView and would fail on unset fields.
	 */
	@Override
	protected void initView() {
		avatarView=(MpImageView) findViewById(R.id.img_user_icon_iv);
		avatarView.setRoundBound();
		nicknameView=(TextView) findViewById(R.id.tv_nickname);
		updateTimeView=(TextView) findViewById(R.id.tv_updatetime);
		rightImageView=(MpImageView) findViewById(R.id.img_rigth);
		rootLayout=(RelativeLayout) findViewById(R.id.mpuser_follow_mine_mark);
		sinaVIcon=(ImageView) findViewById(R.id.icon_sina_v);
		bindClickListeners();
	}
	/**
	 * The listeners are created once per holder. Each render rebinds their data, and detaches or
	 * reattaches the row and avatar ones, through dispatchItemActions.
	 */
	private void bindClickListeners() {
		userClickListener = new UserFollowClickListener();
		mediaClickListener = new MediaFollowClickListener();
		itemClickListener = new ItemFollowClickListener();
		rootLayout.setOnClickListener(itemClickListener);
		avatarView.setOnClickListener(userClickListener);
		rightImageView.setOnClickListener(mediaClickListener);
	}
	/**
	 * Called by renderBean after every view is filled. The media listener is rebound on every
	 * call, even with null media, while row and avatar clicks depend on the from-user list.
	 */
	private void dispatchItemActions(PoFollowMineBean bean) {
		// Null object data binds no media. The user and item listeners are rebound only when
		// there is at least one from-user; otherwise the row and avatar clicks are detached.
		mediaClickListener.bind(getContext(), bean.getObject_data() != null ? bean.getObject_data().getMedia() : null, callback);
		if (CollectionUtils.isNotEmpty(bean.getFrom_users())){
			userClickListener.bind(getContext(), bean.getFrom_users().get(0), callback);
			itemClickListener.bind(getContext(), bean, callback);
			rootLayout.setOnClickListener(itemClickListener);
			avatarView.setOnClickListener(userClickListener);
		} else {
			rootLayout.setOnClickListener(null);
			avatarView.setOnClickListener(null);
		}
	}
	/**
	 * 渲染数据
	 * @param poFollowMineBean
     */
	public void renderBean(PoFollowMineBean poFollowMineBean){
		// With a null bean nothing is touched, so the views keep whatever the previous row put
		// there.
		if (poFollowMineBean != null){
			//图片
			String pic="";
			if(poFollowMineBean.getObject_data()!=null){
				if(poFollowMineBean.getObject_data().getMedia()!=null&&poFollowMineBean.getObject_data().getMedia().getPics()!=null)
					pic=poFollowMineBean.getObject_data().getMedia().getPics().getPic();
			}
			//头像
			String avaratUrl="";
			// The avatar URL stays empty unless the first from-user exists and has a non-empty
			// avatar.
			if(poFollowMineBean.getFrom_users()!=null&&poFollowMineBean.getFrom_users().size()>0&&poFollowMineBean.getFrom_users().get(0)!=null){
				if(StringUtils.isNotEmpty(poFollowMineBean.getFrom_users().get(0).getAvatar())){
					avaratUrl=poFollowMineBean.getFrom_users().get(0).getAvatar();
				}
			}
			//文本
			String content="";
			if(poFollowMineBean.getObject_data()!=null&&StringUtils.isNotEmpty(poFollowMineBean.getObject_data().getContent())){
				content=poFollowMineBean.getObject_data().getContent();
			}
			// 设置内容
			SpannableString spanStr=null;
			// Cleared first so a reused holder does not keep the previous row's sentence when none
			// of the branches below sets text.
			nicknameView.setText("");
			// Text is set only when object data exists and from-users is non-empty. Otherwise, or
			// when a needed nickname is empty, nicknameView is left empty.
			if (poFollowMineBean.getObject_data() != null && poFollowMineBean.getFrom_users() != null && poFollowMineBean.getFrom_users().size() > 0) {
				// One from-user: only the first nickname goes into the single-media format.
				if (poFollowMineBean.getFrom_users().size() == 1) {
					if(StringUtils.isNotEmpty(poFollowMineBean.getFrom_users().get(0).getNick())){
						spanStr = new SpannableString(getContext().getString(R.string.followmine_mark_single_media_format, poFollowMineBean.getFrom_users().get(0).getNick()));
						// Example: nickname "Ann" gives boldEndNum 3, so characters 0 to 3 are
						// bold. The check needs the formatted string to be at least as long as the
						// nickname, because the span assumes the nickname starts the string.
						int boldEndNum = poFollowMineBean.getFrom_users().get(0).getNick().length();
						if (spanStr.toString().length() > 0 && spanStr.toString().length() > boldEndNum - 1) {
							spanStr.setSpan(new StyleSpan(Typeface.BOLD), 0, boldEndNum, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
						}
						nicknameView.setText(spanStr);
					}
				} else if (poFollowMineBean.getFrom_users().size() == 2) {
					if(StringUtils.isNotEmpty(poFollowMineBean.getFrom_users().get(0).getNick())&&StringUtils.isNotEmpty(poFollowMineBean.getFrom_users().get(1).getNick())){
						// Two from-users: a non-null others with a positive count picks the
						// three-argument format with that count. A null others or a count of 0 or
						// less picks the two-user format.
						if (poFollowMineBean.getOthers() != null && poFollowMineBean.getOthers().getCount() > 0) {
							spanStr = new SpannableString(getContext().getString(R.string.followmine_mark_multi_media_format,
									poFollowMineBean.getFrom_users().get(0).getNick(), poFollowMineBean.getFrom_users().get(1).getNick(), String.valueOf(poFollowMineBean.getOthers().getCount())));
						} else {
							spanStr = new SpannableString(getContext().getString(R.string.followmine_mark_multi_media_format_twouser,
									poFollowMineBean.getFrom_users().get(0).getNick(), poFollowMineBean.getFrom_users().get(1).getNick()));
						}
						// The spans assume the first nickname starts the string and the second
						// starts 3 characters after the first ends. Example: "Ann" and "Bo" give
						// one 3, two 6 and three 8, so 0 to 3 and 6 to 8 are bold.
						int one = poFollowMineBean.getFrom_users().get(0).getNick().length();
						int two = one + 3;
						int three = two + poFollowMineBean.getFrom_users().get(1).getNick().length();
						if (spanStr.toString().length() > 0 && spanStr.toString().length() > one - 1) {
							spanStr.setSpan(new StyleSpan(Typeface.BOLD), 0, one, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
						}
						// The second span is set only when the string is longer than its start and
						// at least as long as its end.
						if (spanStr.toString().length() > two && spanStr.toString().length() > three - 1) {
							spanStr.setSpan(new StyleSpan(Typeface.BOLD), two, three, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
						}
						nicknameView.setText(spanStr);
					}
				} else if (poFollowMineBean.getFrom_users().size() > 2) {
					// More than two from-users: only the first two nicknames are named. The count
					// comes from others, and no sentence is set when others is null.
					if(StringUtils.isNotEmpty(poFollowMineBean.getFrom_users().get(0).getNick())&&StringUtils.isNotEmpty(poFollowMineBean.getFrom_users().get(1).getNick())){
						if(poFollowMineBean.getOthers() != null){
							spanStr = new SpannableString(getContext().getString(R.string.followmine_mark_multi_media_format,
									poFollowMineBean.getFrom_users().get(0).getNick(), poFollowMineBean.getFrom_users().get(1).getNick(), String.valueOf(poFollowMineBean.getOthers().getCount())));
							int one = poFollowMineBean.getFrom_users().get(0).getNick().length();
							int two = one + 3;
							int three = two + poFollowMineBean.getFrom_users().get(1).getNick().length();
							if (spanStr.toString().length() > 0 && spanStr.toString().length() > one - 1) {
								spanStr.setSpan(new StyleSpan(Typeface.BOLD), 0, one, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
							}
							if (spanStr.toString().length() > two && spanStr.toString().length() > three - 1) {
								spanStr.setSpan(new StyleSpan(Typeface.BOLD), two, three, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
							}
							nicknameView.setText(spanStr);
						}
					}
				}
			}
			//头像
			PhotoUtils.setImage(avatarView,avaratUrl,2);
			//图片
			PhotoUtils.setImage(rightImageView,pic,2);
			// 设置链接
			SpanLinkHelper.setUserLinksWithOwner(getContext(),nicknameView,getContext().getResources().getColor(R.color.color_24242C),null,poFollowMineBean.getFrom_users(),callback);
			//新浪认证
			if(sinaVIcon!=null&&poFollowMineBean.getFrom_users()!=null&&poFollowMineBean.getFrom_users().size()>0&&poFollowMineBean.getFrom_users().get(0)!=null){
				// The badge follows the first from-user. With no from-user it is left as the
				// previous row set it.
				VerifiedBadgeUtils.setVipSmallIcon(sinaVIcon,poFollowMineBean.getFrom_users().get(0).getV());
			}
			//更新时间
			if(StringUtils.isNotEmpty(poFollowMineBean.getFormat_time())){
				// An empty format time clears the view's text.
				updateTimeView.setText(poFollowMineBean.getFormat_time());
			} else {
				updateTimeView.setText("");
			}
			// Runs after the images, links, badge and time are set, so the listeners are rebound
			// for this same bean.
			dispatchItemActions(poFollowMineBean);
		}
	}
}
