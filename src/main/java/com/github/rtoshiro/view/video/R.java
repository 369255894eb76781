package com.github.rtoshiro.view.video;

/**
 * Resource ids used by the video controls.
 */
public final class R {

    /**
     * Holds the id of the video controls layout.
     */
    public static final class layout {
        public static final int view_videocontrols = 0x7f04005b;
    }

    /**
     * Ids of the views inside the controls layout, which the controls look up by these constants.
     */
    public static final class id {
        public static final int rel_videocontrols = 0x7f100142;
        public static final int vcv_img_play = 0x7f100143;
        public static final int vcv_txt_elapsed = 0x7f100144;
        public static final int vcv_img_fullscreen = 0x7f100145;
        public static final int vcv_txt_total = 0x7f100146;
        public static final int vcv_seekbar = 0x7f100147;
    }

    /**
     * Ids of the control images and selectors. Each value must stay paired with the resource of
     * the same name.
     */
    public static final class drawable {
        public static final int fvl_control_disabled = 0x7f0200a8;
        public static final int fvl_control_focused = 0x7f0200a9;
        public static final int fvl_control_normal = 0x7f0200aa;
        public static final int fvl_control_pressed = 0x7f0200ab;
        public static final int fvl_fullscreen_reader = 0x7f0200ac;
        public static final int fvl_fullscreen_reader_white = 0x7f0200ad;
        public static final int fvl_pause_reader = 0x7f0200ae;
        public static final int fvl_pause_reader_white = 0x7f0200af;
        public static final int fvl_play_reader = 0x7f0200b0;
        public static final int fvl_play_reader_white = 0x7f0200b1;
        public static final int fvl_primary = 0x7f0200b2;
        public static final int fvl_progress = 0x7f0200b3;
        public static final int fvl_secondary = 0x7f0200b4;
        public static final int fvl_selector_fullscreen = 0x7f0200b5;
        public static final int fvl_selector_pause = 0x7f0200b6;
        public static final int fvl_selector_play = 0x7f0200b7;
        public static final int fvl_track = 0x7f0200b8;
    }
}
