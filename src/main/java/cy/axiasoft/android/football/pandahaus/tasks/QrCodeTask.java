/*
 * Builds a QR code bitmap for a text off the main thread, optionally with a downloaded logo in its
 * center, and hands it to a listener. doInBackground encodes the text with ZXing and turns the bit
 * matrix into black and white pixels. When an image URL is given, it then downloads, shrinks and
 * overlays the logo. A failed encode yields null, while a failed logo download falls back to the
 * plain code.
 */
package cy.axiasoft.android.football.pandahaus.tasks;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.os.AsyncTask;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.decoder.ErrorCorrectionLevel;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.EnumMap;
import java.util.Map;

public class QrCodeTask extends AsyncTask<Void, Void, Bitmap> {
	OnQrReadyListener listener;

	private final int qrWidth = 430, qrHeight = 430;
	private String content = null;
	int qrVersion = 8;
	String imageUrl;

	public QrCodeTask(String content, String imageUrl, OnQrReadyListener listener) {
		this.listener = listener;
		this.content = content;
		this.imageUrl = imageUrl;
	}

	private Bitmap composeWithLogo(Bitmap qrcode, Bitmap logo) {
		Bitmap composedImage;
		composedImage = Bitmap.createBitmap(qrcode.getWidth(), qrcode.getHeight(), qrcode.getConfig());
		Canvas canvas = new Canvas(composedImage);
		Matrix matrix = new Matrix();
		canvas.drawBitmap(qrcode, matrix, null);
		
		// The logo sits on a white rectangle 20 pixels larger than it, leaving a 10-pixel border
		// on each side. On a 430-pixel code, a 93x62 logo gets a 113x82 backing at (158, 174) and
		// is drawn at (168, 184).
		Bitmap backLogo = Bitmap.createBitmap(logo.getWidth() + 20, logo.getHeight() + 20, logo.getConfig());
		backLogo.eraseColor(Color.WHITE);
		canvas.drawBitmap(backLogo, (qrcode.getWidth() - backLogo.getWidth()) / 2, (qrcode.getHeight() - backLogo.getHeight()) / 2, new Paint());
		canvas.drawBitmap(logo, (qrcode.getWidth() - logo.getWidth()) / 2, (qrcode.getHeight() - logo.getHeight()) / 2, new Paint());
		return composedImage;
	}

	public static Bitmap scaleBitmap(Bitmap bitmap, float maxImageSize, boolean filter) {
		// Fits the bitmap inside a square of maxImageSize and keeps its aspect ratio. For 186x124
		// with 93, the ratio is min(0.5, 0.75) = 0.5 and the result is 93x62. A ratio above 1
		// would enlarge the image, which is why doInBackground calls this only for oversized
		// logos.
		float ratio = Math.min(maxImageSize / bitmap.getWidth(), maxImageSize / bitmap.getHeight());
		int width = Math.round(ratio * bitmap.getWidth());
		int height = Math.round(ratio * bitmap.getHeight());

		return Bitmap.createScaledBitmap(bitmap, width, height, filter);
	}

	@Override
	protected Bitmap doInBackground(Void... params) {
		String barcodeText = content;
		BitMatrix bitMatrix = null;
		// generate qr code
		try {
			// Texts over 80 characters use QR version 9 instead of 8, because a fixed version caps
			// how much data fits.
			if (barcodeText.length() > 80) {
				qrVersion = 9;
			}
			Map<EncodeHintType, Object> hints = new EnumMap<EncodeHintType, Object>(EncodeHintType.class);
			hints.put(EncodeHintType.MARGIN, 2);
			hints.put(EncodeHintType.QR_VERSION, qrVersion);
			// Level H is the strongest QR error correction, which lets the code still scan with
			// its center covered by the logo.
			hints.put(EncodeHintType.ERROR_CORRECTION, ErrorCorrectionLevel.H);
			bitMatrix = new MultiFormatWriter().encode(barcodeText, BarcodeFormat.QR_CODE, qrWidth, qrHeight, hints);
		} catch (IllegalArgumentException | WriterException e) {
			e.printStackTrace();
			return null;
		}

		int width = bitMatrix.getWidth();
		int height = bitMatrix.getHeight();
		int[] pixels = new int[width * height];
		for (int y = 0; y < height; y++) {
			int offset = y * width;
			for (int x = 0; x < width; x++) {
				// Row-major fill: pixel (x, y) lands at index y * width + x, black for set
				// modules.
				pixels[offset + x] = bitMatrix.get(x, y) ? Color.BLACK : Color.WHITE;
			}
		}
		Bitmap qrcode = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		qrcode.setPixels(pixels, 0, width, 0, 0, width, height);
		Bitmap logoImg = null;
		if (imageUrl != null) {
			try {
				// The logo is capped at (int)(430 / 4.6f) = 93 pixels on each side; a logo within
				// that size keeps its size.
				int maxLogoImgSize = (int) (qrWidth / 4.6f);
				URL url = new URL(imageUrl);
				HttpURLConnection connection = (HttpURLConnection) url.openConnection();
				connection.setDoInput(true);
				connection.connect();
				InputStream input = connection.getInputStream();
				// If decoding yields null, getWidth throws and the catch leaves logoImg null, so
				// the plain code is returned.
				logoImg = BitmapFactory.decodeStream(input);
				int initLogoImgWidth = logoImg.getWidth();
				int initLogoImgHeight = logoImg.getHeight();
				// scale image.
				if (initLogoImgWidth > maxLogoImgSize || initLogoImgHeight > maxLogoImgSize) {
					logoImg = scaleBitmap(logoImg, maxLogoImgSize, true);
				}
			} catch (Exception e) {
			}
		}
		if (logoImg != null) {
			return composeWithLogo(qrcode, logoImg);
		} else {
			return qrcode;
		}
	}

	@Override
	protected void onPostExecute(Bitmap qr) {
		if (listener != null) {
			listener.onQrReady(qr);
		}
	}

	public interface OnQrReadyListener {
		void onQrReady(Bitmap qr);
	}
}
