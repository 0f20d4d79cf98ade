/*
 * An EditText whose input connection sends backspace presses to an optional listener instead of
 * the normal text deletion. The view wraps the connection the platform builds in a private
 * InputConnectionWrapper. When a soft keyboard deletes one character before the cursor through
 * deleteSurroundingText, the wrapper turns that into a DEL key down/up pair, so key-based and
 * text-based deletions both reach the same sendKeyEvent path. With a DelKeyListener set, a DEL
 * key-down calls it and is consumed; otherwise events pass to the wrapped connection unchanged.
 */
package com.didi.didipay.pay.view.password.imebugfixer;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;
import android.view.inputmethod.InputConnectionWrapper;

import androidx.appcompat.widget.AppCompatEditText;

public class ImeDelBugFixedEditText extends AppCompatEditText {

    public ImeDelBugFixedEditText(Context context) {
        super(context);
    }

    public ImeDelBugFixedEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ImeDelBugFixedEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public InputConnection onCreateInputConnection(EditorInfo outAttrs) {
        // Passing mutable true lets the wrapper's target be replaced later through setTarget; the
        // keyboard talks only to this wrapper, so every deletion goes through the checks below.
        return new DelKeyInputConnection(super.onCreateInputConnection(outAttrs), true);
    }

    public interface DelKeyListener {
        void onDelKey();
    }

    private DelKeyListener delKeyListener;
    public void setDelKeyEventListener(DelKeyListener delKeyListener){
        this.delKeyListener = delKeyListener;
    }

    private class DelKeyInputConnection extends InputConnectionWrapper {

        public DelKeyInputConnection(InputConnection target, boolean mutable) {
            super(target, mutable);
        }

        @Override
        public boolean sendKeyEvent(KeyEvent event) {
            if(event.getAction() == KeyEvent.ACTION_DOWN){

                if(event.getKeyCode() == KeyEvent.KEYCODE_DEL){

                    // Only the key-down is consumed when a listener exists; the matching key-up
                    // still goes to the target, so each press calls onDelKey once.
                    if(delKeyListener != null){
                        delKeyListener.onDelKey();
                        return true;
                    }
                }
            }
            return super.sendKeyEvent(event);
        }

        // 向前删除一个字符时改为发送 DEL 按键事件
        @Override
        public boolean deleteSurroundingText(int beforeLength, int afterLength) {
            if (beforeLength == 1 && afterLength == 0) {
                // The && short-circuits, so if the down event returns false the up event is never
                // sent. Any other pair of lengths, such as (2, 0) or (0, 1), goes straight to the
                // target.
                return sendKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DEL))
                        && sendKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_DEL));
            }else{

                return super.deleteSurroundingText(beforeLength, afterLength);
            }
        }
    }
}
