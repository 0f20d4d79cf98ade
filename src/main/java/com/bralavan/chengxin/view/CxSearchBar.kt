/*
 * A search bar view that rotates through hint words by sliding one text-and-icon pair up and out
 * while a second pair slides in from below. The words come from a fetchShadingWords request. A
 * null or all-empty word list falls back to a single default string from resources. After each
 * slide the two pairs swap references, so "first" always names the visible pair and "second" names
 * the hidden one that the next word is written into. A Handler posts each following word only
 * while the view is attached and holds more than one word. Detaching cancels that cycle and
 * attaching resumes it.
 */
package com.bralavan.chengxin.view

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.ValueAnimator
import android.content.Context
import android.os.Handler
import android.text.TextUtils
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.didichuxing.foundation.rpc.RpcService
import com.bralavan.chengxin.base.util.DensityUtils
import com.bralavan.chengxin.foundation.toolkit.CxLogger
import com.bralavan.chengxin.net.ApiClient
import com.bralavan.chengxin.net.BaseApiService
import com.bralavan.chengxin.widget.R
import java.io.IOException

class CxSearchBar : ConstraintLayout {
    private val animDuration = 200L
    private val displayDuration = 3000L
    private val words = ArrayList<String>()
    private val defaultWords = ArrayList<String>()
    /**
     * True while the shown list is defaultWords, and the click listener then reports null instead
     * of the visible text.
     */
    private var usingDefault = true
    private val collapsedHeight = DensityUtils.dip2pxFloat(12f)
    private val expandedHeight = DensityUtils.dip2pxFloat(32f)
    private var slideDistance = 0f
    private val handler = Handler()
    private var nextWordRunnable: Runnable? = null
    private var animator: ValueAnimator? = null
    private var currentIndex = 0

    private var firstIcon: ImageView? = null
    private var firstText: TextView? = null
    private var secondIcon: ImageView? = null
    private var secondText: TextView? = null

    /**
     * Blocks overlapping fetches and is cleared in both callbacks, so a later fetch can run after
     * either outcome.
     */
    private var requesting: Boolean = false
    /**
     * Set when the last fetch failed or returned no module, which lets refresh(false) retry.
     */
    private var useDefaultWords: Boolean = false

    var eventListener: OnSearchBarClickListener? = null

    interface OnSearchBarClickListener {
        fun onSearchBarClicked(text: String?)
    }


