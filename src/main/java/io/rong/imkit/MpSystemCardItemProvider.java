/*
 * Renders a system notice message as a card with a title, a description and an image, and opens a
 * web page when the card is tapped. newView inflates the layout and caches its three child views
 * in a ViewHolder stored as the view's tag. bindView reads that tag and fills the views from the
 * message. onItemClick reads the page address from the message's JSON extra and hands it to the
 * web router.
 */
package io.rong.imkit;

import android.content.Context;
import android.net.Uri;
import android.text.Spannable;
import android.text.SpannableString;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.yixia.base.net.request.ApiCall2;
import com.yixia.base.net.request.ApiFactory;
import com.yixia.base.utils.DeviceUtils;
import com.yixia.base.utils.PhotoUtils;
import com.yixia.bean.feed.home.MediaLikeBean;
import com.yixia.router.WebRouterApi;
import com.yixia.router.router.YxRouter;
import com.yixia.video.videoeditor.uilibs.imagewrapper.MpImageView;

import io.rong.imkit.model.ProviderTag;
import io.rong.imkit.widget.provider.IContainerItemProvider;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * msg provider 系统消息
 */
@ProviderTag(messageContent = MpSystemMessage.class)
public class MpSystemCardItemProvider extends IContainerItemProvider.MessageProvider<MpSystemMessage> {

    public static final String INTENT_EXTRA_KEY_URL = "url";
    public static final String INTENT_EXTRA_KEY_TITLE = "title";
    public static final String INTENT_EXTRA_KEY_NEEDREFRESH = "needRefresh";
    public static final String INTENT_EXTRA_KEY_NEEDSHARE = "needShare";

    /**
     * Caches the title, description and image views, so bindView can refill a recycled view
     * without searching the layout again.
     */
    class ViewHolder {
        TextView tv_ststem_title;
        TextView tv_ststem_desc;
        MpImageView iv_system_icon;
    }

    private FeedLikedApi api;

    @Override
    public void bindView(View v, int position, MpSystemMessage content, io.rong.imkit.model.UIMessage message) {
        final ViewHolder holder = (ViewHolder) v.getTag();

        String messageTitle = content.getMessageTitle();
        holder.tv_ststem_title.setText(messageTitle);

        String messageDesc = content.getMessageDesc();
        holder.tv_ststem_desc.setText(messageDesc);

        // The image is requested at 274dp square, converted to pixels for the current screen.
        PhotoUtils.setImage(holder.iv_system_icon, Uri.parse(content.getMessageImage()), DeviceUtils.dipToPX(v.getContext(), 274), DeviceUtils.dipToPX(v.getContext(), 274));
    }

    @Override
    public Spannable getContentSummary(MpSystemMessage mpFeedCardMessage) {
        // Every system message shows this same fixed summary text.
        return new SpannableString("系统消息");
    }

    @Override
    public void onItemClick(View view, int position, MpSystemMessage content, io.rong.imkit.model.UIMessage message) {
        // extra must be JSON holding "h5_url". If parsing fails or the key is absent, the web view
        // is not opened.
        if (view.getContext() != null) {
            String extra = content.getExtra();
            // The empty default is never opened: a JSONException returns from the method before
            // goWebView is reached.
            String url = "";
            try {
                // getString throws JSONException when "h5_url" is missing or null, which ends up
                // in the early return below.
                url = new JSONObject(extra).getString("h5_url");
            } catch (JSONException e) {
                e.printStackTrace();
                return;
            }

            new YxRouter()
                    .createRouterService(view.getContext(), WebRouterApi.class)
                    .goWebView(url);
        }
    }

    @Override
    public View newView(final Context context, ViewGroup viewGroup) {
        // A new FeedLikedApi client is built on every newView call and replaces the one already in
        // the field.
        api = ApiFactory.createClient().create(FeedLikedApi.class);

        View view = LayoutInflater.from(context).inflate(R.layout.mpchat_item_system_card, null);
        final ViewHolder holder = new ViewHolder();

        holder.tv_ststem_desc = (TextView) view.findViewById(R.id.tv_ststem_desc);
        holder.tv_ststem_title = (TextView) view.findViewById(R.id.tv_ststem_title);
        holder.iv_system_icon = (MpImageView) view.findViewById(R.id.iv_system_icon);

        // bindView casts this tag back to ViewHolder, so every view it binds must come from this
        // method.
        view.setTag(holder);


        return view;
    }

    private ApiCall2<MediaLikeBean> likedApiCall;
    private ApiCall2<MediaLikeBean> unLikedApiCall;
}
