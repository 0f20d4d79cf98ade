/*
 * A four-tab bottom bar (home, sort, cart, mine) inflated from a layout, with a Lottie view per
 * tab and three alternative backgrounds of which only one is shown. The home tab stacks three
 * animation views (homeAnim, homeLogoAnim, homeTopAnim), and visibility alone decides which one is
 * current. homeStatus chooses which animation file homeAnim loads and which end listener it gets.
 * Selecting a tab means calling selectTab, which styles the chosen tab and then has resetTabs
 * return the others to progress 0 and the unselected color. Clicks travel through onTabClicked to
 * OnHomeBottomBarListener with a status of 0, 1 or 2.
 */
package com.bralavan.chengxin.mall.component

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.airbnb.lottie.LottieAnimationView
import com.bralavan.chengxin.foundation.toolkit.Toolkit
import com.bralavan.chengxin.mall.R
import com.bralavan.chengxin.mall.listener.TabClickListener
import com.bralavan.chengxin.utils.AccountUtils
import com.bralavan.chengxin.utils.spm.SpmTracker
import com.bralavan.chengxin.view.CxBlurCoverLayer

class CxHomeBottomBar @JvmOverloads constructor(
  context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr) {

  private val TAG = "CxHomeBottomBar"
  private var blurLayer: CxBlurCoverLayer? = null
  private var blurImageBg: ImageView? = null
  private var opaqueBg: View? = null
  private var homeTab: View? = null
  private var homeAnim: LottieAnimationView? = null
  private var homeText: TextView? = null
  private var homeLogoAnim: LottieAnimationView? = null
  private var homeTopAnim: LottieAnimationView? = null
  private var sortTab: View? = null
  private var sortAnim: LottieAnimationView? = null
  private var sortText: TextView? = null
  private var cartTab: View? = null
  private var cartAnim: LottieAnimationView? = null
  private var cartText: TextView? = null
  private var cartBadge: TextView? = null
  private var mineTab: View? = null
  private var mineAnim: LottieAnimationView? = null
  private var mineText: TextView? = null
  private var eventListener: OnHomeBottomBarListener? = null
  /**
   * selectedColor is applied by setTabActive; unselectedColor is restored by resetTabs.
   */
  private val selectedColor = Toolkit.colorUtil().parseColor("#FF5626")
  private val unselectedColor = Toolkit.colorUtil().parseColor("#333333")

  // 1=logo, 2=top
  private var homeStatus = 1

  /**
   * Attached to homeLogoAnim in initViews, and to homeAnim by playHomeAnim when homeStatus is 1.
   * On end it leaves homeLogoAnim as the only visible home view, parked on its last frame with
   * progress 1.
   */
  private val homeAnimListener = object : AnimatorListenerAdapter() {
    override fun onAnimationEnd(animation: Animator?) {
      super.onAnimationEnd(animation)
      homeLogoAnim?.run {
        e()
        progress = 1f
      }
      Toolkit.viewUtil().show(homeLogoAnim)
      homeAnim?.run { e() }
      homeTopAnim?.run { e() }
      Toolkit.viewUtil().hide(homeAnim, homeTopAnim)
    }
  }

  /**
   * Mirror of homeAnimListener for the top state: attached to homeTopAnim, and to homeAnim when
   * homeStatus is 2. On end only homeTopAnim stays visible, at progress 1.
   */
  private val topAnimListener = object : AnimatorListenerAdapter() {
    override fun onAnimationEnd(animation: Animator?) {
      super.onAnimationEnd(animation)
      homeTopAnim?.run {
        e()
        progress = 1f
      }
      Toolkit.viewUtil().show(homeTopAnim)
      homeAnim?.run { e() }
      homeLogoAnim?.run { e() }
      Toolkit.viewUtil().hide(homeAnim, homeLogoAnim)
    }
  }

  init {
    LayoutInflater.from(context).inflate(R.layout.cx_home_bottom_bar_view, this)
    layoutParams = LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT)
    initViews()
  }

  fun setEventListener(listener: OnHomeBottomBarListener?) {
    eventListener = listener
  }

  /**
   * 设置 CxBlurCoverLayer 的背景 View。
   */
  fun setBlurBgView(view: View?) {
    // A null view is ignored, so the blur layer keeps whatever background view it had.
    if (view != null) {
      blurLayer?.setBgView(view)
    }
  }

  /**
   * Type 1 shows the live blur layer if AccountUtils.isBlurSupported(), otherwise the static
   * image. Any other value, such as the 0 passed by initViews, shows the opaque view. Each branch
   * hides the other two.
   */
  fun setBackgroundType(type: Int) {
    when (type) {
      1 -> if (AccountUtils.isBlurSupported()) {
        Toolkit.viewUtil().show(blurLayer)
        Toolkit.viewUtil().hide(blurImageBg, opaqueBg)
      } else {
        Toolkit.viewUtil().show(blurImageBg)
        Toolkit.viewUtil().hide(blurLayer, opaqueBg)
      }

      else -> {
        Toolkit.viewUtil().show(opaqueBg)
        Toolkit.viewUtil().hide(blurLayer, blurImageBg)
      }
    }
  }

  /**
   * These getters expose the cart views to callers; initViews starts the badge hidden.
   */
  fun getCartIcon(): LottieAnimationView? = cartAnim
  fun getCartBadge(): TextView? = cartBadge

  /**
   * Index 0 plays the home animation only while homeAnim is visible, which is the case after
   * another tab was selected. If the logo or top view is already showing, nothing replays. An
   * index outside 0..3 matches no branch, so resetTabs resets all four tabs, e.g. selectTab(5).
   */
  fun selectTab(index: Int) {
    when (index) {
      0 -> if (homeAnim != null && homeAnim!!.visibility == VISIBLE) {
        playHomeAnim()
      }

      1 -> setTabActive(sortAnim, sortText)
      2 -> setTabActive(cartAnim, cartText)
      3 -> setTabActive(mineAnim, mineText)
    }
    resetTabs(index)
  }

  /**
   * Returns early if the top view is already visible, or if homeAnim is visible, d() is true and
   * homeStatus is already 2. Otherwise homeTopAnim becomes the only visible home view, gets e()
   * then a(), and homeStatus becomes 2.
   */
  fun activateHomeTop() {
    if (homeTopAnim != null && homeTopAnim!!.visibility == VISIBLE) return
    if (homeAnim != null && homeAnim!!.visibility == VISIBLE) {
      if (homeAnim!!.d() && homeStatus == 2) return
    }
    if (homeTopAnim != null) {
      homeTopAnim!!.e()
    }
    Toolkit.viewUtil().show(homeTopAnim)
    Toolkit.viewUtil().hide(homeText, homeAnim, homeLogoAnim)
    if (homeTopAnim != null) {
      homeTopAnim!!.a()
    }
    setHomeSelectStatus(2)
  }

  /**
   * Same flow as activateHomeTop for the logo view and homeStatus 1.
   */
  fun activateHomeLogo() {
    if (homeLogoAnim != null && homeLogoAnim!!.visibility == VISIBLE) return
    if (homeAnim != null && homeAnim!!.visibility == VISIBLE) {
      if (homeAnim!!.d() && homeStatus == 1) return
    }
    if (homeLogoAnim != null) {
      homeLogoAnim!!.e()
    }
    Toolkit.viewUtil().show(homeLogoAnim)
    Toolkit.viewUtil().hide(homeText, homeAnim, homeTopAnim)
    if (homeLogoAnim != null) {
      homeLogoAnim!!.a()
    }
    setHomeSelectStatus(1)
  }

  /**
   * A tab index outside 0..3 maps to null and no spm is set.
   */
  fun setTabSpm(tabIndex: Int, spm: Int) {
    val tabView = when (tabIndex) {
      0 -> homeTab
      1 -> sortTab
      2 -> cartTab
      3 -> mineTab
      else -> null
    }
    if (tabView != null) {
      SpmTracker.setSpm(tabView, spm)
    }
  }

  private fun initViews() {
    blurLayer = findViewById(R.id.cx_home_bottom_bar_blur_bg)
    blurImageBg = findViewById(R.id.cx_home_bottom_bar_blur_img_bg)
    opaqueBg = findViewById(R.id.cx_home_bottom_bar_opaque_bg)
    // The radius is 20dp converted to pixels. setBackgroundType(0) then starts the bar on the
    // opaque background.
    blurLayer?.setBlurRadius(Toolkit.viewUtil().dp2px(20f))
    blurLayer?.setCoverLayerColor(Toolkit.colorUtil().parseColor("#F2FFFFFF"))
    setBackgroundType(0)

    homeTab = findViewById(R.id.cx_home_bottom_bar_home)
    homeAnim = findViewById(R.id.cx_home_bottom_bar_home_anim)
    homeText = findViewById(R.id.cx_home_bottom_bar_home_tv)
    homeLogoAnim = findViewById(R.id.cx_home_bottom_bar_home_logo_anim)
    homeTopAnim = findViewById(R.id.cx_home_bottom_bar_home_top_anim)
    homeText?.setText(R.string.cx_home_bottom_bar_tab_home)
    // The end listeners are registered once here, so every finished run of the logo or top view
    // normalises home-view visibility.
    homeLogoAnim?.a(homeAnimListener)
    homeTopAnim?.a(topAnimListener)
    homeTab?.setOnClickListener(object : TabClickListener() {
      override fun onClicked(v: View?) {
        onTabClicked(v, 0)
      }

      override fun onClickCounted(v: View?, clickCount: Int) {
        // A count of 2 while homeAnim is visible reports a reselect of tab 0 with status 0. A
        // single click goes through onClicked.
        if (clickCount == 2 && homeAnim != null && homeAnim!!.getVisibility() == VISIBLE) {
          if (eventListener != null) {
            eventListener!!.onTabReselected(v, 0, 0)
          }
        }
      }
    })

    sortTab = findViewById(R.id.cx_home_bottom_bar_sort)
    sortAnim = findViewById(R.id.cx_home_bottom_bar_sort_anim)
    sortText = findViewById(R.id.cx_home_bottom_bar_sort_tv)
    sortText?.setText(R.string.cx_home_bottom_bar_tab_sort)
    sortTab?.setOnClickListener { v -> onTabClicked(v, 1) }

    cartTab = findViewById(R.id.cx_home_bottom_bar_cart)
    cartAnim = findViewById(R.id.cx_home_bottom_bar_cart_anim)
    cartText = findViewById(R.id.cx_home_bottom_bar_cart_tv)
    cartBadge = findViewById(R.id.cx_home_bottom_bar_cart_badge)
    cartText?.setText(R.string.cx_home_bottom_bar_tab_cart)
    cartTab?.setOnClickListener { v -> onTabClicked(v, 2) }
    Toolkit.viewUtil().hide(cartBadge)

    mineTab = findViewById(R.id.cx_home_bottom_bar_mine)
    mineAnim = findViewById(R.id.cx_home_bottom_bar_mine_anim)
    mineText = findViewById(R.id.cx_home_bottom_bar_mine_tv)
    mineText?.setText(R.string.cx_home_bottom_bar_tab_mine)
    mineTab?.setOnClickListener { v -> onTabClicked(v, 3) }

    // Initial state: the logo view rests at progress 1, homeStatus is 1, and resetTabs(0)
    // unselects the other three tabs without touching the home views.
    homeLogoAnim?.progress = 1f
    Toolkit.viewUtil().show(homeLogoAnim)
    Toolkit.viewUtil().hide(homeAnim, homeText, homeTopAnim)
    setHomeSelectStatus(1)
    resetTabs(0)
  }

  /**
   * Any status other than 1 is treated as 2. Only status 2 reloads homeLogoAnim, with the
   * top-to-logo file, and status 1 leaves homeLogoAnim's file as it was.
   */
  private fun setHomeSelectStatus(status: Int) {
    if (status == 1) {
      homeStatus = 1
      homeAnim?.setAnimation("lottieRes/cx_bottom_bar_tab_home_to_logo.json")
    } else {
      homeStatus = 2
      homeAnim?.setAnimation("lottieRes/cx_bottom_bar_tab_home_to_top.json")
      homeLogoAnim?.setAnimation("lottieRes/cx_bottom_bar_home_top_to_logo.json")
    }
  }

  /**
   * Status is 1 when the logo view is visible, 2 when the top view is visible, and 0 otherwise,
   * including tabs 1 to 3. With the logo visible and progress above 0.9 (e.g. 1 after
   * homeAnimListener, but not 0.5), the logo view switches to the logo-to-logo file and calls a().
   * A null listener only logs a warning and the click is dropped.
   */
  private fun onTabClicked(v: View?, index: Int) {
    Toolkit.logger().info(TAG, "onTabClicked, index=$index")
    var status = 0
    if (index == 0) {
      if (homeLogoAnim != null && homeLogoAnim!!.visibility == VISIBLE) {
        status = 1
        homeLogoAnim?.run {
          if (progress > 0.9f) {
            e()
            setAnimation("lottieRes/cx_bottom_bar_home_logo_to_logo.json")
            a()
          }
        }
      } else if (homeTopAnim != null && homeTopAnim!!.visibility == VISIBLE) {
        status = 2
      }
    }
    Toolkit.logger().info(
      TAG, "notifyOnHomeBottomBarClicked, index=$index, status=$status"
    )
    if (eventListener == null) {
      Toolkit.logger().warn(TAG, "eventListener is null!!!")
    }
    eventListener?.onHomeBottomBarClicked(v, index, status)
  }

  private fun setTabActive(anim: LottieAnimationView?, text: TextView?) {
    text?.setTextColor(selectedColor)
    // The text color changes regardless. e() and a() run only when d() returns false.
    if (anim != null && !anim.d()) {
      anim.e()
      anim.a()
    }
  }

  private fun playHomeAnim() {
    Toolkit.viewUtil().hide(homeText)
    // Runs only when progress is exactly 0, which resetTabs guarantees after another tab was
    // selected. A repeated call once progress has moved does nothing. c() is called before the
    // listener matching homeStatus is added, and homeStatus 1 routes the end to the logo view, 2
    // to the top view.
    if (homeAnim != null && homeAnim!!.progress == 0f) {
      homeAnim?.e()
      if (homeStatus == 1) {
        homeAnim?.c()
        homeAnim?.a(homeAnimListener)
      } else {
        homeAnim?.c()
        homeAnim?.a(topAnimListener)
      }
      homeAnim?.a()
    }
  }

  private fun resetTabs(activeIndex: Int) {
    // Each inactive tab gets e(), progress 0 and the unselected color. For home, homeAnim and its
    // text are shown and the logo and top views hidden, which lets the next selectTab(0) play from
    // 0. For example, resetTabs(2) resets home, sort and mine.
    if (activeIndex != 0) {
      homeAnim?.e()
      homeAnim?.progress = 0f
      homeLogoAnim?.e()
      homeTopAnim?.e()
      Toolkit.viewUtil().show(homeAnim, homeText)
      Toolkit.viewUtil().hide(homeLogoAnim, homeTopAnim)
    }
    if (activeIndex != 1) {
      sortAnim?.e()
      sortAnim?.progress = 0f
      sortText?.setTextColor(unselectedColor)
    }
    if (activeIndex != 2) {
      cartAnim?.e()
      cartAnim?.progress = 0f
      cartText?.setTextColor(unselectedColor)
    }
    if (activeIndex != 3) {
      mineAnim?.e()
      mineAnim?.progress = 0f
      mineText?.setTextColor(unselectedColor)
    }
  }

  /**
   * homeStatus carries the 0/1/2 from onTabClicked; this class always passes 0 to onTabReselected.
   */
  interface OnHomeBottomBarListener {
    fun onHomeBottomBarClicked(v: View?, tabIndex: Int, homeStatus: Int)
    fun onTabReselected(v: View?, tabIndex: Int, homeStatus: Int)
  }

  companion object
}
