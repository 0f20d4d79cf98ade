// Stand-in for the SDK's free-form dialog parameters (com.didi.sdk.view.dialog, not served): message and buttons as the login pages build them.
package com.didi.sdk.view.dialog;

import android.graphics.Typeface;
import android.view.View;

import androidx.annotation.NonNull;

public class FreeDialogParam {

    public enum Orientation {
        HORIZONTAL, VERTICAL
    }

    public interface OnClickListener {
        void onClick(@NonNull FreeDialog dialog, @NonNull View v);
    }

    public static class Message {
        public CharSequence text;
        public int gravity;
        public Typeface typeface;

        public static class Builder {
            public final Message message = new Message();

            public Builder(CharSequence text) {
                message.text = text;
            }

            public Builder setGravity(int gravity) {
                message.gravity = gravity;
                return this;
            }

            public Builder setTypeface(Typeface typeface) {
                message.typeface = typeface;
                return this;
            }
        }
    }

    public static class Button {
        public CharSequence text;
        public int textColor;
        public OnClickListener listener;

        public static class Builder {
            public final Button button = new Button();

            public Builder(CharSequence text) {
                button.text = text;
            }

            public Builder setTextColor(int color) {
                button.textColor = color;
                return this;
            }

            public Builder setOnClickListener(OnClickListener listener) {
                button.listener = listener;
                return this;
            }
        }
    }
}
