/*
 * Renders a shared-post card in a chat list and lets the user like or unlike it from the card.
 * newView inflates the layout once per view, stores a ViewHolder in the view's tag and attaches
 * every click listener. bindView refills that holder for each message and puts the current
 * message, or its user id, into child view tags, which the listeners read back when clicked. Like
 * state is read from and written to FeedLikedTempRepertory, so a recycled view shows the right
 * heart for whichever card it is bound to. Taps on the heart toggle the like through FeedLikedApi,
 * while a double tap on the cover only ever likes.
 */
package io.rong.imkit;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.net.Uri;
import android.text.Spannable;
import android.text.SpannableString;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.yixia.base.net.request.ApiCall2;
import com.yixia.base.net.request.ApiFactory;
import com.yixia.base.net.request.SimpleApiCall;
import com.yixia.base.utils.DeviceUtils;
import com.yixia.base.utils.PhotoUtils;
import com.yixia.base.utils.StringUtils;
import com.yixia.bean.feed.home.MediaLikeBean;
import com.yixia.deliver.report.DeliverStatistics;
import com.yixia.router.FragmentMypageRouter;
import com.yixia.router.MediaDetailFragmentRouter;
import com.yixia.router.router.YxRouter;
import com.yixia.ui.DoubleClickDetector;
import com.yixia.ui.ClickCallback;
import com.yixia.video.videoeditor.uilibs.imagewrapper.MpImageView;

import io.rong.imkit.model.ProviderTag;
import io.rong.imkit.widget.provider.IContainerItemProvider;
import io.rong.imlib.model.Message;

/**
 * msg provider 转发视频的卡片
 */
@ProviderTag(messageContent = MpFeedCardMessage.class)
public class MpFeedCardItemProvider extends IContainerItemProvider.MessageProvider<MpFeedCardMessage> {

    /**
     * Child views are looked up once in newView and cached here, so bindView can refill a recycled
     * view without calling findViewById again.
     */
    class ViewHolder {
        TextView tv_user_nick;
        TextView tv_feed_title;
        MpImageView iv_feed_icon;
        MpImageView iv_user_icon;
        ImageView iv_liked;
        View iv_big_liked;
        View rl_video_sign;
        View ll_feed_title;
        View ll_user;
    }

    /**
     * Assigned in newView, which runs before any listener that uses it can exist; each newView
     * call replaces it with a fresh client.
     */
    private FeedLikedApi api;

    @Override
    public void bindView(View v, int position, MpFeedCardMessage content, io.rong.imkit.model.UIMessage message) {
        // The holder is set as the tag in newView, so bindView only works on views that came from
        // newView.
        final ViewHolder holder = (ViewHolder) v.getTag();
        if (message.getMessageDirection() == Message.MessageDirection.SEND) {
        }
        // The avatar is requested at 30dp square and the cover at 274dp square, both converted to
        // pixels for the current screen first.
        PhotoUtils.setImage(holder.iv_user_icon, Uri.parse(content.getUserPortrait()), DeviceUtils.dipToPX(v.getContext(), 30), DeviceUtils.dipToPX(v.getContext(), 30));
        PhotoUtils.setImage(holder.iv_feed_icon, Uri.parse(content.getCardImage()), DeviceUtils.dipToPX(v.getContext(), 274), DeviceUtils.dipToPX(v.getContext(), 274));
        holder.tv_user_nick.setText(content.getUserName());
        // An empty or missing title hides both the text and its surrounding row, so no blank title
        // bar is left on the card.
        if (StringUtils.isNotEmpty(content.getCardTitle())) {
            holder.tv_feed_title.setVisibility(View.VISIBLE);
            holder.ll_feed_title.setVisibility(View.VISIBLE);
        } else {
            holder.tv_feed_title.setVisibility(View.GONE);
            holder.ll_feed_title.setVisibility(View.GONE);
        }
        holder.tv_feed_title.setText(content.getCardTitle());

        // The listeners set up in newView read these tags when clicked, so after a view is
        // recycled they act on the message bound last, not the one it was created for.
        holder.ll_user.setTag(content.getUserId());
        holder.iv_liked.setTag(content);
        // The heart is chosen again on every bind, because a reused view may still show the state
        // of the card it held before.
        if (FeedLikedTempRepertory.get().isLiked(content.getCardId())) {
            holder.iv_liked.setImageResource(R.drawable.mpchat_icon_liked);
        } else {
            holder.iv_liked.setImageResource(R.drawable.mpchat_icon_unliked);
        }

        holder.iv_feed_icon.setTag(content);

        // The card type string "videoCard" controls the video badge here and the video flag sent
        // with like statistics.
        if (content.getCardType().equals("videoCard")) {
            holder.rl_video_sign.setVisibility(View.VISIBLE);
        } else {
            holder.rl_video_sign.setVisibility(View.GONE);

        }
    }

