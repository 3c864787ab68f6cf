/*
 * A TextView that reports a touch as handled only when it lands on a ClickableSpan, so touches
 * elsewhere reach the enclosing list item. The view clears linkHit and lets TextView run its
 * movement method; LocalLinkMovementMethod sets linkHit when it finds a span under the finger, so
 * the view must use that method for links to count.
 */
package com.nortezo.qqddapp.util;

import android.content.Context;
import android.text.Layout;
import android.text.Spannable;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.TextView;

/**
 * 列表项里带可点击名字的 TextView：点到名字时处理点击，点到别处不消费事件，让列表项照常响应点击和长按
 */
public class TextViewFixTouchConsume extends TextView {
    private boolean linkHit;

    public TextViewFixTouchConsume(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Reset on every event so a hit from an earlier event does not carry over.
        linkHit = false;
        super.onTouchEvent(event);
        return linkHit;
    }

    public static class LocalLinkMovementMethod extends LinkMovementMethod {
        private static LocalLinkMovementMethod sInstance;

        public static LocalLinkMovementMethod getInstance() {
            if (sInstance == null) {
                sInstance = new LocalLinkMovementMethod();
            }
            return sInstance;
        }

        @Override
        public boolean onTouchEvent(TextView widget, Spannable buffer, MotionEvent event) {
            int action = event.getAction();
            if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_DOWN) {
                // Moves the touch point into layout coordinates by removing the padding and adding
                // the scroll.
                int x = (int) event.getX() - widget.getTotalPaddingLeft() + widget.getScrollX();
                int y = (int) event.getY() - widget.getTotalPaddingTop() + widget.getScrollY();
                Layout layout = widget.getLayout();
                int line = layout.getLineForVertical(y);
                int off = layout.getOffsetForHorizontal(line, x);
                // Spans at the character nearest the touch; only the first one is clicked, and
                // only on ACTION_UP.
                ClickableSpan[] link = buffer.getSpans(off, off, ClickableSpan.class);
                if (link.length != 0) {
                    if (action == MotionEvent.ACTION_UP) {
                        link[0].onClick(widget);
                    }
                    if (widget instanceof TextViewFixTouchConsume) {
                        ((TextViewFixTouchConsume) widget).linkHit = true;
                    }
                    // A hit counts on DOWN as well as UP, so the view also claims DOWN and
                    // receives the rest of the gesture.
                    return true;
                }
            }
            return false;
        }
    }
}
