/*
 * Shows a bottom-anchored, undimmed guide dialog that plays a Lottie animation about dark and
 * light mode. show() builds the view and dialog only when none exists, sizes the window from the
 * screen height, and then passes that height to layoutViews(). layoutViews() sizes the animation
 * and positions the description and cover button from it. The cover button stays disabled until
 * the animation's last frame. Any dismissal records the guide as shown and clears the dialog, so
 * the next show() inflates a fresh view.
 */
package com.alsania.show.fragment

import android.animation.ValueAnimator
import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.content.DialogInterface
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.WindowManager
import android.widget.RelativeLayout
import android.widget.TextView
import com.airbnb.lottie.LottieAnimationView
import com.teltezo.ui.R.id
import com.alsania.utils.AppPreferences
import com.alsania.utils.DensityUtils
import com.alsania.utils.StatusBarUtils
import com.alsania.utils.Utils
import com.talritix.ui.R

class DarkLightModeDialog(private val activity: Activity) {
    lateinit var view: View
    /**
     * Null before the first show() and again after each dismissal; show() builds a new view and
     * dialog whenever it finds null here.
     */
    private var dialog: Dialog? = null

    fun show() {
        if (dialog == null) {
            dialog = createDialog(activity, createView())
        }
        val window = getDialog()?.getWindow()
        val params = window?.getAttributes()
        params?.width = DensityUtils.getScreenWidth(activity)
        // The screen height minus the navigation bar, the status bar and 102dp of fixed margins
        // (80dp + 22dp); layoutViews() derives the animation size from this same value.
        val height = DensityUtils.getScreenHeight(activity) - DensityUtils.dpToPx(80f) - Utils.getNavigationBarHeight() - DensityUtils.dpToPx(22f) - StatusBarUtils.getStatusBarHeight()
        params?.height = height
        params?.gravity = Gravity.BOTTOM
        getDialog()?.setCancelable(true)
        getDialog()?.setCanceledOnTouchOutside(true)
        window?.clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND)
        getDialog()?.setOnDismissListener { di -> onDialogDismiss(di) }

        layoutViews(height)
        getDialog()?.show()
    }

    private fun createView(): View {
        val view: View = LayoutInflater.from(this.activity).inflate(R.layout.dialog_show_dark_light_mode, null)
        this.view = view
        return this.view
    }

    private fun layoutViews(height: Int) {
        // The button stays disabled until onAnimationFrame() sees the animation finish, so a tap
        // on it cannot close the guide while the animation is still playing.
        this.view.findViewById<View>(id.view_cover_btn).isEnabled = false
        // Side of the square animation view: the window height less 36dp (21dp + 15dp).
        val animHeight = height - DensityUtils.dpToPx(21f) - DensityUtils.dpToPx(15f)
        this.view.findViewById<LottieAnimationView>(id.lottie_view_anim).getLayoutParams().height = animHeight
        this.view.findViewById<LottieAnimationView>(id.lottie_view_anim).getLayoutParams().width =  animHeight * 1

        val descParams: RelativeLayout.LayoutParams = this.view.findViewById<TextView>(id.view_mode_description).getLayoutParams() as RelativeLayout.LayoutParams
        descParams.getRules()[RelativeLayout.BELOW] = R.id.lottie_view_anim

        val coverButtonParams: RelativeLayout.LayoutParams = this.view.findViewById<View>(id.view_cover_btn).getLayoutParams() as RelativeLayout.LayoutParams
        // animHeight / 720 uses integer division, so an animHeight of 1500px gives a factor of 2
        // (a height of 96dp and, below, a margin of 56dp), while any value under 720 gives 0.
        coverButtonParams.height = DensityUtils.dpToPx(48f) * (animHeight / 720)
        coverButtonParams.getRules()[RelativeLayout.ALIGN_BOTTOM] = R.id.lottie_view_anim
        coverButtonParams.bottomMargin = DensityUtils.dpToPx(28f) * (animHeight / 720)

        this.view.findViewById<LottieAnimationView>(id.lottie_view_anim).setAnimation("lottie/dark_light_live.json")
        this.view.findViewById<LottieAnimationView>(id.lottie_view_anim).playAnimation()
        this.view.findViewById<LottieAnimationView>(id.lottie_view_anim).addAnimatorUpdateListener(object : ValueAnimator.AnimatorUpdateListener {
            override fun onAnimationUpdate(animation: ValueAnimator) {
                onAnimationFrame(animation)
            }
        })
        this.view.findViewById<View>(id.view_cover_btn).setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                onCoverClick(view)
            }
        })
    }

    private fun onAnimationFrame(animation: ValueAnimator) {
        // The fraction equals 1f only on the final frame, so the button is enabled and the
        // description shown once playback ends.
        if (animation.getAnimatedFraction() == 1f) {

            this.view.findViewById<View>(id.view_cover_btn).setEnabled(true)
            this.view.findViewById<TextView>(id.view_mode_description).setVisibility(View.VISIBLE)
        }
    }

    private fun onCoverClick(view: View?) {
        this.getDialog()?.dismiss()
    }

    /**
     * Runs for every kind of dismissal, including a cover tap, the back key or a touch outside,
     * because the dialog is set cancelable.
     */
    private fun onDialogDismiss(di: DialogInterface?) {
        AppPreferences.markDarkLightGuideShown()
        this.setDialog(null)
    }

    fun createDialog(context: Context, view: View): Dialog {
        val dialog = Dialog(context, R.style.show_dark_light_dialog)
        dialog.setContentView(view)
        return dialog
    }

    // Getter/Setter methods for the dialog
    fun getDialog(): Dialog? = dialog

    fun setDialog(dialog: Dialog?) {
        this.dialog = dialog
    }
}
