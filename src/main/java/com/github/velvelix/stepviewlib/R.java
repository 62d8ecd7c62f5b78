package com.github.velvelix.stepviewlib;

public final class R {
  public static final class attr {
    public static final int defaultDotColor = 2130772374;
    public static final int defaultDotDrawable = 2130772377;
    public static final int dotPosition = 2130772376;
    public static final int fastScrollEnabled = 2130772346;
    public static final int fastScrollHorizontalThumbDrawable = 2130772349;
    public static final int fastScrollHorizontalTrackDrawable = 2130772350;
    public static final int fastScrollVerticalThumbDrawable = 2130772347;
    public static final int fastScrollVerticalTrackDrawable = 2130772348;
    public static final int highDotColor = 2130772375;
    public static final int highDotDrawable = 2130772378;
    public static final int layoutManager = 2130772342;
    public static final int leftMargin = 2130772370;
    public static final int lineColor = 2130772373;
    public static final int lineWidth = 2130772372;
    public static final int radius = 2130772207;
    public static final int reverseLayout = 2130772344;
    public static final int rightMargin = 2130772371;
    public static final int spanCount = 2130772343;
    public static final int stackFromEnd = 2130772345;
  }
  
  public static final class dimen {
    public static final int def_height = 2131230809;
    public static final int dp_10 = 2131230845;
    public static final int dp_4 = 2131230846;
    public static final int dp_40 = 2131230847;
    public static final int dp_72 = 2131230848;
    public static final int fastscroll_default_thickness = 2131230849;
    public static final int fastscroll_margin = 2131230850;
    public static final int fastscroll_minimum_range = 2131230851;
    public static final int item_touch_helper_max_drag_scroll_per_frame = 2131230859;
    public static final int item_touch_helper_swipe_escape_max_velocity = 2131230860;
    public static final int item_touch_helper_swipe_escape_velocity = 2131230861;
    public static final int sp_12 = 2131230878;
    public static final int sp_14 = 2131230879;
    public static final int sp_16 = 2131230880;
  }
  
  public static final class drawable {
    public static final int ic_loadmore = 2130837644;
    public static final int sample_footer_loading = 2130837692;
    public static final int sample_footer_loading_progress = 2130837693;
  }
  
  public static final class id {
    public static final int BaseQuickAdapter_databinding_support = 2131558400;
    public static final int BaseQuickAdapter_dragging_support = 2131558401;
    public static final int BaseQuickAdapter_swiping_support = 2131558402;
    public static final int BaseQuickAdapter_viewholder_support = 2131558403;
    public static final int center = 2131558464;
    public static final int itemDate = 2131559258;
    public static final int itemMsg = 2131559257;
    public static final int item_touch_helper_previous_elevation = 2131558410;
    public static final int load_more_load_end_view = 2131559247;
    public static final int load_more_load_fail_view = 2131559245;
    public static final int load_more_loading_view = 2131559242;
    public static final int loading_progress = 2131559243;
    public static final int loading_text = 2131559244;
    public static final int my_load_more_loading_view = 2131559248;
    public static final int my_loading_text = 2131559249;
    public static final int top = 2131558472;
    public static final int tv_prompt = 2131559246;
  }
  
  public static final class layout {
    public static final int quick_view_load_more = 2130968804;
    public static final int step_view_item = 2130968810;
  }
  
  public static final class string {
    public static final int app_name = 2131165237;
    public static final int load_end = 2131165205;
    public static final int load_failed = 2131165206;
    public static final int loading = 2131165207;
  }
  
  public static final class styleable {
    public static final int[] RecyclerView = new int[] {
      16842948, // 0x10100c4
      16842993, // 0x10100f1
      2130772342,
      2130772343,
      2130772344,
      2130772345,
      2130772346,
      2130772347,
      2130772348,
      2130772349,
      2130772350
    };
    public static final int RecyclerView_android_descendantFocusability = 1;
    public static final int RecyclerView_android_orientation = 0;
    public static final int RecyclerView_fastScrollEnabled = 6;
    public static final int RecyclerView_fastScrollHorizontalThumbDrawable = 9;
    public static final int RecyclerView_fastScrollHorizontalTrackDrawable = 10;
    public static final int RecyclerView_fastScrollVerticalThumbDrawable = 7;
    public static final int RecyclerView_fastScrollVerticalTrackDrawable = 8;
    public static final int RecyclerView_layoutManager = 2;
    public static final int RecyclerView_reverseLayout = 4;
    public static final int RecyclerView_spanCount = 3;
    public static final int RecyclerView_stackFromEnd = 5;
    public static final int[] StepView = new int[] {
      2130772207,
      2130772370,
      2130772371,
      2130772372,
      2130772373,
      2130772374,
      2130772375,
      2130772376,
      2130772377,
      2130772378
    };
    public static final int StepView_defaultDotColor = 5;
    public static final int StepView_defaultDotDrawable = 8;
    public static final int StepView_dotPosition = 7;
    public static final int StepView_highDotColor = 6;
    public static final int StepView_highDotDrawable = 9;
    public static final int StepView_leftMargin = 1;
    public static final int StepView_lineColor = 4;
    public static final int StepView_lineWidth = 3;
    public static final int StepView_radius = 0;
    public static final int StepView_rightMargin = 2;
  }
}
