/*
 * Shows a text that can be cut short with a tappable label at its end, and tapping the label
 * switches between the cut form and the full form. trimMode picks how the cut is made: 1 cuts
 * after trimLength characters, and 0 cuts at the end of line trimLines, which a one-shot
 * global-layout listener measures after layout. setText stores the full text, and updateText
 * renders it through computeDisplayText, which picks the collapsed, expanded or plain form.
 * ToggleSpan flips the form on click. LinkSpanMovementMethod routes taps to that span and sets
 * spanClicked, so onTouchEvent can report whether the touch was used.
 */
package com.yixia.videoeditor.home.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.os.Build;
import android.support.v4.content.ContextCompat;
import android.text.Layout;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.TextView;

import com.yixia.mpfeed.R;

public class ReadMoreTextView extends TextView {
    /**
     * Set to true by LinkSpanMovementMethod while super.onTouchEvent runs, and reset at the start
     * of every touch event, so it only tells about the current event.
     */
    boolean spanClicked;
    private CharSequence fullText;
    private BufferType bufferType;
    /**
     * While true, which is the initial value, computeDisplayText picks the collapsed form with
     * trimCollapsedText appended. While false it picks the full text with trimExpandedText.
     * ToggleSpan flips it.
     */
    private boolean expanded = true;
    /**
     * When true, onTouchEvent returns true only for touches that hit a span, so other touches are
     * not reported as consumed. When false, TextView's own result is returned.
     */
    boolean consumeTouch = true;
    /**
     * Holds 0 when not measured yet (setText resets it), -1 when the layout has fewer than
     * trimLines lines, and otherwise the character offset where line trimLines ends. Only mode 0
     * reads it, and only values above 0 lead to a cut.
     */
    private int collapsedTextEnd;
    private int trimLength;
    private CharSequence trimCollapsedText;
    private CharSequence trimExpandedText;
    private int trimLines;
    private int colorClickableText;
    private boolean showTrimExpandedText;
    /**
     * 0 cuts by lines, 1 cuts by characters, and any other value shows the full text.
     */
    private int trimMode;
    /**
     * One span instance is reused. Each rebuild attaches it to a new SpannableStringBuilder, so it
     * only ever marks the label of the current text.
     */
    private ToggleSpan clickableSpan;
    // 文本布局监听
    private ViewTreeObserver.OnGlobalLayoutListener layoutListener;

    public ReadMoreTextView(Context context) {
        this(context, null);
    }

