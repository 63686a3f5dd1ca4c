/*
 * Draws a fixed number of digit boxes for a numeric verification code over a hidden, full-size
 * EditText that receives the actual input. Every text change runs afterTextChanged, which copies
 * each character into its box and resets colours and backgrounds. It then either moves the
 * blinking cursor to the next empty box through updateCursor or stops the cursor once all boxes
 * are filled. The cursor is a single ValueAnimator fading a "|" in the cursor colour; it is
 * cancelled on detach and restarted on attach while the code is incomplete. onInputComplete
 * receives the current text after every change, partial or full.
 */
package com.fenrora.quqianshou.widget

import android.animation.Animator
import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.Drawable
import android.text.Editable
import android.text.InputFilter
import android.text.InputType
import android.text.TextWatcher
import android.util.AttributeSet
import android.util.Log
import android.util.TypedValue
import android.view.Gravity
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView

import androidx.annotation.ColorInt
import androidx.core.content.ContextCompat
import androidx.core.view.get

import com.fenrora.commonlibrary.utils.FormatUtil
import com.fenrora.quqianshou.R

class VerificationCodeView@JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : FrameLayout(context, attrs, defStyleAttr), TextWatcher {

    /**
     * Read in init to build both the boxes and the LengthFilter, which use the value it had at
     * that time.
     */
    private var maxLength = 4
    private val editText : EditText
    private val linearLayout : LinearLayout

    /**
     * Created by updateCursor; every other use checks isInitialized first.
     */
    private lateinit var animator: Animator

    @ColorInt
    private var cursorColor = 0

    @ColorInt
    private var numberColor = 0
    private var numberBackground: Drawable? = null
    private var numberFocusedBackground: Drawable? = null
    private var numberSpacing = 0
    private var numberSize = 0f

    var onInputComplete : ((text : String)-> Unit)? = null

    init {
        editText = EditText(context)
        linearLayout = LinearLayout(context)
        val a = context.obtainStyledAttributes(attrs, R.styleable.VerificationCodeView)
        maxLength = a.getInt(R.styleable.VerificationCodeView_maxLength, 4)
        cursorColor = a.getColor(R.styleable.VerificationCodeView_cursorColor, Color.RED)
        numberColor = a.getColor(R.styleable.VerificationCodeView_numberColor, Color.parseColor("#1A1B1C"))
        numberBackground = a.getDrawable(R.styleable.VerificationCodeView_numberBackground)
        numberFocusedBackground = a.getDrawable(R.styleable.VerificationCodeView_numberFocusedBackground)
        numberSpacing = a.getDimensionPixelSize(R.styleable.VerificationCodeView_numberSpacing, FormatUtil.dip2Pixel(17f))
        numberSize = a.getDimension(R.styleable.VerificationCodeView_numberSize, FormatUtil.dip2Pixel(25f).toFloat())
        a.recycle()

        // When no normal background is given, both drawables fall back to bg_number_normal; when
        // only the focused one is missing, it stays null.
        if (numberBackground == null) {
            numberBackground = ContextCompat.getDrawable(context, R.drawable.bg_number_normal)
            numberFocusedBackground = ContextCompat.getDrawable(context, R.drawable.bg_number_normal)
        }

        // 初始化EditText
        editText.apply {
            inputType = InputType.TYPE_CLASS_NUMBER
            isCursorVisible = false
            // Zero text size, a hidden cursor and no background keep the EditText's own drawing
            // invisible, so only the boxes on top show the input.
            textSize = 0f
            // 设置最大长度
            filters = arrayOf<InputFilter>(InputFilter.LengthFilter(this@VerificationCodeView.maxLength))
            background = null

            setTextIsSelectable(false)
            layoutParams = LayoutParams(-1, -1)
            addTextChangedListener(this@VerificationCodeView)
            this@VerificationCodeView.addView(this)
        }

        // 初始化LinearLayout
        linearLayout.apply {
            layoutParams = FrameLayout.LayoutParams(-1, -1)
            orientation = LinearLayout.HORIZONTAL
            // Added after the EditText, so the boxes are drawn on top of it.
            this@VerificationCodeView.addView(this)
        }

        // 创建maxLength个TextView添加到LinearLayout上
        for (i in 0 until maxLength) {
            val tv = TextView(context)
            tv.gravity = Gravity.CENTER
            // Zero width with weight 1 splits the width evenly after margins; with 4 boxes and
            // 17dp spacing there are three 17dp gaps, and each box gets a quarter of the remaining
            // width.
            val params = LinearLayout.LayoutParams(0, -1)
            params.weight = 1f
            if (i != 0) {
                params.marginStart = numberSpacing
            }
            tv.layoutParams = params
            tv.background = numberBackground
            linearLayout.addView(tv)
        }
        updateCursor(0)
    }


