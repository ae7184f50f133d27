/*
 * Shows a QR code for the logged-in user's invite link, encoding a fixed link with the user's
 * user_code appended. findView reads the user from the application and wires the back icon to
 * finish the activity. It then finds iv_qc and calls createImage, which encodes the text with
 * ZXing at QR_WIDTH by QR_HEIGHT. The resulting bit matrix is turned into opaque black and white
 * ARGB pixels and set as the image view's bitmap. No network request is made.
 */
package com.zenmelia.lanyangdianzi.ui.morefragment;

import android.graphics.Bitmap;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.zenmelia.lanyangdianzi.BaseActivity;
import com.zenmelia.lanyangdianzi.EmptyApplication;
import com.zenmelia.lanyangdianzi.R;
import com.zenmelia.lanyangdianzi.obj.User;

import java.util.Hashtable;

public class CreateQuickmark extends BaseActivity {
    private User user;
    private String user_code;
    private TextView title;
    private ImageView iv_bnck;
    Button btn_ok;
    /**
     * 图像的宽度的一半
     */
    private static final int IMAGE_HALFWIDTH = 40;
    /**
     * Size in pixels of both the encoded matrix and the bitmap. At 400 by 400 the pixel buffer
     * holds 160000 ints.
     */
    int QR_WIDTH = 400, QR_HEIGHT = 400;
    private ImageView iv_qc;
    public CreateQuickmark() {
        super(R.layout.act_create_quickmark, false);
    }

    @Override
    protected void getData() {

    }

    @Override
    protected void findView() {
        // A logged-in user is required here, because user_code is read from it at once and later
        // appended to the encoded link.
        user = ((EmptyApplication) getApplication()).getUserData();
        user_code = user.getUser_code();
        title = (TextView) findViewById(R.id.title);
        title.setText("二维码名片");
        iv_bnck = (ImageView) findViewById(R.id.iv_bnck);
        iv_bnck.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        iv_qc = (ImageView) findViewById(R.id.iv_qc);
        // Called after iv_qc is found, because createImage writes its bitmap into that view.
        createImage();

    }

    @Override
    protected void refreshView() {

    }

    /**
     * 生成二维码
     */
    private void createImage() {
        try {
            // 生成二维码
            QRCodeWriter writer = new QRCodeWriter();
            String text = "http://app.example/web/login.html?invite=" + user_code;
            if (text == null || "".equals(text) || text.length() < 1) {
                return;
            }

            // 把输入的文本转为二维码
            Hashtable<EncodeHintType, String> hints = new Hashtable<EncodeHintType, String>();
            // Asks the encoder to turn the text into bytes as UTF-8.
            hints.put(EncodeHintType.CHARACTER_SET, "utf-8");
            // The matrix comes back at the requested size, with true at each dark module. If the
            // text cannot be encoded, the WriterException skips the rest, so no image is set.
            BitMatrix martix = new QRCodeWriter().encode(text,
                    BarcodeFormat.QR_CODE, QR_WIDTH, QR_HEIGHT, hints);

            // Row-major buffer where pixel (x, y) sits at y * QR_WIDTH + x. For example, (3, 2)
            // lands at index 2 * 400 + 3 = 803.
            int[] pixels = new int[QR_WIDTH * QR_HEIGHT];
            for (int y = 0; y < QR_HEIGHT; y++) {
                for (int x = 0; x < QR_WIDTH; x++) {
                    if (martix.get(x, y)) {
                        // Opaque black for a set module and opaque white otherwise, so the image
                        // has no transparent pixels.
                        pixels[y * QR_WIDTH + x] = 0xff000000;
                    } else {
                        pixels[y * QR_WIDTH + x] = 0xffffffff;
                    }
                }
            }
            Bitmap bitmap = Bitmap.createBitmap(QR_WIDTH, QR_HEIGHT,
                    Bitmap.Config.ARGB_8888);
            // The stride passed is QR_WIDTH, which matches the row-major layout the loop filled.
            bitmap.setPixels(pixels, 0, QR_WIDTH, 0, 0, QR_WIDTH,
                    QR_HEIGHT);
            iv_qc.setImageBitmap(bitmap);
        } catch (WriterException e) {
            // On failure the exception is only printed, and iv_qc keeps whatever image the layout
            // gave it.
            e.printStackTrace();
        }

    }

}
