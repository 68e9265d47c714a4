/*
 * Shows the header row of a feed (a round 52 dp cover image, a title, a badge icon and a loading
 * view), chosen by FeedHeadBean.type. initView finds the views, and bindHeader must run after it.
 * bindHeader picks the first branch whose type key matches and whose sub-object is non-null, then
 * fills the views from that object. The bean is stored as the root view's tag, so a listener set
 * through setRootClickListener can read it. If no branch matches, no view is touched and each
 * keeps what an earlier bind left.
 */
package com.yixia.videoeditor.home.holder;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.yixia.base.utils.ConvertToUtils;
import com.yixia.base.utils.Logger;
import com.yixia.base.utils.PhotoUtils;
import com.yixia.base.utils.StringUtils;
import com.yixia.bean.feed.base.FeedHeadBean;
import com.yixia.mpfeed.R;
import com.yixia.utils.VerifiedBadgeUtils;
import com.yixia.video.videoeditor.uilibs.imagewrapper.MpImageView;
import com.yixia.video.videoeditor.uilibs.recyclerview.base.holder.BaseHolder;
import com.yixia.video.videoeditor.view.MpInsLoadingView;

public class FeedHeaderItemHolder extends BaseHolder
{
	private TextView titleView;
	private MpImageView coverImage;
	private RelativeLayout headerRoot;
	private MpInsLoadingView loadingView;
	private ImageView verifiedIcon;


	@Override
	public void bindData(Object t)
	{
		// The cast runs outside bindHeader's try, so a non-FeedHeadBean throws ClassCastException
		// to the caller; null passes and makes bindHeader return early.
		bindHeader((FeedHeadBean) t);
	}

	public FeedHeaderItemHolder(View rootView)
	{
		super((ViewGroup) rootView, R.layout.layout_feed_header_item);
	}

	@Override
	protected void initView()
	{
		coverImage = (MpImageView) findViewById(R.id.feed_head_item_img);
		// setRoundBound is called once here, not on each bind.
		coverImage.setRoundBound();
		titleView = (TextView) findViewById(R.id.feed_head_item_text);
		verifiedIcon = (ImageView) findViewById(R.id.icon_sina_v);
		headerRoot = (RelativeLayout) findViewById(R.id.feed_header_item_rootview);
		loadingView = (MpInsLoadingView) findViewById(R.id.mp_ins_image_load);

	}

	/**
	 * A null listener is ignored, which leaves any earlier listener in place; this has no effect
	 * before initView has set headerRoot.
	 */
	public void setRootClickListener(View.OnClickListener rootClickListener)
	{
		if (rootClickListener != null && headerRoot != null)
		{
			headerRoot.setOnClickListener(rootClickListener);
		}
	}

