package mobi.a2a.madserve;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLEncoder;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.SAXException;

import mobi.a2a.Ads;
import mobi.a2a.BannerType;
import mobi.a2a.madserve.data.ClickType;
import mobi.a2a.madserve.data.ResponseHandler;
import mobi.a2a.madserve.data.UrlType;
import mobi.a2a.resources.CloseButtons;

/**
 * A layout holding one banner: its background colour, its ad once loaded, and a close button at its
 * top right. Once attached to a window it fetches its ad from the server by itself, off the UI
 * thread, and reports the outcome to its BannerListener on the UI thread.
 */
public class AdserveView extends RelativeLayout {
	protected final String publisherId;
	protected final String server;
	protected final Mode mode;
	/** Whether the view fetches its ad by itself once attached. */
	protected final boolean autoLoad;
	/**
	 * Outcomes are posted to the main looper, so listener calls and view changes run on the UI
	 * thread whichever thread loaded the ad.
	 */
	protected final Handler handler = new Handler(Looper.getMainLooper());
	protected ImageView closeButton;
	protected BannerListener listener;
	protected int bannerWidth;
	protected int bannerHeight;
	protected int realBannerWidth;
	protected int realBannerHeight;
	/**
	 * Only read and set in onAttachedToWindow, so detaching and attaching again never starts a
	 * second request.
	 */
	protected boolean loadStarted = false;
	/**
	 * Checked when the outcome runs, not when it is posted, so a pause between the answer and its
	 * delivery still drops it. Nothing here sets it back to false.
	 */
	protected volatile boolean paused = false;

	public AdserveView(Context context, BannerType type, String publisherId, String server, Mode mode,
			boolean autoLoad, Ads.CloseButtonStyle closeButtonStyle, int backgroundColor) {
		super(context);
		this.publisherId = publisherId;
		this.server = server;
		this.mode = mode;
		this.autoLoad = autoLoad;
		setBackgroundColor(backgroundColor);

		// No bitmap means no close button, and setOnCloseListener then does nothing.
		Bitmap image = CloseButtons.load(closeButtonStyle, getResources().getDisplayMetrics().widthPixels);
		if (image != null) {
			closeButton = new ImageView(context);
			closeButton.setImageBitmap(image);
			LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			params.addRule(ALIGN_PARENT_TOP);
			params.addRule(ALIGN_PARENT_RIGHT);
			addView(closeButton, params);
		}
	}

	/** The size asked of the server; the real size stays this until an ad is loaded. */
	public void setBannerSize(int width, int height) {
		// Must be called before the view is attached, since the request started on attach reads
		// bannerWidth and bannerHeight.
		bannerWidth = realBannerWidth = width;
		bannerHeight = realBannerHeight = height;
	}

	public int getRealBannerWidth() {
		return realBannerWidth;
	}

	public int getRealBannerHeight() {
		return realBannerHeight;
	}

	public void setOnCloseListener(View.OnClickListener listener) {
		if (closeButton != null) {
			closeButton.setOnClickListener(listener);
		}
	}

	public void setBannerListener(BannerListener listener) {
		this.listener = listener;
	}

	/** Stops the view: an answer that comes after this is dropped. */
	public void pause() {
		paused = true;
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		if (autoLoad && !loadStarted) {
			loadStarted = true;
			new Thread(new Runnable() {
				@Override
				public void run() {
					load();
				}
			}).start();
		}
	}

	protected void load() {
		try {
			// For example, publisher "pub" asking 300 by 50 gives
			// "?publisherId=pub&width=300&height=50&mode=live". The server string must not already
			// hold a query.
			String query = String.format("?publisherId=%s&width=%d&height=%d&mode=%s",
					URLEncoder.encode(publisherId, "UTF-8"), bannerWidth, bannerHeight, mode.name().toLowerCase());
			final ResponseHandler ad = new ResponseHandler();
			try (InputStream answer = new URL(server + query).openStream()) {
				SAXParserFactory.newInstance().newSAXParser().parse(answer, ad);
			}
			Bitmap image = null;
			if (ad.hasAd()) {
				// The image is fetched on this worker thread as well, so the UI thread only has to
				// add the finished view.
				try (InputStream stream = new URL(ad.imageUrl).openStream()) {
					image = BitmapFactory.decodeStream(stream);
				}
				// decodeStream gives null for bytes that are not an image. That is reported as a
				// failure rather than shown as an empty ad.
				if (image == null) {
					throw new IOException("the ad's image doesn't decode");
				}
			}
			final Bitmap adImage = image;
			deliver(new Runnable() {
				@Override
				public void run() {
					if (!ad.hasAd()) {
						listener.noAdFound();
					} else {
						show(ad, adImage);
					}
				}
			});
		} catch (IOException | SAXException | ParserConfigurationException e) {
			// Covers no connection, an HTTP error status from openStream, and an answer that does
			// not parse.
			final RequestException error = new RequestException("ad request failed: " + e.getMessage(), e);
			deliver(new Runnable() {
				@Override
				public void run() {
					listener.bannerLoadFailed(error);
				}
			});
		}
	}

	/** Runs the outcome on the UI thread, unless the view has been paused by then. */
	protected void deliver(final Runnable outcome) {
		handler.post(new Runnable() {
			@Override
			public void run() {
				if (!paused) {
					outcome.run();
				}
			}
		});
	}

	protected void show(final ResponseHandler ad, Bitmap image) {
		ImageView adView = new ImageView(getContext());
		adView.setImageBitmap(image);
		adView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				listener.adClicked();
				openClickUrl(ad);
			}
		});
		// Sized as the answer says, which may differ from the size asked. The real size follows
		// it.
		LayoutParams params = new LayoutParams(ad.width, ad.height);
		params.addRule(CENTER_IN_PARENT);
		// index 0 keeps the close button above the ad
		addView(adView, 0, params);
		realBannerWidth = ad.width;
		realBannerHeight = ad.height;
		listener.bannerLoadSucceeded();
	}

	protected void openClickUrl(ResponseHandler ad) {
		// Only a web URL opens inside the app. Another URL, such as a market: link, goes to an
		// intent even when the click type is in-app.
		if (ad.clickType == ClickType.INAPP && ad.urlType == UrlType.WEB) {
			WebView web = new WebView(getContext());
			web.setWebViewClient(new WebViewClient()); // follows links inside the dialog
			web.loadUrl(ad.clickUrl);
			Dialog dialog = new Dialog(getContext());
			dialog.setContentView(web);
			dialog.show();
			// Set after show(), so the dialog fills the screen rather than keeping its default
			// size.
			dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		} else {
			getContext().startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(ad.clickUrl)));
		}
	}
}
