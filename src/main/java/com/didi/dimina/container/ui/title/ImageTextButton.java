/*
 * A title-bar button that shows either a text label or an image, never both at once. showText and
 * showImage each switch the visibility of the two inflated children. showImage then fills the icon
 * through ImageLoader's bitmap callback.
 */
package com.didi.dimina.container.ui.title;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.didi.dimina.container.R;
import com.didi.dimina.container.jsbridge.image.BitmapCallback;
import com.didi.dimina.container.jsbridge.image.ImageLoader;

/**
 * Description: 通用的文本按钮跟图片按钮
 */
public class ImageTextButton extends LinearLayout {

    public ImageView icon;
    private TextView text;


    public ImageTextButton(@NonNull Context context) {
        super(context);
        initView();
    }

    public ImageTextButton(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public ImageTextButton(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    /**
     * Every constructor calls this, so the icon and text fields are set before any public method
     * runs.
     */
    private void initView() {
        LayoutInflater.from(getContext()).inflate(R.layout.dimina_image_button, this);
        icon = findViewById(R.id.dimina_image_button_iv);
        text = findViewById(R.id.dimina_image_button_bt);
    }


    /**
     * Gives callers the label view so they can style it directly.
     */
    public TextView getTextView() {
        return text;
    }

    public void showText(String content) {
        text.setVisibility(VISIBLE);
        icon.setVisibility(GONE);
        text.setText(content);
    }

    public void showImage(String path) {
        text.setVisibility(GONE);
        icon.setVisibility(VISIBLE);
        // The visibility switch happens right away, but the bitmap arrives through the callback,
        // so the icon may keep its previous image until then.
        ImageLoader.loadBitmap(getContext(), path, new BitmapCallback() {
            @Override
            public void onBitmap(Bitmap bitmap) {
                icon.setImageBitmap(bitmap);
            }
        });
    }

}