    @Override
    public Spannable getContentSummary(MpFeedCardMessage mpFeedCardMessage) {
        // The same fixed summary is returned for every card, whatever its title or type.
        return new SpannableString("分享了帖子");
    }

    @Override
    public void onItemClick(View view, int position, MpFeedCardMessage content, io.rong.imkit.model.UIMessage message) {
        // A tap anywhere on the item opens the post detail screen for the card id.
        new YxRouter()
                .createRouterService(view.getContext(), MediaDetailFragmentRouter.class)
                .startDetailActivity(content.getCardId());
    }

    @Override
    public View newView(final Context context, ViewGroup viewGroup) {
        // A new client is built on each newView call and replaces the one in the field, so all
        // handlers use the most recent client.
        api = ApiFactory.createClient().create(FeedLikedApi.class);

        View view = LayoutInflater.from(context).inflate(R.layout.mpchat_item_feed_card, null);
        final ViewHolder holder = new ViewHolder();
        holder.tv_user_nick = (TextView) view.findViewById(R.id.tv_user_nick);
        holder.tv_feed_title = (TextView) view.findViewById(R.id.tv_feed_title);
        holder.ll_user = view.findViewById(R.id.ll_user);
        holder.iv_feed_icon = (MpImageView) view.findViewById(R.id.iv_feed_icon);
        holder.iv_user_icon = (MpImageView) view.findViewById(R.id.iv_user_icon);
        holder.iv_liked = (ImageView) view.findViewById(R.id.iv_liked);
        holder.iv_big_liked = view.findViewById(R.id.iv_big_liked);
        holder.ll_feed_title = view.findViewById(R.id.ll_feed_title);
        holder.rl_video_sign = view.findViewById(R.id.rl_video_sign);

        // Storing the holder as the tag is what lets bindView and the listeners reach the child
        // views later.
        view.setTag(holder);

        // The user row's tag holds the user id string set in bindView, which is passed on to the
        // profile screen.
        holder.ll_user.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String userId = (String) v.getTag();
                new YxRouter()
                        .createRouterService(context, FragmentMypageRouter.class)
                        .startMyPageActiviy(userId);
            }
        });

        // The heart toggles: a liked card is unliked with no animation, and an unliked card plays
        // the big heart animation and is then liked.
        holder.iv_liked.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MpFeedCardMessage content = (MpFeedCardMessage) v.getTag();
                if (content != null) {
                    String feedId = content.getCardId();
                    if (FeedLikedTempRepertory.get().isLiked(feedId)) {
                        unLiked(feedId, (ImageView) v);
                    } else {
                        startBigGoodLikeAnim(holder.iv_big_liked);
                        liked(feedId, (ImageView) v, content.getCardType());
                    }
                }
            }
        });

        // DoubleClickDetector splits taps on the cover into single and double clicks, so one view
        // can both open the detail screen and like the post.
        holder.iv_feed_icon.setOnClickListener(new DoubleClickDetector(new ClickCallback() {
            @Override
            public void onSingleClick(View v) {
                MpFeedCardMessage content = (MpFeedCardMessage) v.getTag();
                if (content != null) {
                    String feedId = content.getCardId();
                    new YxRouter()
                            .createRouterService(v.getContext(), MediaDetailFragmentRouter.class)
                            .startDetailActivity(feedId);
                }
            }

            @Override
            public void onDoubleClick(View v) {
                MpFeedCardMessage content = (MpFeedCardMessage) v.getTag();
                if (content != null) {
                    String feedId = content.getCardId();
                    // A double tap on a card that is already liked does nothing, so this gesture
                    // can never unlike.
                    if (!FeedLikedTempRepertory.get().isLiked(feedId)) {
                        liked(feedId, holder.iv_liked, content.getCardType());
                        startBigGoodLikeAnim(holder.iv_big_liked);
                    }
                }
            }
        }));
        return view;
    }

    /**
     * Plays the X and Y scale animators together on the big heart, 0.3 to 1.3 and back to 0.3 over
     * 500 ms. The view is shown when the set starts and hidden when it ends.
     */
    private void startBigGoodLikeAnim(final View v) {
        final ObjectAnimator animator1 = ObjectAnimator.ofFloat(v, View.SCALE_X, 0.3f, 1.3f, 0.3f);
        final ObjectAnimator animator2 = ObjectAnimator.ofFloat(v, View.SCALE_Y, 0.3f, 1.3f, 0.3f);

        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.play(animator1).with(animator2);
        animatorSet.setDuration(500);
        animatorSet.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                v.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                v.setVisibility(View.GONE);
            }
        });

        animatorSet.start();

    }

    /**
     * At most one like and one unlike call per provider. A new like call cancels the previous one
     * only if it was for the same card.
     */
    private ApiCall2<MediaLikeBean> likedApiCall;
    /**
     * Card id of the latest like call, used by liked to decide whether the previous call is for
     * the same card and should be cancelled.
     */
    private String likedFeedId;
    private ApiCall2<MediaLikeBean> unLikedApiCall;

    /**
     * The unlike works before the server answers: onStart removes the id from the repository and
     * shows the empty heart. No handler in this file puts the liked state back afterwards.
     */
    private void unLiked(final String feedId, final ImageView imageView) {
        // Any earlier unlike call is cancelled, whatever card it was for.
        if (unLikedApiCall != null) {
            unLikedApiCall.cancel();
        }
        unLikedApiCall = api.postMediakDisLike(feedId);
        unLikedApiCall.enqueue(new SimpleApiCall<MediaLikeBean>() {
            @Override
            public void onStart() {
                FeedLikedTempRepertory.get().removeLikedFeedId(feedId);
                imageView.setImageResource(R.drawable.mpchat_icon_unliked);
            }

            @Override
            public void onComplete(MediaLikeBean result) throws Exception {

            }
        });
    }

    private void liked(final String feedId, final ImageView imageView, final String cardType) {
        // For example, liking card A twice cancels the first A call. Liking A and then B leaves
        // the A call running, with only the B call kept in the field.
        if (likedApiCall != null && feedId.equals(likedFeedId)) {
            likedApiCall.cancel();
        }
        // State flips in onStart, before the response. In onFailed statistics are reported and
        // the card is marked as unliked again.
        likedFeedId = feedId;
        likedApiCall = api.postMediaLike(feedId);
        likedApiCall.enqueue(new SimpleApiCall<MediaLikeBean>() {
            @Override
            public void onStart() {
                FeedLikedTempRepertory.get().addLikedFeedId(feedId);
                imageView.setImageResource(R.drawable.mpchat_icon_liked);
            }

            @Override
            public void onComplete(MediaLikeBean result) throws Exception {
                // The statistics calls differ only in the third argument, 1 for "videoCard" and 0
                // otherwise, and the last argument, 0 here on success and 1 in onFailed.
                if (cardType.equals("videoCard")) {
                    DeliverStatistics.getInstance().mediaThumbUp(2, feedId, 1, "", 1, 0);
                } else {
                    DeliverStatistics.getInstance().mediaThumbUp(2, feedId, 0, "", 1, 0);
                }
            }

            @Override
            public void onFailed(Throwable t) {
                // The base failure handling runs first, then statistics are reported, and only
                // then is the like rolled back in the repository and the icon.
                super.onFailed(t);
                if (cardType.equals("videoCard")) {
                    DeliverStatistics.getInstance().mediaThumbUp(2, feedId, 1, "", 1, 1);
                } else {
                    DeliverStatistics.getInstance().mediaThumbUp(2, feedId, 0, "", 1, 1);
                }
                FeedLikedTempRepertory.get().removeLikedFeedId(feedId);
                imageView.setImageResource(R.drawable.mpchat_icon_unliked);
            }
        });
    }
}
