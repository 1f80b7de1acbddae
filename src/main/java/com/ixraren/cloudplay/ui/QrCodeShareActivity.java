/*
 * Requests a share link for the paths passed in the start intent and shows it as a QR code
 * together with the link password and the file name. start() packs the file name and a JSON array
 * of paths, built by joinPaths, into the intent; onCreate sends the paths through
 * CloudAsyncClient.genShareLink with responseHandler. The handler switches to the progress view
 * when the request starts, and on success handleShareResponse draws the code and reveals it, while
 * errors show a toast and close the screen. The generated bitmap is kept in qrBitmap so onDestroy
 * can recycle it.
 */
package com.ixraren.cloudplay.ui;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.ixraren.cloudplay.R;
import com.ixraren.cloudplay.bean.GenShareLinkResponse;
import com.ixraren.cloudplay.mobileapi.response.CBaseResponse;
import com.ixraren.cloudplay.mobileapi.CloudAsyncClient;
import com.ixraren.cloudplay.ui.base.SubPageActivity;
import com.ixraren.cloudplay.util.CLog;
import com.ixraren.cloudplay.utils.QrCodeUtil;
import com.ixraren.cloudplay.widget.CloudToast;

import org.json.JSONArray;

public class QrCodeShareActivity extends SubPageActivity {
    private static final String TAG = QrCodeShareActivity.class.getSimpleName();

    private TextView passwordText;
    private View qrView;
    private TextView fileNameText;
    private View progressView;
    /**
     * Cached visibility of the QR panel, starting false, so setQrVisible only animates on a real
     * change.
     */
    private boolean qrVisible;
    Bitmap qrBitmap;

    /**
     * Encodes the paths as a JSON array string, for example ("a.mp4", "b.mp4") gives
     * ["a.mp4","b.mp4"]; null or no paths give an empty string instead of an array.
     */
    public static String joinPaths(String... paths) {
        if (paths == null || paths.length == 0) {
            return "";
        }
        JSONArray array = new JSONArray();
        for (String path : paths) {
            array.put(path);
        }
        return array.toString();
    }

    /**
     * The file name is only displayed; the path array is what the request is built from, and
     * without it onCreate logs and sends no request.
     */
    public static void start(Context context, String fileName, String pathArray) {
        Intent intent = new Intent(context, QrCodeShareActivity.class);
        intent.putExtra("path_array", pathArray);
        intent.putExtra("file_name", fileName);
        context.startActivity(intent);
    }

    /**
     * Looks up the views first through initActionBar, because onStart can call this before any
     * view field is set. Showing fades the progress view out and the QR panel in; hiding does the
     * reverse.
     */
    private void setQrVisible(boolean show) {
        initActionBar();
        if (qrVisible != show) {
            qrVisible = show;
            if (show) {
                progressView.startAnimation(AnimationUtils.loadAnimation(this, android.R.anim.fade_out));
                qrView.startAnimation(AnimationUtils.loadAnimation(this, android.R.anim.fade_in));
                // INVISIBLE rather than GONE keeps the space of both views in the layout, so
                // swapping them does not shift the screen.
                progressView.setVisibility(View.INVISIBLE);
                qrView.setVisibility(View.VISIBLE);
            } else {
                progressView.startAnimation(AnimationUtils.loadAnimation(this, android.R.anim.fade_in));
                qrView.startAnimation(AnimationUtils.loadAnimation(this, android.R.anim.fade_out));
                progressView.setVisibility(View.VISIBLE);
                qrView.setVisibility(View.INVISIBLE);
            }
        }
    }

    /**
     * A failure is told in a toast and closes the screen, as there is no link to show.
     */
    private AsyncHttpResponseHandler responseHandler =
            new AsyncHttpResponseHandler() {

                @Override
                public void onFailure(Throwable throwable, String s) {
                    super.onFailure(throwable, s);
                    CloudToast.showTextResToast(QrCodeShareActivity.this, R.string.share_error, R.drawable.ic_toast_warn);
                    finish();
                }

                @Override
                public void onFinish() {
                    super.onFinish();
                }

                @Override
                public void onStart() {
                    super.onStart();
                    setQrVisible(false);
                }

                @Override
                public void onSuccess(String content) {
                    super.onSuccess(content);
                    handleShareResponse(content);
                }
            };

    /**
     * Shows the code of an OK response; any other answer is told in a toast and closes the
     * screen.
     */
    final void handleShareResponse(String content) {
        // The TypeReference keeps the generic type, so the result comes back as a
        // GenShareLinkResponse rather than a plain map.
        CBaseResponse<GenShareLinkResponse> response =
                JSON.parseObject(content,
                        new TypeReference<CBaseResponse<GenShareLinkResponse>>(){});
        if (response.isOK()) {
            String shareLink = response.getResult().getShareLink();
            // A missing link falls back to a fixed URL so that a code is still drawn.
            if (shareLink == null) {
                shareLink = "http://share.example/v3/share/SHARE_CODE?password=PASSWORD";
            }
            // 190 dp converted to pixels for the screen density; at density 2.0 the code is
            // generated at 380 pixels.
            int qrImageSize = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                    190, this.getResources().getDisplayMetrics());
            qrBitmap = QrCodeUtil.generateQrCode(qrImageSize, shareLink);
            ImageView qrImageView = ((ImageView) findViewById(R.id.qrcode_image));
            qrImageView.setImageBitmap(qrBitmap);
            // The password is shown after the localized label, joined by a single space.
            passwordText.setText(String.format("%s %s", getString(R.string.public_password),
                    response.getResult().getPassword()));
            fileNameText.setText(getIntent().getStringExtra("file_name"));
            setQrVisible(true);
        } else {
            CloudToast.showTextResToast(this, R.string.share_error, R.drawable.ic_toast_warn);
            finish();
        }
    }

    /**
     * Looks each view up only while its field is still null, so repeated calls from setQrVisible
     * just reuse the cached references.
     */
    private void initActionBar() {
        if (progressView == null) {
            progressView = findViewById(R.id.qrcode_share_pb_view);
        }
        if (qrView == null) {
            qrView = findViewById(R.id.qrcode_share_qr_layout);
        }
        if (passwordText == null) {
            passwordText = (TextView)findViewById(R.id.qrcode_share_password);
        }
        if (fileNameText == null) {
            fileNameText = ((TextView)findViewById(R.id.qrcode_share_file_name));
        }
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_qrcode_share);
        setTitleRes(R.string.label_qr_code);

        String pathArray = getIntent().getStringExtra("path_array");
        if (pathArray != null) {
            CloudAsyncClient.genShareLink(true, pathArray, responseHandler);
        } else {
            CLog.log(TAG, "pathArray is null");
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Recycling releases the bitmap's pixel memory with the screen, and the field is cleared
        // so the recycled bitmap is not reused.
        if (qrBitmap != null) {
            qrBitmap.recycle();
        }
        qrBitmap = null;
        setQrVisible(false);
    }
}
