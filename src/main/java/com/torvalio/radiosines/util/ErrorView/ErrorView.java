/*
 * Compound view that inflates error_view into itself and holds references to its four child views.
 * setConfig copies a Config's values onto those views at call time. The retry button forwards
 * clicks to whichever RetryListener is currently set. Config is a mutable builder; changing it
 * after setConfig has no effect until setConfig is called again.
 */
package com.torvalio.radiosines.util.ErrorView;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torvalio.radiosines.R;

/**
 * Shows why a screen has nothing to list: an optional image, a title, a subtitle and a retry
 * button, set through a Config.
 */
public class ErrorView extends LinearLayout {

    public interface RetryListener {
        void onRetry();
    }

    private final ImageView image;
    private final TextView title;
    private final TextView subtitle;
    private final Button retry;
    private RetryListener listener;

    public ErrorView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER);
        // attachToRoot is true, so the layout's children become children of this LinearLayout; the
        // findViewById calls below depend on that.
        LayoutInflater.from(context).inflate(R.layout.error_view, this, true);
        image = findViewById(R.id.error_image);
        title = findViewById(R.id.error_title);
        subtitle = findViewById(R.id.error_subtitle);
        retry = findViewById(R.id.error_retry);
        // Registered once in the constructor; it reads the listener field at click time, so a
        // listener set or replaced later still receives clicks, and with none set a click does
        // nothing.
        retry.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listener != null) {
                    listener.onRetry();
                }
            }
        });
    }

    /**
     * Passing null turns the retry button into a no-op without hiding it.
     */
    public void setOnRetryListener(RetryListener listener) {
        this.listener = listener;
    }

    public void setConfig(Config config) {
        // The image shows only when the config names one.
        if (config.image != 0) {
            image.setImageResource(config.image);
            image.setVisibility(VISIBLE);
        } else {
            image.setVisibility(GONE);
        }
        title.setText(config.title);
        // titleColor is boxed so that an unset colour, null, leaves the text colour from the
        // layout unchanged.
        if (config.titleColor != null) {
            title.setTextColor(config.titleColor);
        }
        subtitle.setText(config.subtitle);
        // A null retryText keeps whatever label the button already has, including one set by an
        // earlier config.
        if (config.retryText != null) {
            retry.setText(config.retryText);
        }
        // The button is visible unless a config explicitly calls retryVisible(false), since that
        // field starts true.
        retry.setVisibility(config.retryVisible ? VISIBLE : GONE);
    }

    public static class Config {
        private int image;
        private String title;
        /**
         * Boxed to tell an unset colour, null, apart from a real colour value such as 0.
         */
        private Integer titleColor;
        private String subtitle;
        private String retryText;
        private boolean retryVisible = true;

        public static Config create() {
            return new Config();
        }

        public Config image(int image) {
            this.image = image;
            return this;
        }

        public Config title(String title) {
            this.title = title;
            return this;
        }

        public Config titleColor(int titleColor) {
            this.titleColor = titleColor;
            return this;
        }

        public Config subtitle(String subtitle) {
            this.subtitle = subtitle;
            return this;
        }

        public Config retryText(String retryText) {
            this.retryText = retryText;
            return this;
        }

        public Config retryVisible(boolean retryVisible) {
            this.retryVisible = retryVisible;
            return this;
        }

        /**
         * Returns the same instance rather than a copy, so later setter calls still change this
         * object.
         */
        public Config build() {
            return this;
        }
    }
}
