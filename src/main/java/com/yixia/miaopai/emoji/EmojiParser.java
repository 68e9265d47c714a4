/*
 * Replaces bracketed emoticon codes in text with inline images. A static map, built once when the
 * class loads, links the text of string resources to drawable resource ids. addEmojiSpans finds
 * every bracketed run of ideographs or word characters with a regex and looks up the whole match,
 * brackets included. For each known code it attaches a vertically centered image span sized from
 * spanSize. Because the keys are read through StringUtils during class initialization, resources
 * must already be resolvable the first time this class is touched. Codes are matched against the
 * string values as they were at that moment.
 */
package com.yixia.miaopai.emoji;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Spannable;
import android.text.SpannableString;

import com.yixia.base.utils.ConvertToUtils;
import com.yixia.base.utils.StringUtils;
import com.yixia.miaopai.span.CenteredImageSpan;
import com.yixia.mpcommon.R;

import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class EmojiParser {


    /**
     * Uses double-brace initialization, an anonymous HashMap subclass filled in its instance
     * initializer. A key can only be found if its string includes the surrounding brackets, since
     * the lookup uses the full regex match. If two resources hold the same text, the later put
     * overwrites the earlier one, and that code renders the later drawable.
     */
    private static Map<String, Integer> emojiMap = new HashMap<String, Integer>() {
        {
            // Each pair uses the same resource name for the string and the drawable, which keeps
            // the two resource lists aligned. Adding an emoticon means adding both resources and
            // one put here.
            put(StringUtils.getString(R.string.d_aini), R.drawable.d_aini);
            put(StringUtils.getString(R.string.d_aoteman), R.drawable.d_aoteman);
            put(StringUtils.getString(R.string.d_baibai), R.drawable.d_baibai);
            put(StringUtils.getString(R.string.d_baobao), R.drawable.d_baobao);
            put(StringUtils.getString(R.string.d_beishang), R.drawable.d_beishang);
            put(StringUtils.getString(R.string.d_bingbujiandan), R.drawable.d_bingbujiandan);
            put(StringUtils.getString(R.string.d_bishi), R.drawable.d_bishi);
            put(StringUtils.getString(R.string.d_bizui), R.drawable.d_bizui);
            put(StringUtils.getString(R.string.d_chanzui), R.drawable.d_chanzui);
            put(StringUtils.getString(R.string.d_chijing), R.drawable.d_chijing);
            put(StringUtils.getString(R.string.d_dahaqi), R.drawable.d_dahaqi);
            put(StringUtils.getString(R.string.d_dalian), R.drawable.d_dalian);
            put(StringUtils.getString(R.string.d_ding), R.drawable.d_ding);
            put(StringUtils.getString(R.string.d_doge), R.drawable.d_doge);
            put(StringUtils.getString(R.string.d_erha), R.drawable.d_erha);
            put(StringUtils.getString(R.string.d_feijie), R.drawable.d_feijie);
            put(StringUtils.getString(R.string.d_feizao), R.drawable.d_feizao);
            put(StringUtils.getString(R.string.d_ganmao), R.drawable.d_ganmao);
            put(StringUtils.getString(R.string.d_guzhang), R.drawable.d_guzhang);
            put(StringUtils.getString(R.string.d_haha), R.drawable.d_haha);
            put(StringUtils.getString(R.string.d_haixiu), R.drawable.d_haixiu);
            put(StringUtils.getString(R.string.d_han), R.drawable.d_han);
            put(StringUtils.getString(R.string.d_hehe), R.drawable.d_hehe);
            put(StringUtils.getString(R.string.d_heiheihei), R.drawable.d_heiheihei);
            put(StringUtils.getString(R.string.d_heixian), R.drawable.d_heixian);
            put(StringUtils.getString(R.string.d_heng), R.drawable.d_heng);
            put(StringUtils.getString(R.string.d_huaixiao), R.drawable.d_huaixiao);
            put(StringUtils.getString(R.string.d_huaxin), R.drawable.d_huaxin);
            put(StringUtils.getString(R.string.d_jiyan), R.drawable.d_jiyan);
            put(StringUtils.getString(R.string.d_keai), R.drawable.d_keai);
            put(StringUtils.getString(R.string.d_kelian), R.drawable.d_kelian);
            put(StringUtils.getString(R.string.d_ku), R.drawable.d_ku);
            put(StringUtils.getString(R.string.d_kulou), R.drawable.d_kulou);
            put(StringUtils.getString(R.string.d_kun), R.drawable.d_kun);
            put(StringUtils.getString(R.string.d_landelini), R.drawable.d_landelini);
            put(StringUtils.getString(R.string.d_lang), R.drawable.d_lang);
            put(StringUtils.getString(R.string.d_lei), R.drawable.d_lei);
            put(StringUtils.getString(R.string.d_miao), R.drawable.d_miao);
            put(StringUtils.getString(R.string.d_nanhaier), R.drawable.d_nanhaier);
            put(StringUtils.getString(R.string.d_nu), R.drawable.d_nu);
            put(StringUtils.getString(R.string.d_numa), R.drawable.d_numa);
            put(StringUtils.getString(R.string.d_nvhaier), R.drawable.d_nvhaier);
            put(StringUtils.getString(R.string.d_qian), R.drawable.d_qian);
            put(StringUtils.getString(R.string.d_qinqin), R.drawable.d_qinqin);
            put(StringUtils.getString(R.string.d_shayan), R.drawable.d_shayan);
            put(StringUtils.getString(R.string.d_shengbing), R.drawable.d_shengbing);
            put(StringUtils.getString(R.string.d_shenshou), R.drawable.d_shenshou);
            put(StringUtils.getString(R.string.d_shiwang), R.drawable.d_shiwang);
            put(StringUtils.getString(R.string.d_shuai), R.drawable.d_shuai);
            put(StringUtils.getString(R.string.d_shuijiao), R.drawable.d_shuijiao);
            put(StringUtils.getString(R.string.d_sikao), R.drawable.d_sikao);
            put(StringUtils.getString(R.string.d_taikaixin), R.drawable.d_taikaixin);
            put(StringUtils.getString(R.string.d_tanshou), R.drawable.d_tanshou);
            put(StringUtils.getString(R.string.d_tian), R.drawable.d_tian);
            put(StringUtils.getString(R.string.d_touxiao), R.drawable.d_touxiao);
            put(StringUtils.getString(R.string.d_tu), R.drawable.d_tu);
            put(StringUtils.getString(R.string.d_tuzi), R.drawable.d_tuzi);
            put(StringUtils.getString(R.string.d_wabishi), R.drawable.d_wabishi);
            put(StringUtils.getString(R.string.d_weiqu), R.drawable.d_weiqu);
            put(StringUtils.getString(R.string.d_wu), R.drawable.d_wu);
            put(StringUtils.getString(R.string.d_xiaoku), R.drawable.d_xiaoku);
            put(StringUtils.getString(R.string.d_xingxingyan), R.drawable.d_xingxingyan);
            put(StringUtils.getString(R.string.d_xiongmao), R.drawable.d_xiongmao);
            put(StringUtils.getString(R.string.d_xixi), R.drawable.d_xixi);
            put(StringUtils.getString(R.string.d_xu), R.drawable.d_xu);
            put(StringUtils.getString(R.string.d_yinxian), R.drawable.d_yinxian);
            put(StringUtils.getString(R.string.d_yiwen), R.drawable.d_yiwen);
            put(StringUtils.getString(R.string.d_youhengheng), R.drawable.d_youhengheng);
            put(StringUtils.getString(R.string.d_yun), R.drawable.d_yun);
            put(StringUtils.getString(R.string.d_yunbei), R.drawable.d_yunbei);
            put(StringUtils.getString(R.string.d_zhuakuang), R.drawable.d_zhuakuang);
            put(StringUtils.getString(R.string.d_zhutou), R.drawable.d_zhutou);
            put(StringUtils.getString(R.string.d_zuiyou), R.drawable.d_zuiyou);
            put(StringUtils.getString(R.string.d_zuohengheng), R.drawable.d_zuohengheng);

            // The remaining groups follow the same pattern, separated by resource-name prefix.
            // Their order matters only if two string values collide.
            put(StringUtils.getString(R.string.f_geili), R.drawable.f_geili);
            put(StringUtils.getString(R.string.f_hufen), R.drawable.f_hufen);
            put(StringUtils.getString(R.string.f_v5), R.drawable.f_v5);
            put(StringUtils.getString(R.string.f_xi), R.drawable.f_xi);

            put(StringUtils.getString(R.string.h_buyao), R.drawable.h_buyao);
            put(StringUtils.getString(R.string.h_good), R.drawable.h_good);
            put(StringUtils.getString(R.string.h_haha), R.drawable.h_haha);
            put(StringUtils.getString(R.string.h_jiayou), R.drawable.h_jiayou);
            put(StringUtils.getString(R.string.h_lai), R.drawable.h_lai);
            put(StringUtils.getString(R.string.h_ok), R.drawable.h_ok);
            put(StringUtils.getString(R.string.h_quantou), R.drawable.h_quantou);
            put(StringUtils.getString(R.string.h_ruo), R.drawable.h_ruo);
            put(StringUtils.getString(R.string.h_woshou), R.drawable.h_woshou);
            put(StringUtils.getString(R.string.h_ye), R.drawable.h_ye);
            put(StringUtils.getString(R.string.h_zan), R.drawable.h_zan);
            put(StringUtils.getString(R.string.h_zuoyi), R.drawable.h_zuoyi);


            put(StringUtils.getString(R.string.l_shangxin), R.drawable.l_shangxin);
            put(StringUtils.getString(R.string.l_xin), R.drawable.l_xin);


            put(StringUtils.getString(R.string.lxh_haoaio), R.drawable.lxh_haoaio);
            put(StringUtils.getString(R.string.lxh_haoxihuan), R.drawable.lxh_haoxihuan);
            put(StringUtils.getString(R.string.lxh_oye), R.drawable.lxh_oye);
            put(StringUtils.getString(R.string.lxh_qiuguanzhu), R.drawable.lxh_qiuguanzhu);
            put(StringUtils.getString(R.string.lxh_toule), R.drawable.lxh_toule);
            put(StringUtils.getString(R.string.lxh_xiaohaha), R.drawable.lxh_xiaohaha);
            put(StringUtils.getString(R.string.lxh_xiudada), R.drawable.lxh_xiudada);
            put(StringUtils.getString(R.string.lxh_xuyuan), R.drawable.lxh_xuyuan);
            put(StringUtils.getString(R.string.lxh_zana), R.drawable.lxh_zana);


            put(StringUtils.getString(R.string.o_dangao), R.drawable.o_dangao);
            put(StringUtils.getString(R.string.o_feiji), R.drawable.o_feiji);
            put(StringUtils.getString(R.string.o_ganbei), R.drawable.o_ganbei);
            put(StringUtils.getString(R.string.o_huatong), R.drawable.o_huatong);
            put(StringUtils.getString(R.string.o_lazhu), R.drawable.o_lazhu);
            put(StringUtils.getString(R.string.o_liwu), R.drawable.o_liwu);
            put(StringUtils.getString(R.string.o_lvsidai), R.drawable.o_lvsidai);
            put(StringUtils.getString(R.string.o_weibo), R.drawable.o_weibo);
            put(StringUtils.getString(R.string.o_weiguan), R.drawable.o_weiguan);
            put(StringUtils.getString(R.string.o_yinyue), R.drawable.o_yinyue);
            put(StringUtils.getString(R.string.o_zhaoxiangji), R.drawable.o_zhaoxiangji);
            put(StringUtils.getString(R.string.o_zhong), R.drawable.o_zhong);
            // These entries sit in the same block as the group above them, without a blank
            // separator. This has no effect on lookup.
            put(StringUtils.getString(R.string.w_fuyun), R.drawable.w_fuyun);
            put(StringUtils.getString(R.string.w_shachenbao), R.drawable.w_shachenbao);
            put(StringUtils.getString(R.string.w_taiyang), R.drawable.w_taiyang);
            put(StringUtils.getString(R.string.w_weifeng), R.drawable.w_weifeng);
            put(StringUtils.getString(R.string.w_xianhua), R.drawable.w_xianhua);
            put(StringUtils.getString(R.string.w_xiayu), R.drawable.w_xiayu);
            put(StringUtils.getString(R.string.w_yueliang), R.drawable.w_yueliang);

        }
    };

    /**
     * 添加Emoji图片
     */
    public static SpannableString addEmojiSpans(Context context, SpannableString spannableString, int spanSize) {
        // Matches "[", then one or more characters, each either a CJK ideograph in U+4E00–U+9FA5
        // or a word character [A-Za-z0-9_], then "]". For example "[ok]" matches, while "[o k]"
        // and "[]" do not. "[a][b]" yields two separate matches because "]" is outside the
        // character class. The pattern is recompiled on every call.
        Pattern pattern = Pattern.compile("\\[([\u4e00-\u9fa5\\w])+\\]");
        // Scans the SpannableString as a CharSequence. Adding spans does not change its
        // characters, so match offsets stay valid while the loop attaches spans.
        Matcher matcher = pattern.matcher(spannableString);
        while (matcher.find()) {

            // Bracketed text with no map entry returns null and is left as plain text.
            Integer integer = emojiMap.get(matcher.group());
            if (integer != null) {
                Drawable drawable = context.getResources().getDrawable(integer);
                // Square bounds of spanSize minus 4dp on each side. If dipToPX turns 4dp into 8px,
                // a spanSize of 60 gives a 52×52 image, slightly smaller than the line it sits in.
                drawable.setBounds(0, 0, spanSize - ConvertToUtils.dipToPX(context, 4.0f), spanSize - ConvertToUtils.dipToPX(context, 4.0f));
                CenteredImageSpan imageSpan = new CenteredImageSpan(drawable);
                // Covers the whole code, brackets included, so the image is drawn in place of
                // those characters. EXCLUSIVE_EXCLUSIVE keeps text inserted at either edge outside
                // the span.
                spannableString.setSpan(imageSpan, matcher.start(), matcher.end(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }
        // Returns the same instance that was passed in, now carrying the added spans, so callers
        // may ignore the return value.
        return spannableString;
    }
}
