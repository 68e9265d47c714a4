/*
 * Maps a verification type to a badge drawable in one of several sizes and shows it on the given
 * image view. Type 1 uses the yellow badge, type 2 the blue one, and any other value hides the
 * view. Every method returns early for a null view. setVipSmallIconWithFlag shows the same
 * drawables as setVipSmallIcon.
 */
package com.yixia.utils;

import android.view.View;
import android.widget.ImageView;

import com.example.mp_business.R;

public class VerifiedBadgeUtils {

    /**
     * Largest size; e.g. type 2 shows v_blue_biggest, while type 0 or 3 hides the badge.
     */
    public static void setVipBiggestIcon(ImageView verifiedBadge, int verifiedType) {

        if (verifiedBadge == null || verifiedBadge == null) {
            return;
        }

        // A type of 1 or 2 also sets the view visible, so a badge hidden by an earlier call with
        // another type shows again.
        if (verifiedType == 1){
            verifiedBadge.setImageResource(R.drawable.v_yellow_biggest);
            verifiedBadge.setVisibility(View.VISIBLE);
        }else if (verifiedType == 2){
            verifiedBadge.setImageResource(R.drawable.v_blue_biggest);
            verifiedBadge.setVisibility(View.VISIBLE);
        }else{
            // INVISIBLE rather than GONE keeps the badge's space, so nearby views do not move when
            // the type changes.
            verifiedBadge.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Big size, with the same type rules as the largest variant.
     */
    public static void setVipBigIcon(ImageView verifiedBadge, int verifiedType) {

        if (verifiedBadge == null || verifiedBadge == null) {
            return;
        }

        if (verifiedType == 1){
            verifiedBadge.setImageResource(R.drawable.v_yellow_big);
            verifiedBadge.setVisibility(View.VISIBLE);
        }else if (verifiedType == 2){
            verifiedBadge.setImageResource(R.drawable.v_blue_big);
            verifiedBadge.setVisibility(View.VISIBLE);
        }else{
            verifiedBadge.setVisibility(View.INVISIBLE);
        }
    }

    //头像上显示大V标识
    public static void setVipHeadSupBigIcon(ImageView verifiedBadge, int verifiedType) {

        if (verifiedBadge == null || verifiedBadge == null) {
            return;
        }

        if (verifiedType == 1){
            verifiedBadge.setImageResource(R.drawable.v_yellow_head_sup_big);
            verifiedBadge.setVisibility(View.VISIBLE);
        }else if (verifiedType == 2){
            verifiedBadge.setImageResource(R.drawable.v_blue_head_sup_big);
            verifiedBadge.setVisibility(View.VISIBLE);
        }else{
            verifiedBadge.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Small size, with the same rules; used for both yellow and blue small badges.
     */
    public static void setVipSmallIcon(ImageView verifiedBadge, int verifiedType) {

        if (verifiedBadge == null || verifiedBadge == null) {
            return;
        }

        if (verifiedType == 1){
            verifiedBadge.setImageResource(R.drawable.v_yellow_small);
            verifiedBadge.setVisibility(View.VISIBLE);
        }else if (verifiedType == 2){
            verifiedBadge.setImageResource(R.drawable.v_blue_small);
            verifiedBadge.setVisibility(View.VISIBLE);
        }else{
            verifiedBadge.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Uses the same small drawables and visibility rules as setVipSmallIcon.
     */
    public static void setVipSmallIconWithFlag(ImageView verifiedBadge, int verifiedType, boolean isCanPost) {

        if (verifiedBadge == null || verifiedBadge == null) {
            return;
        }

        if (verifiedType == 1){
            verifiedBadge.setImageResource(R.drawable.v_yellow_small);
            verifiedBadge.setVisibility(View.VISIBLE);
        }else if (verifiedType == 2){
            verifiedBadge.setImageResource(R.drawable.v_blue_small);
            verifiedBadge.setVisibility(View.VISIBLE);
        }else{
            verifiedBadge.setVisibility(View.INVISIBLE);
        }
    }
}