    public ReadMoreTextView(final Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.ReadMoreTextView);
        // Defaults when the attribute is absent: 240 characters, "read more" and "read less"
        // strings, 2 lines, mode 0, and the expanded label shown.
        trimLength = a.getInt(R.styleable.ReadMoreTextView_trimLength, 240);
        int trimCollapsedTextId = a.getResourceId(R.styleable.ReadMoreTextView_trimCollapsedText, R.string.read_more);
        int trimExpandedTextId = a.getResourceId(R.styleable.ReadMoreTextView_trimExpandedText, R.string.read_less);
        trimCollapsedText = getResources().getString(trimCollapsedTextId);
        trimExpandedText = getResources().getString(trimExpandedTextId);
        trimLines = a.getInt(R.styleable.ReadMoreTextView_trimLines, 2);
        colorClickableText = a.getColor(R.styleable.ReadMoreTextView_colorClickableText,
                ContextCompat.getColor(context, R.color.accent));
        showTrimExpandedText = a.getBoolean(R.styleable.ReadMoreTextView_showTrimExpandedText, true);
        trimMode = a.getInt(R.styleable.ReadMoreTextView_trimMode, 0);
        a.recycle();
        // Created before updateText, because building the collapsed or expanded form attaches this
        // span.
        clickableSpan = new ToggleSpan();
        // The layout listener is set up here using the trimMode read from attributes, and again
        // on setText and setTrimMode.
        setupLayoutListener();
        updateText();
    }

    /**
     * 更新文本内容
     */
    private void updateText() {
        try {
            // Calls super.setText so the override is bypassed: fullText stays as stored,
            // collapsedTextEnd is not reset and no layout listener is registered again. The
            // global-layout callback relies on this to avoid starting another measurement.
            super.setText(getDisplayableText(), bufferType);
            // Installed on every refresh so taps on the label reach ToggleSpan. A transparent
            // highlight colour keeps the pressed label from showing a highlight background.
            setMovementMethod(LinkSpanMovementMethod.sharedInstance());
            setHighlightColor(Color.TRANSPARENT);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 获取要显示的文本内容
     */
    private CharSequence getDisplayableText() {
        return this.computeDisplayText(this.fullText);
    }

    /**
     * 重写 setText 方法
     */
    @Override
    public void setText(CharSequence text, BufferType type) {
        // Keeps the caller's text as the source for every later rebuild. What is displayed may be
        // a cut copy of it.
        this.fullText = text;
        this.bufferType = type;
        // Resetting to 0 makes mode 0 show the full text until the next layout measures the new
        // text and a cut point is known again.
        this.collapsedTextEnd = 0;
        this.setupLayoutListener();
        this.updateText();
    }

    /**
     * 计算字符串
     */
    private CharSequence computeDisplayText(final CharSequence fullText) {
        CharSequence displayText;
        // Character mode cuts only when the text is longer than trimLength. For example, with
        // trimLength 240, a 300-character text is cut and a 240-character text is shown whole.
        if (this.trimMode == 1 &&
                fullText != null && fullText.length() > this.trimLength) {
            if (this.expanded) {
                displayText = this.buildCollapsedText();
            } else {
                displayText = this.buildExpandedText();
            }
        } else {
            // Line mode cuts only after a measurement gave a positive line end. Before layout (0)
            // and with too few lines (-1), it falls through to the plain full text.
            if (this.trimMode == 0 &&
                    fullText != null && this.collapsedTextEnd > 0) {
                if (this.expanded) {
                    // Text that already fits in trimLines lines, ending at the cut point, is shown
                    // without a label.
                    if(this.collapsedTextEnd >= fullText.length()){
                        displayText = fullText;
                    }else {
                        displayText = this.buildCollapsedText();
                    }
                } else {
                    displayText = this.buildExpandedText();
                }
            } else {
                displayText = fullText;
            }
        }
        return displayText;
    }

    /**
     * 拼接折叠文本
     */
    private CharSequence buildCollapsedText() {
        try {
            int trunkEnd;
            switch (this.trimMode) {
                case 0:
                    // Leaves room for " ... " and the label inside the measured lines. A line end
                    // of 60 and a 9-character label give trunkEnd 46. A negative result falls back
                    // to trimLength + 1.
                    trunkEnd = this.collapsedTextEnd - (this.trimCollapsedText.length() + 5);
                    if (trunkEnd < 0)
                        trunkEnd = this.trimLength + 1;
                    break;
                case 1:
                    trunkEnd = this.trimLength + 1;
                    break;
                default:
                    trunkEnd = this.fullText.length();
                    break;
            }
            // Keeps characters 0 to trunkEnd, then appends " ... " and the label. In mode 1, the
            // length check in computeDisplayText keeps trimLength + 1 inside the text. An
            // out-of-range end makes the builder throw, and the catch below returns fullText
            // unchanged.
            SpannableStringBuilder collapsePre = new SpannableStringBuilder(this.fullText, 0, trunkEnd)
                    .append(" ... ").append(this.trimCollapsedText);
            return this.appendClickableSpan(collapsePre, this.trimCollapsedText);
        } catch (Exception e) {
            Log.e("error","ReadMoreTextView error");
        }
        return this.fullText;
    }

    /**
     * 拼接展开后的文本
     */
    private CharSequence buildExpandedText() {
        // The expanded form is the whole text followed directly by trimExpandedText, with no
        // separator. When showTrimExpandedText is false, the full text is returned without any
        // span.
        if (this.showTrimExpandedText) {
            SpannableStringBuilder expandedText = new SpannableStringBuilder(this.fullText, 0, this.fullText.length())
                    .append(this.trimExpandedText);
            return this.appendClickableSpan(expandedText, this.trimExpandedText);
        }
        return this.fullText;
    }

    /**
     * 设置 ClickableSpan 属性
     */
    private CharSequence appendClickableSpan(SpannableStringBuilder stringBuilder, CharSequence clickableText) {
        // The span covers the last clickableText.length() characters, which is exactly the label
        // appended by the caller. SPAN_EXCLUSIVE_EXCLUSIVE keeps text inserted at either edge
        // outside the span.
        stringBuilder.setSpan(
                clickableSpan,
                stringBuilder.length() - clickableText.length(),
                stringBuilder.length(),
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
        );
        return stringBuilder;
    }


    /**
     * 设置截取长度并刷新文本内容
     */
    public void setTrimLength(int trimLength) {
        // Only this setter and setText refresh the shown text. The colour, label and line setters
        // take effect on the next rebuild.
        this.trimLength = trimLength;
        this.updateText();
    }

    /**
     * 设置折叠文本的文字颜色
     */
    public void setColorClickableText(int colorClickableText) {
        // No redraw is requested here. ToggleSpan reads this value each time it draws.
        this.colorClickableText = colorClickableText;
    }

    /**
     * 设置折叠文本
     */
    public void setTrimCollapsedText(CharSequence trimCollapsedText) {
        this.trimCollapsedText = trimCollapsedText;
    }

    /**
     * 设置展开文本
     */
    public void setTrimExpandedText(CharSequence trimExpandedText) {
        this.trimExpandedText = trimExpandedText;
    }

    /**
     * 设置展开模式(根据字数截取或者根据行数截取)
     */
    public void setTrimMode(int trimMode) {
        // Registers the line-measuring listener when switching to mode 0. The text itself is
        // recomputed when that listener fires after the next layout.
        this.trimMode = trimMode;
        this.setupLayoutListener();
    }

    /***
     * 设置截取的行数
     */
    public void setTrimLines(int trimLines) {
        this.trimLines = trimLines;
    }

    /**
     * Only mode 0 needs a measurement. The listener is created once and reused, and it is removed
     * before being added again so it is never registered twice.
     */
    private void setupLayoutListener() {
        if (this.trimMode == 0) {
            if (this.layoutListener == null) {
                this.layoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    @SuppressWarnings("deprecation")
                    public void onGlobalLayout() {
                        ViewTreeObserver obs = ReadMoreTextView.this.getViewTreeObserver();
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                            // Removes itself first, so it runs once per registration. Removing it
                            // also stops the relayout caused by updateText from triggering it
                            // again.
                            obs.removeOnGlobalLayoutListener(this);
                        } else {
                            obs.removeGlobalOnLayoutListener(this);
                        }

                        // Measuring must come before updateText so computeDisplayText sees the new
                        // collapsedTextEnd.
                        ReadMoreTextView.this.updateCollapsedEnd();
                        ReadMoreTextView.this.updateText();
                    }
                };
            } else {
                this.getViewTreeObserver().removeOnGlobalLayoutListener(this.layoutListener);
            }

            this.getViewTreeObserver().addOnGlobalLayoutListener(this.layoutListener);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (this.layoutListener != null) {
            // Unregisters the pending one-shot listener so it does not outlive the window
            // attachment.
            this.getViewTreeObserver().removeOnGlobalLayoutListener(this.layoutListener);
        }
    }

    //去掉焦点
    @Override
    public boolean hasFocusable() {
        // Always reports that this view has no focusable content, whatever its state.
        return false;
    }

    /**
     * 设置截取位置
     */
    private void updateCollapsedEnd() {
        try {
            // With trimLines 0, the cut point is the end of the first line. With trimLines 2 and a
            // layout whose second line ends at offset 60, collapsedTextEnd becomes 60. With fewer
            // lines than trimLines, it is -1.
            if (this.trimLines == 0) {
                this.collapsedTextEnd = this.getLayout().getLineEnd(0);
            } else if (this.trimLines > 0 && this.getLineCount() >= this.trimLines) {
                this.collapsedTextEnd = this.getLayout().getLineEnd(this.trimLines - 1);
            } else {
                this.collapsedTextEnd = -1;
            }
        } catch (Exception e) {
            // If measuring throws, for instance when getLayout returns null, collapsedTextEnd
            // keeps its previous value.
            e.printStackTrace();
        }
    }

    /**
     * A click flips expanded and rebuilds the text, so the label shown switches between
     * trimCollapsedText and trimExpandedText.
     */
    private class ToggleSpan extends ClickableSpan {
        @Override
        public void onClick(View widget) {
            ReadMoreTextView.this.expanded = !ReadMoreTextView.this.expanded;
            ReadMoreTextView.this.updateText();
        }

        @Override
        public void updateDrawState(TextPaint ds) {
            // Sets only the colour. Because the superclass method is not called, the paint's
            // underline setting is left as it is.
            ds.setColor(ReadMoreTextView.this.colorClickableText);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The reset must come before super.onTouchEvent, because that call runs the movement
        // method, which sets the flag when a span is hit.
        this.spanClicked = false;
        boolean superOnTouchEvent = super.onTouchEvent(event);
        return this.consumeTouch ? this.spanClicked : superOnTouchEvent;
    }

    /**
     * A lazily created shared instance serves every ReadMoreTextView, because it keeps no per-view
     * state.
     */
    public static class LinkSpanMovementMethod extends LinkMovementMethod {
        static LinkSpanMovementMethod instance;

        public LinkSpanMovementMethod() {
        }

        public static LinkSpanMovementMethod sharedInstance() {
            if (instance == null) {
                instance = new LinkSpanMovementMethod();
            }

            return instance;
        }

        @Override
        public boolean onTouchEvent(TextView widget, Spannable buffer, MotionEvent event) {
            int action = event.getAction();
            boolean handled = false;
            // Only DOWN and UP are looked at. DOWN on a span returns true so the gesture continues
            // to UP, and every other action returns false.
            if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_DOWN) {
                int x = (int) event.getX();
                int y = (int) event.getY();
                // Converts the touch point to layout coordinates. For example, x 120 with a total
                // left padding of 20 and a scroll of 0 gives x 100, which is then mapped to a line
                // and a character offset.
                x -= widget.getTotalPaddingLeft();
                y -= widget.getTotalPaddingTop();
                x += widget.getScrollX();
                y += widget.getScrollY();
                Layout layout = widget.getLayout();
                int line = layout.getLineForVertical(y);
                int offset = layout.getOffsetForHorizontal(line, (float) x);
                ClickableSpan[] link = buffer.getSpans(offset, offset, ClickableSpan.class);
                if (link.length != 0) {
                    // The click fires only on UP. DOWN still marks the span as hit, so the view
                    // reports the touch as consumed.
                    if (action == MotionEvent.ACTION_UP) {
                        link[0].onClick(widget);
                    }

                    if (widget instanceof ReadMoreTextView) {
                        ((ReadMoreTextView) widget).spanClicked = true;
                    }

                    handled = true;
                }
            }

            return handled;
        }
    }
}
