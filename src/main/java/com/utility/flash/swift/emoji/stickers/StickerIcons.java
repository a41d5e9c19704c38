/*
 * Holds static tables of resource ids for sticker icons and layout views. Nothing is computed
 * here; callers index into the arrays.
 */
package com.utility.flash.swift.emoji.stickers;

public class StickerIcons
{
    // drawable resource ids of the sticker icons
    public static final int[] stickerIcons = new int[] {
            2131232474,
            2131232486,
            2131232489,
            2131232490,
            2131232491,
            2131232492,
            2131232493,
            2131232494,
            2131232495,
            2131232475,
            2131232476,
            2131232477,
            2131232478,
            2131232479,
            2131232480,
            2131232481,
            2131232482,
            2131232483,
            2131232484,
            2131232487
    };

    /**
     * iconPair, repeatedIcons and layoutIds each hold two entries, and repeatedIcons repeats the
     * second id of iconPair.
     */
    public static final int[] iconPair = new int[] {2131232485, 2131232488};
    public static final int[] repeatedIcons = new int[] {2131232488, 2131232488};
    public static final int[] layoutIds = new int[] {R.id.like_single, R.id.like_left};
}