    /**
     * 更新光标
     *
     * @param curIndex 要设置光标的位置
     */
    private fun updateCursor(curIndex: Int) {
        // Listeners are removed before cancel, so the old update listener stops recolouring the
        // previous cursor box.
        if (::animator.isInitialized) {
            animator.removeAllListeners()
            animator.cancel()
        }

        // 设置当前要操作的TextView
        val tv = linearLayout[curIndex] as TextView
        tv.background = numberFocusedBackground
        tv.text = "|"
        tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, numberSize)

        // 拆分颜色成rgb三色便于后续透明度的添加
        val r: Int = cursorColor shr 16 and 0xff
        val g: Int = cursorColor shr 8 and 0xff
        val b: Int = cursorColor and 0xff

        // Alpha falls from opaque to transparent over each second and then restarts, which makes
        // the blink; at value 0.5 the alpha is 127.
        animator = ValueAnimator.ofFloat(1f, 0f).apply {
            duration = 1000
            repeatCount = ValueAnimator.INFINITE
            repeatMode = ValueAnimator.RESTART
            startDelay = 100
            addUpdateListener {
                val value = it.animatedValue as Float
                tv.setTextColor(Color.argb((255 * value).toInt(), r, g, b))
            }
        }
        animator.start()
    }


    override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {
    }

    override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
    }

    override fun afterTextChanged(s: Editable) {
        val length = s.length
        for (i in 0 until maxLength) {
            // Boxes past the end of the text get null, which clears them, including the box that
            // showed the cursor.
            val itemText = s.getOrNull(i)?.run { toString() }

            val tv = linearLayout[i] as TextView
            tv.text = itemText
            // Resetting the colour and size undoes whatever fade the cursor animation left on the
            // previous cursor box.
            tv.setTextColor(numberColor)
            tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, numberSize)

            // Boxes up to and including index length get the focused background: with 2 digits and
            // 4 boxes, boxes 0, 1 and 2 are focused and box 3 is normal, and a full code focuses
            // all of them.
            tv.background = if (i > length) {
                numberBackground
            } else {
                numberFocusedBackground
            }
        }
        // Below maxLength the cursor moves to the first empty box; at maxLength, which the filter
        // keeps as the upper bound, the cursor animator is stopped instead.
        if (length < maxLength) {
            updateCursor(length)
            // Called in both branches, so listeners see every partial value as well as the full
            // code.
            onInputComplete?.invoke(s.toString())
        } else {
            Log.d(TAG, "afterTextChanged: $s")
            if (::animator.isInitialized) {
                animator.removeAllListeners()
                animator.cancel()
            }
            onInputComplete?.invoke(s.toString())
        }


    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // Resume the blink when the view comes back while the code is still incomplete.
        if (::animator.isInitialized && editText.length() < maxLength && !animator.isStarted) {
            animator.start()
        }
    }

    override fun onDetachedFromWindow() {
        if (::animator.isInitialized) {
            // Only cancel here and keep the update listener, so onAttachedToWindow can restart the
            // same animator.
            animator.cancel()
        }
        super.onDetachedFromWindow()
    }

    /**
     * The EditText is private, so callers reach the input, for focus or for its text, only through
     * this getter.
     */
    fun getTextEdt() : EditText{
        return editText
    }

    companion object {
        private const val TAG = "VerificationCodeView"
    }

}
