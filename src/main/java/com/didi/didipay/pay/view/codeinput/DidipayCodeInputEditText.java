/*
 * Provides a numeric password field that reports each delete request to a DelKeyEventListener. Its
 * input connection is wrapped, so both delete key events and soft-keyboard text deletions notify
 * the listener before the edit is passed on.
 */
package com.didi.didipay.pay.view.codeinput;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.InputType;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;
import android.view.inputmethod.InputConnectionWrapper;
import android.widget.EditText;

@SuppressLint("AppCompatCustomView")
public class DidipayCodeInputEditText extends EditText {

    private DelKeyEventListener delKeyListener;

    public DidipayCodeInputEditText(Context context) {
        super(context);
        initInputType();
    }

    public DidipayCodeInputEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        initInputType();
    }

    public DidipayCodeInputEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initInputType();
    }

    private void initInputType() {
        // The number class combined with the password variation asks for a digit keypad and masked
        // text.
        setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_VARIATION_PASSWORD);
    }

    public void setDelKeyEventListener(DelKeyEventListener listener) {
        this.delKeyListener = listener;
    }

    @Override
    public InputConnection onCreateInputConnection(EditorInfo outAttrs) {
        // Wraps the connection the EditText would normally return, marked mutable, so keyboard
        // edits pass through DelKeyInputConnection.
        return new DelKeyInputConnection(super.onCreateInputConnection(outAttrs), true, this);
    }

    private class DelKeyInputConnection extends InputConnectionWrapper {

        /**
         * The field handed to the listener, which is the enclosing view itself.
         */
        DidipayCodeInputEditText editText;

        public DelKeyInputConnection(InputConnection target, boolean mutable, DidipayCodeInputEditText editText) {
            super(target, mutable);
            this.editText = editText;
        }

        @Override
        public boolean sendKeyEvent(KeyEvent event) {
            // Only the ACTION_DOWN of a delete key notifies, so one press with its down and up
            // events fires the listener once. The event is still passed on unchanged.
            if (event.getAction() == KeyEvent.ACTION_DOWN && event.getKeyCode() == KeyEvent.KEYCODE_DEL) {
                if (delKeyListener != null) {
                    delKeyListener.onDelKey(editText);
                }
            }
            return super.sendKeyEvent(event);
        }

        // 对删除操作模拟一次删除键回调
        @Override
        public boolean deleteSurroundingText(int beforeLength, int afterLength) {
            // The listener fires once per delete request whatever lengths are given, before the
            // text is actually removed.
            if (delKeyListener != null) {
                delKeyListener.onDelKey(editText);
            }
            return super.deleteSurroundingText(beforeLength, afterLength);
        }
    }

    /**
     * Called with the field that received the delete, before the delete reaches the wrapped
     * connection.
     */
    public interface DelKeyEventListener {
        void onDelKey(DidipayCodeInputEditText editText);
    }
}