	public void bindHeader(FeedHeadBean headBean)
	{
		try
		{
			if (headBean == null)
				return;
			// The bean is attached before the branch is chosen, so the tag is set even when no
			// branch matches.
			headerRoot.setTag(headBean);
			// Each branch needs both the type key and its matching sub-object; a topic type with a
			// null topic falls through to the later checks.
			if (StringUtils.isNotEmpty(headBean.type) && headBean.type.equals(FeedExtraKeys.hotTopicKey) && headBean.hot_topic != null) // type is hot topic
			{
				headerRoot.setVisibility(View.VISIBLE);
				if (StringUtils.isNotEmpty(headBean.hot_topic.getAvatar()))
				{
					// Both image sizes go through ConvertToUtils.dp2Px(52), so the request scales
					// with screen density.
					PhotoUtils.setImage(coverImage, headBean.hot_topic.getAvatar(),
							ConvertToUtils.dp2Px(52), ConvertToUtils.dp2Px(52));
				}
				else
				{
					PhotoUtils.setImage(coverImage, "",
							ConvertToUtils.dp2Px(52), ConvertToUtils.dp2Px(52));
				}
				if (StringUtils.isNotEmpty(headBean.hot_topic.getName()))
				{
					titleView.setVisibility(View.VISIBLE);
					titleView.setText(headBean.hot_topic.getName());
				}
				else
				{
					titleView.setVisibility(View.GONE);
				}

				// Hot topics and topics share the topic badge; location uses its own drawable.
				if (verifiedIcon != null)
				{
					verifiedIcon.setVisibility(View.VISIBLE);
					verifiedIcon.setImageResource(R.drawable.v_topic_head_sup_big);
				}
				if (loadingView != null)
				{
					// The loading view is hidden in every branch except the URL branch.
					loadingView.setVisibility(View.GONE);
				}
			}
			else if (StringUtils.isNotEmpty(headBean.type) && headBean.type.equals(FeedExtraKeys.topicKey) && headBean.topic != null) // type is topic
			{
				headerRoot.setVisibility(View.VISIBLE);
				if (StringUtils.isNotEmpty(headBean.topic.getAvatar()))
				{
					PhotoUtils.setImage(coverImage, headBean.topic.getAvatar(),
							ConvertToUtils.dp2Px(52), ConvertToUtils.dp2Px(52));
				}
				else
				{
					PhotoUtils.setImage(coverImage, "",
							ConvertToUtils.dp2Px(52), ConvertToUtils.dp2Px(52));
				}
				if (StringUtils.isNotEmpty(headBean.topic.getName()))
				{
					titleView.setVisibility(View.VISIBLE);
					titleView.setText(headBean.topic.getName());
				}
				else
				{
					titleView.setVisibility(View.GONE);
				}

				if (verifiedIcon != null)
				{
					verifiedIcon.setVisibility(View.VISIBLE);
					verifiedIcon.setImageResource(R.drawable.v_topic_head_sup_big);
				}
				if (loadingView != null)
				{
					loadingView.setVisibility(View.GONE);
				}
			}
			else if (StringUtils.isNotEmpty(headBean.type) && headBean.type.equals(FeedExtraKeys.locationKey) && headBean.location != null) // type is location
			{
				headerRoot.setVisibility(View.VISIBLE);
				if (StringUtils.isNotEmpty(headBean.location.getAvatar()))
				{
					PhotoUtils.setImage(coverImage, headBean.location.getAvatar(),
							ConvertToUtils.dp2Px(52), ConvertToUtils.dp2Px(52));
				}
				else
				{
					PhotoUtils.setImage(coverImage, "",
							ConvertToUtils.dp2Px(52), ConvertToUtils.dp2Px(52));
				}
				// Location titles come from getText, users from getNick, topics from getName and
				// URLs from getDesc.
				if (StringUtils.isNotEmpty(headBean.location.getText()))
				{
					titleView.setVisibility(View.VISIBLE);
					titleView.setText(headBean.location.getText());
				}
				else
				{
					titleView.setVisibility(View.GONE);
				}

				if (verifiedIcon != null)
				{
					verifiedIcon.setVisibility(View.VISIBLE);
					verifiedIcon.setImageResource(R.drawable.v_loaction_head_sup_big);
				}
				if (loadingView != null)
				{
					loadingView.setVisibility(View.GONE);
				}
			}
			else if (StringUtils.isNotEmpty(headBean.type) && headBean.type.equals(FeedExtraKeys.hotUserKey) && headBean.hot_user != null) // type is hotUser
			{
				headerRoot.setVisibility(View.VISIBLE);
				if (StringUtils.isNotEmpty(headBean.hot_user.getAvatar()))
				{
					PhotoUtils.setImage(coverImage, headBean.hot_user.getAvatar(),
							ConvertToUtils.dp2Px(52), ConvertToUtils.dp2Px(52));
				}
				else
				{
					PhotoUtils.setImage(coverImage, "",
							ConvertToUtils.dp2Px(52), ConvertToUtils.dp2Px(52));
				}
				if (StringUtils.isNotEmpty(headBean.hot_user.getNick()))
				{
					titleView.setVisibility(View.VISIBLE);
					titleView.setText(headBean.hot_user.getNick());
				}
				else
				{
					titleView.setVisibility(View.GONE);
				}
				if (verifiedIcon != null)
				{
					// User badges depend on getV() through VerifiedBadgeUtils, not on a fixed
					// drawable.
					VerifiedBadgeUtils.setVipBigIcon(verifiedIcon,headBean.hot_user.getV());
				}
				if (loadingView != null)
				{
					loadingView.setVisibility(View.GONE);
				}
			}
			else if (StringUtils.isNotEmpty(headBean.type) && headBean.type.equals(FeedExtraKeys.userKey) && headBean.user != null) // type is user
			{
				headerRoot.setVisibility(View.VISIBLE);
				if (StringUtils.isNotEmpty(headBean.user.getAvatar()))
				{
					PhotoUtils.setImage(coverImage, headBean.user.getAvatar(),
							ConvertToUtils.dp2Px(52), ConvertToUtils.dp2Px(52));
				}
				else
				{
					PhotoUtils.setImage(coverImage, "",
							ConvertToUtils.dp2Px(52), ConvertToUtils.dp2Px(52));
				}
				if (StringUtils.isNotEmpty(headBean.user.getNick()))
				{
					titleView.setText(headBean.user.getNick());
					titleView.setVisibility(View.VISIBLE);
				}
				else
				{
					titleView.setVisibility(View.GONE);
				}

				if (verifiedIcon != null)
				{
					VerifiedBadgeUtils.setVipBigIcon(verifiedIcon,headBean.user.getV());
				}
				if (loadingView != null)
				{
					loadingView.setVisibility(View.GONE);
				}
			}
			else if (StringUtils.isNotEmpty(headBean.type) &&
					(headBean.type.equals(FeedExtraKeys.innerUrlKey) || headBean.type.equals(FeedExtraKeys.outerUrlKey)) &&
					headBean.url_info != null) // type is url
			{
				headerRoot.setVisibility(View.VISIBLE);
				if (StringUtils.isNotEmpty(headBean.url_info.getIcon()))
				{
					PhotoUtils.setImage(coverImage, headBean.url_info.getIcon(),
							ConvertToUtils.dp2Px(52), ConvertToUtils.dp2Px(52));
				}
				else
				{
					PhotoUtils.setImage(coverImage, "",
							ConvertToUtils.dp2Px(52), ConvertToUtils.dp2Px(52));
				}
				if (StringUtils.isNotEmpty(headBean.url_info.getDesc()))
				{
					titleView.setVisibility(View.VISIBLE);
					titleView.setText(headBean.url_info.getDesc());
				}
				else
				{
					titleView.setVisibility(View.GONE);
				}
				if (verifiedIcon != null)
				{
					verifiedIcon.setVisibility(View.GONE);
				}
				if (loadingView != null)
				{
					loadingView.setVisibility(View.VISIBLE);
				}

			}
			else if (StringUtils.isNotEmpty(headBean.type) &&
					(headBean.type.equals(FeedExtraKeys.mediaInfoKey) || headBean.type.equals(FeedExtraKeys.mediaInfoKey)) &&
					headBean.media_info != null) // type is mediainfo
			{
				headerRoot.setVisibility(View.VISIBLE);

				String title="";
				String icon="";
				// Any failure keeps the values read so far. With a description "abc" and an empty
				// meta_data list, get(0) throws, so title is "abc" and icon stays "".
				try {
					title=headBean.media_info.getDescription();
					icon=headBean.media_info.getMeta_data().get(0).getPics().getGridPic();
				}catch (Exception e){}

				// setImage is called even when icon is still "".
				PhotoUtils.setImage(coverImage, icon,ConvertToUtils.dp2Px(52), ConvertToUtils.dp2Px(52));

				if (StringUtils.isNotEmpty(title))
				{
					titleView.setVisibility(View.VISIBLE);
					titleView.setText(title);
				}
				else
				{
					titleView.setVisibility(View.GONE);
				}
				if (verifiedIcon != null)
				{
					verifiedIcon.setVisibility(View.GONE);
				}
				if (loadingView != null)
				{
					loadingView.setVisibility(View.GONE);
				}

			}
		}
		catch (Exception e)
		{
			// Errors from any branch end here, so views filled before the failure keep their new
			// values and the rest keep their old ones.
			Logger.e("devtag", "------------> 推荐圆圈适配异常");
		}

	}
}
