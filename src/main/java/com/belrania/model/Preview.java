package com.belrania.model;

import android.content.Context;
import android.graphics.Typeface;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.squareup.picasso.Picasso;

import org.apache.commons.lang.StringEscapeUtils;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Link preview card. setData fetches the page on a background thread, reads its title,
 * description and image from the Open Graph meta tags (falling back to the title tag and the
 * description meta tag), and shows them in the card's own child views. The listener is told on
 * the main thread once the data is shown.
 */
public class Preview extends LinearLayout {

    /**
     * Only the start of the page is read; the meta tags sit in the head.
     */
    private static final int MAX_CHARS = 64 * 1024;
    private static final Pattern META_TAG = Pattern.compile("<meta\\s[^>]*>", Pattern.CASE_INSENSITIVE);
    private static final Pattern TITLE_TAG = Pattern.compile("<title[^>]*>(.*?)</title>", Pattern.CASE_INSENSITIVE | Pattern.DOTALL);

    private ImageView ivImage;
    private TextView tvTitle;
    private TextView tvDescription;
    private TextView tvLink;
    private PreviewListener listener;
    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * The url of the latest setData call. A result for any other url is dropped, so a recycled
     * row shows only its current link.
     */
    private String currentUrl;

    public Preview(Context context) {
        super(context);
        init(context);
    }

    public Preview(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public Preview(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        setOrientation(VERTICAL);
        ivImage = new ImageView(context);
        ivImage.setAdjustViewBounds(true);
        ivImage.setScaleType(ImageView.ScaleType.CENTER_CROP);
        ivImage.setVisibility(GONE);
        addView(ivImage, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

        int pad = (int) (8 * getResources().getDisplayMetrics().density);
        tvTitle = new TextView(context);
        tvTitle.setTypeface(Typeface.DEFAULT_BOLD);
        tvTitle.setMaxLines(2);
        tvTitle.setEllipsize(TextUtils.TruncateAt.END);
        tvTitle.setPadding(pad, pad, pad, 0);
        addView(tvTitle, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

        tvDescription = new TextView(context);
        tvDescription.setMaxLines(3);
        tvDescription.setEllipsize(TextUtils.TruncateAt.END);
        tvDescription.setPadding(pad, 0, pad, 0);
        addView(tvDescription, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

        tvLink = new TextView(context);
        tvLink.setSingleLine(true);
        tvLink.setEllipsize(TextUtils.TruncateAt.END);
        tvLink.setPadding(pad, 0, pad, pad);
        addView(tvLink, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    public void setListener(PreviewListener listener) {
        this.listener = listener;
    }

    /**
     * Shows the bare link at once and starts the fetch. Calling it again with the same url keeps
     * what is shown or being loaded.
     */
    public void setData(final String url) {
        if (url.equals(currentUrl)) {
            return;
        }
        currentUrl = url;
        tvTitle.setText(url);
        tvDescription.setText("");
        tvDescription.setVisibility(GONE);
        tvLink.setText(url);
        ivImage.setImageDrawable(null);
        ivImage.setVisibility(GONE);

        new Thread(new Runnable() {
            @Override
            public void run() {
                final String[] data = fetch(url);
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (url.equals(currentUrl)) {
                            show(url, data);
                        }
                    }
                });
            }
        }).start();
    }

    /**
     * A failed fetch leaves the bare link on the card; the listener is called either way.
     */
    private void show(String url, String[] data) {
        if (data != null) {
            if (!TextUtils.isEmpty(data[0])) {
                tvTitle.setText(data[0]);
            }
            if (!TextUtils.isEmpty(data[1])) {
                tvDescription.setText(data[1]);
                tvDescription.setVisibility(VISIBLE);
            }
            if (!TextUtils.isEmpty(data[2])) {
                ivImage.setVisibility(VISIBLE);
                Picasso.with(getContext()).load(data[2]).into(ivImage);
            }
        }
        if (listener != null) {
            listener.onDataReady(this);
        }
    }

    /**
     * Returns {title, description, image url}, any of them possibly null, or null when the page
     * can't be read.
     */
    private static String[] fetch(String url) {
        HttpURLConnection connection = null;
        try {
            URL pageUrl = new URL(url);
            connection = (HttpURLConnection) pageUrl.openConnection();
            connection.setConnectTimeout(10000);
            connection.setReadTimeout(10000);
            BufferedReader reader = new BufferedReader(new InputStreamReader(connection.getInputStream(), "UTF-8"));
            StringBuilder page = new StringBuilder();
            char[] buffer = new char[4096];
            int read;
            while (page.length() < MAX_CHARS && (read = reader.read(buffer)) != -1) {
                page.append(buffer, 0, read);
            }
            reader.close();
            String html = page.toString();

            String title = null, description = null, image = null, metaDescription = null;
            Matcher meta = META_TAG.matcher(html);
            while (meta.find()) {
                String tag = meta.group();
                String key = attribute(tag, "property");
                if (key == null) {
                    key = attribute(tag, "name");
                }
                String content = attribute(tag, "content");
                if (key == null || content == null) {
                    continue;
                }
                key = key.toLowerCase();
                if (key.equals("og:title") && title == null) {
                    title = content;
                } else if (key.equals("og:description") && description == null) {
                    description = content;
                } else if (key.equals("description") && metaDescription == null) {
                    metaDescription = content;
                } else if (key.equals("og:image") && image == null) {
                    image = content;
                }
            }
            if (title == null) {
                Matcher titleTag = TITLE_TAG.matcher(html);
                if (titleTag.find()) {
                    title = titleTag.group(1).trim();
                }
            }
            if (description == null) {
                description = metaDescription;
            }
            if (image != null) {
                // A relative image path is taken against the page's own address.
                image = new URL(pageUrl, StringEscapeUtils.unescapeHtml(image)).toString();
            }
            return new String[]{unescape(title), unescape(description), image};
        } catch (IOException | RuntimeException e) {
            Log.e("Preview", "Couldn't read " + url, e);
            return null;
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    private static String attribute(String tag, String name) {
        Matcher m = Pattern.compile("\\b" + name + "\\s*=\\s*(\"([^\"]*)\"|'([^']*)')", Pattern.CASE_INSENSITIVE).matcher(tag);
        if (!m.find()) {
            return null;
        }
        return m.group(2) != null ? m.group(2) : m.group(3);
    }

    private static String unescape(String text) {
        return text == null ? null : StringEscapeUtils.unescapeHtml(text).trim();
    }

    /**
     * Called on the main thread after setData's page has been read and shown, or has failed.
     */
    public interface PreviewListener {
        void onDataReady(Preview preview);
    }
}
