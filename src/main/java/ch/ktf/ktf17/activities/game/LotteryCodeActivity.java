/*
 * Reads the lottery code stored under QR_CODE_KEY, shows it as text, then encodes it with ZXing
 * into a bit matrix that is copied pixel by pixel into a bitmap. With no stored code, an empty
 * string is used.
 */
package ch.ktf.ktf17.activities.game;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import ch.ktf.ktf17.R;
import ch.ktf.ktf17.activities.BaseActionbarActivity;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

/**
 * Shows the code the lottery entry received, as a QR code and as text.
 */
public class LotteryCodeActivity extends BaseActionbarActivity {

    /**
     * Width and height in pixels requested from the encoder.
     */
    private static final int QR_SIZE = 480;

    @Override
    protected String getScreenName() {
        return getString(R.string.google_analytics_game_message);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_lottery_code);
        ImageView codeImage = ButterKnife.findById(this, R.id.lotteryCodeImage);
        TextView codeText = ButterKnife.findById(this, R.id.lotteryCodeText);

        String code = getSharedPreferences("ch.ktf.ktf17", MODE_PRIVATE).getString(LotteryParticipateActivity.QR_CODE_KEY, "");
        // Set before encoding, so the text shows even when encoding fails.
        codeText.setText(code);
        try {
            BitMatrix matrix = new QRCodeWriter().encode(code, BarcodeFormat.QR_CODE, QR_SIZE, QR_SIZE);
            // RGB_565 is enough, since every pixel is either black or white.
            Bitmap bitmap = Bitmap.createBitmap(matrix.getWidth(), matrix.getHeight(), Bitmap.Config.RGB_565);
            for (int x = 0; x < matrix.getWidth(); x++) {
                for (int y = 0; y < matrix.getHeight(); y++) {
                    // A set cell becomes black and an unset one white; a 480 by 480 matrix takes
                    // 230,400 setPixel calls.
                    bitmap.setPixel(x, y, matrix.get(x, y) ? Color.BLACK : Color.WHITE);
                }
            }
            codeImage.setImageBitmap(bitmap);
        } catch (WriterException | IllegalArgumentException e) {
            // On failure the image view keeps its layout default and the error is logged together
            // with the code.
            Log.e(getClass().getName(), "No QR code for '" + code + "'", e);
        }
    }
}