    @JvmOverloads
    constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0)
            : super(context, attrs, defStyleAttr) {
        initViews()
        initData()
    }

    /**
     * With reset false this only refetches after a failed or module-less fetch, so a successful
     * list is not re-requested.
     */
    fun refresh(reset: Boolean) {
        if (reset || useDefaultWords) {
            fetchWords()
        }
    }

    private fun initViews() {
        LayoutInflater.from(context).inflate(R.layout.cx_search_bar_view, this)
        setBackgroundResource(R.drawable.cx_search_bar_bg)

        // With expandedHeight 32dp and collapsedHeight 12dp, each slide moves the pairs by 22dp.
        slideDistance = (expandedHeight + collapsedHeight) / 2f

        firstIcon = findViewById(R.id.cx_search_bar_first_ic)
        firstText = findViewById(R.id.cx_search_bar_first_tv)
        secondIcon = findViewById(R.id.cx_search_bar_second_ic)
        secondText = findViewById(R.id.cx_search_bar_second_tv)

        usingDefault = true
        firstText?.text = resources.getString(R.string.cx_search_bar_default_text)
        firstText?.translationY = 0f
        firstIcon?.translationY = 0f
        // Before any fetch completes, only the first pair shows the default text.
        listOf(firstText, firstIcon).forEach { it?.visibility = VISIBLE }
        listOf(secondText, secondIcon).forEach { it?.visibility = GONE }

        setOnClickListener {
            eventListener?.onSearchBarClicked(
                    if (usingDefault) null
                    else firstText?.text?.toString())
        }
    }

    private fun initData() {
        defaultWords += resources.getString(R.string.cx_search_bar_default_text)
        fetchWords()
    }

    private fun fetchWords() {
        // A call made while a fetch is in flight is dropped, not queued.
        if (requesting) {
            return
        }

        requesting = true
        ApiClient.get().fetchShadingWords(
                object : RpcService.Callback<BaseApiService.CxShadingWordsResult> {
                    override fun onSuccess(result: BaseApiService.CxShadingWordsResult?) {
                        resetRequesting()

                        val words = result?.module
                        // A null module leaves the words already on screen in place.
                        if (words == null) {
                            useDefaultWords = true
                        } else {
                            useDefaultWords = false
                            updateWords(words.words)
                        }
                    }

                    override fun onFailure(exception: IOException) {
                        resetRequesting()
                        useDefaultWords = true
                    }

                    private fun resetRequesting() {
                        requesting = false
                    }
                })
    }

    private fun updateWords(words: List<String?>?) {
        // Drops null and empty entries, so ["a", "", null, "b"] becomes ["a", "b"].
        val allWords = words?.mapNotNull {
            if (TextUtils.isEmpty(it)) {
                null
            } else {
                it
            }
        }

        // A null list and a list left empty by filtering both fall back to defaultWords.
        val available = if (allWords.isNullOrEmpty()) {
            usingDefault = true
            defaultWords
        } else {
            usingDefault = false
            allWords as List<String>
        }

        // An identical list in the same order returns early, so an unchanged refresh does not
        // restart the rotation.
        if (isSameWords(available)) {
            return
        }

        this.words.clear()
        this.words.addAll(available)

        showWord(0)
    }

    private fun isSameWords(source: List<String>): Boolean {
        if (words.size != source.size) {
            return false
        }

        for (i in 0 until words.size) {
            if (!TextUtils.equals(words[i], source[i])) {
                return false
            }
        }

        return true
    }

    private fun showWord(index: Int) {
        // Ending a running slide fires onAnimationEnd first, so the pairs are already swapped
        // before the new word goes into the hidden pair.
        stopSwitching()
        ensureAnimator()

        // An index past the end wraps to 0, so with 3 words the call showWord(3) shows words[0]
        // and the rotation loops.
        val newIndex = if (index < 0 || index >= words.size) {
            0
        } else {
            index
        }

        val word = words[newIndex]
        currentIndex = newIndex

        // We show new word in second text.
        secondText?.text = word
        animator?.start()

        // With a single word or a detached view, nothing is scheduled, and onAttachedToWindow
        // starts the cycle again later.
        if (words.size > 1 && isAttachedToWindow) {
            val nextIndex = newIndex
            nextWordRunnable = Runnable {
                showWord(nextIndex + 1)
            }
            // The delay adds animDuration so that each word stays still for the full 3000ms after
            // its 200ms slide.
            handler.postDelayed(
                    nextWordRunnable!!,
                    displayDuration + animDuration)
        }
    }

    private fun stopSwitching() {
        // The null token removes every pending callback and message on this handler.
        handler.removeCallbacksAndMessages(null)
        if (animator?.isStarted == true) {
            animator?.end()
        }
    }

    private fun ensureAnimator() {
        if (animator != null) {
            return
        }

        val newAnimator = ValueAnimator.ofFloat(0f, slideDistance)
        newAnimator.duration = animDuration
        newAnimator.addUpdateListener {
            if (it == null) return@addUpdateListener
            val value = it.animatedValue as Float

            // At animated value v, the first pair sits at -v and the second at 22dp - v, so at the
            // end the old word is 22dp above and the new one rests at 0.
            val firstValue = -1f * value
            val secondValue = slideDistance - value
            // Moves first text and icon upwards.
            firstText?.translationY = firstValue
            firstIcon?.translationY = firstValue

            // Moves second text and icon upwards.
            secondText?.translationY = secondValue
            secondIcon?.translationY = secondValue

        }
        newAnimator.addListener(object : AnimatorListenerAdapter() {
            override fun onAnimationStart(animation: Animator?) {
                super.onAnimationStart(animation)

                // We put second text and icon to the bottom of us.
                secondText?.translationY = slideDistance
                secondIcon?.translationY = slideDistance

                // All four views are visible during the slide so that the outgoing word stays on
                // screen while it moves out.
                listOf(firstText, firstIcon, secondText, secondIcon).forEach { it?.visibility = VISIBLE }
            }

            // Ending the animator early (stopSwitching, onDetachedFromWindow) also ends up here, so
            // a stopped slide still swaps the pair; the pair is hidden only via second*.
            override fun onAnimationEnd(animation: Animator?) {
                super.onAnimationEnd(animation)

                // We swap the two texts and icons.
                val tmpText = firstText
                val tmpIcon = firstIcon
                // After the swap the visible pair is named first again, so the click listener
                // reads it and the next showWord writes into the pair that just left.
                firstText = secondText
                firstIcon = secondIcon
                secondText = tmpText
                secondIcon = tmpIcon

                // The outgoing pair keeps translationY -slideDistance until the next
                // onAnimationStart moves it back to the bottom.
                listOf(secondText, secondIcon).forEach { it?.visibility = GONE }
            }
        })

        animator = newAnimator
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        if (words.isNotEmpty()) {
            // Resumes at the word that was showing when the view detached, sliding it in again.
            showWord(currentIndex)
        }
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        // The words and currentIndex are kept so that a later attach can resume the rotation.
        stopSwitching()
    }
}
